/*
 * Manages one static ProgressDialog that every show and dismiss alias here shares, plus static
 * flags that other code can read. Each show call first dismisses whatever dialog is open, so only
 * one is referenced at a time. It then builds a dialog that cannot be cancelled by an outside
 * touch and sets isShowing and isLoading. The flags change only through these calls, so a dialog
 * closed with the back key leaves them true, while isDialogShowing asks the dialog itself.
 */
package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** 加载提示框, 所有 show/dismiss 共用一个对话框
 */
public class DialogUtil {
    private static ProgressDialog dialog;
    /** 上一次请求是否失败
     */
    public static boolean requestFailed;
    /** 请求返回错误时是否提示
     */
    public static boolean showErrorTip = true;
    public static boolean showErrorMsg = true;
    public static boolean showErrorToast = true;
    public static boolean errorToastEnabled = true;
    /** 加载框是否在显示
     */
    public static boolean isShowing;
    public static boolean isLoading;

    public static void showDialog(Context context, boolean cancelable, String msg) {
        // Replacing the dialog without dismissing it would leave the old one on screen with no
        // reference to close it.
        dismissDialog();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            isShowing = true;
            isLoading = true;
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public static void showDialog(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void show(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void showLoadMoreDialog(Context context, boolean cancelable, String msg) {
        showDialog(context, cancelable, msg);
    }

    public static void showLoading(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void showProgress(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void showProgressDialog(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try, so state resets even when dismiss throws.
        dialog = null;
        isShowing = false;
        isLoading = false;
    }

    public static void dismiss() {
        dismissDialog();
    }

    public static void dismissLoading() {
        dismissDialog();
    }

    public static void dismissProgress() {
        dismissDialog();
    }

    public static void dismissProgressDialog() {
        dismissDialog();
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isLoadingShowing() {
        return isDialogShowing();
    }

    public static boolean isProgressShowing() {
        return isDialogShowing();
    }

    /** 加载图标旋转动画
     */
    public static Animation getLoadingAnimation() {
        // Turns the view a full circle around its own centre, once per second, repeating forever
        // at constant speed.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
