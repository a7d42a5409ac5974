/*
 * Builds a share link for the logged-in player and lets them copy it before picking a share
 * target. onCreate shows a loading dialog and starts ShareLinkTask, which sends the session's
 * user, game, app and agent fields as a "shareLink" JSON object on a background thread. showResult
 * then runs on the UI thread and, only for code 1, posts the ResultCode to handler. The handler
 * stores it in resultCode and derives shareUrl from it; the copy button later reads both fields.
 * Closing the screen by the title icon or the back key starts FloatActivity and finishes this
 * activity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

//分享链接界面
public class ShareActivity extends Activity {

    /**
     * Same object as this, kept so the anonymous listeners and the inner task can reach the
     * activity.
     */
    private Activity activity;
    private TextView linkText, tipText;
    private Button submitButton;
    private ImageView cancelImage;
    /**
     * Set only by the handler after a code-1 response, so it stays null until the link request
     * succeeds; showShareDialog receives this field.
     */
    private ResultCode resultCode;//分享链接返回数据
    /**
     * The part of share_tip before the text "分享链接已复制", filled in by the handler; null until the
     * request succeeds.
     */
    private String shareUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //横屏竖屏判断
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_layout_share"));

        activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
        initViews();
        //正在生成链接对话框
        DialogUtil.showLoading(activity, "正在生成链接...");
        // The loading dialog opened just above is dismissed in showResult on every outcome: null
        // result, error code or success.
        ShareLinkTask shareLinkTask = new ShareLinkTask();
        shareLinkTask.execute();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //复制分享链接
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(shareUrl);
                } else {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, shareUrl);
                    cmb.setPrimaryClip(clipData);
                }
                // The window is hidden rather than finished so the share dialog can return to it;
                // the dialog's cancel icon makes it visible again.
                activity.setVisible(false);
                // Passes the field, which is still null if the link request has not succeeded.
                showShareDialog(resultCode);
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,FloatActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Shows the share-target dialog over the hidden activity. Cancel-on-touch-outside and back-key
     * cancelling are both turned off, so the title cancel icon is the only way to close it, and
     * that icon also restores the activity's visibility.
     */
    private void showShareDialog(ResultCode resultCode) {
        final Dialog dialog = new Dialog(activity, ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog"));
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_layout_share_two"), null);

        LinearLayout qq = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity,"id","qq"));
        LinearLayout qzone = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity,"id","qzone"));
        LinearLayout wechat = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity,"id","wechat"));
        LinearLayout wechatmoments = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity,"id","wechatmoments"));
        LinearLayout sinaweibo = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity,"id","sinaweibo"));
        ImageView cancel = (ImageView) view.findViewById(ResourceUtil.getResourceId(activity,"id","title_cancel"));

        sinaweibo.setVisibility(View.GONE);
        ((BitmapDrawable)activity.getResources().getDrawable(ResourceUtil.getResourceId(activity,"drawable","ic_launcher"))) .getBitmap();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.setVisible(true);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    private void initViews() {
        linkText = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","link"));
        tipText = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","tip"));
        submitButton = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","submit"));
        cancelImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity,"id","title_cancel"));
    }

    /**
     * Runs requestShareLink off the UI thread and hands its ResultCode, which may be null, to
     * showResult on the UI thread.
     */
    private class ShareLinkTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            return requestShareLink(voids);
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            showResult(resultCode);
        }

        //分享链接
        protected ResultCode requestShareLink(Void... voids) {
            // Stays null if building the JSON throws or the API returns null; showResult reports
            // either case as the default error.
            ResultCode resultCode = null;
            JSONObject jsonObject;
            try {
                JSONObject object = new JSONObject();
                object.put("userid", SDKAppService.userinfo.userid);
                object.put("gameid", SDKAppService.gameid);
                object.put("username", SDKAppService.userinfo.username);
                object.put("appid", SDKAppService.appid);
                object.put("agent", SDKAppService.agentid);
                object.put("versioncode", Constants.SDK_VERSION_CODE);

                // The fields are nested under one key, e.g.
                // {"shareLink":{"userid":…,"gameid":…,…}}, and the whole object is sent as a
                // string.
                jsonObject = new JSONObject();
                jsonObject.put("shareLink", object);
                LogUtil.getInstance("-----ShareActivity-----").d("分享链接-----jsonObject = " + jsonObject);
                resultCode = GameDataApi.getInstance(activity).requestShareLink(jsonObject.toString());
                if (resultCode!=null)
                    LogUtil.getInstance("-----ShareActivity-----").d("分享链接-----code = " + resultCode.code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        /**
         * Every outcome dismisses the loading dialog. A null result shows
         * MessageStrings.DEFAULT_ERROR. A code other than 1 shows the server msg. Code 1 is posted
         * to handler as what 0.
         */
        protected void showResult(ResultCode resultCode) {

            if (resultCode == null) {
                try {
                    DialogUtil.dismissLoading();
                    Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // With error toasts enabled, a non-1 code returns here and toasts msg as it is. With
            // them disabled, it falls through to the else branch below, which replaces a null or
            // empty msg with DEFAULT_ERROR. For example, code 0 with an empty msg shows
            // DEFAULT_ERROR only on that second path.
            if (DialogUtil.errorToastEnabled && resultCode.code != 1) {
                try {
                    DialogUtil.dismissLoading();
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            super.onPostExecute(resultCode);
            try {
                DialogUtil.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only code 1 reaches the handler; any other code ends in a toast.
            if (resultCode.code == 1) {
                Message message = new Message();
                message.what = 0;
                message.obj = resultCode;
                handler.sendMessage(message);
            } else {
                if (resultCode.msg == null || "".equals(resultCode.msg)) {
                    resultCode.msg = MessageStrings.DEFAULT_ERROR;
                }
                Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage updates the views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Stored in the field so the copy button and the share dialog can use it
                    // later.
                    resultCode = (ResultCode) msg.obj;
                    linkText.setText(resultCode.share_url);
                    // Made selectable so the player can also copy the link by hand.
                    linkText.setTextIsSelectable(true);
                    tipText.setText(resultCode.share_tip);
                    LogUtil.getInstance("-----ShareActivity-----").d("link = " + resultCode.share_url.toString());
                    LogUtil.getInstance("-----ShareActivity-----").d("tip = " + resultCode.share_tip.toString());

                    // shareUrl is everything in share_tip before the marker text. If the marker is
                    // absent, split[0] is the whole tip. For example, "abc分享链接已复制" gives "abc".
                    String[] split = resultCode.share_tip.split("分享链接已复制");
                    LogUtil.getInstance("-----ShareActivity-----").d("url = " + split[0].toString());
                    shareUrl = split[0].toString();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes the activity; FloatActivity is then started, the same as with the title
        // cancel icon.
        super.onBackPressed();
        Intent intent = new Intent(activity,FloatActivity.class);
        startActivity(intent);
        finish();
    }
}
