/*
 * Requests runtime permissions one at a time from the string list passed in the launching intent
 * under "needRequest", and closes once the list is used up or the user declines. The list is the
 * shared state, and its head is the permission being requested. onCreate starts the chain,
 * requestNextPermission asks for the head, and onRequestPermissionsResult either drops a granted
 * head and moves on, or handles the refusal.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请界面
 **/
public class PermissonActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private String logTag = "-----" + PermissonActivity.class.getSimpleName() + "-----";
    /**
     * Queue of permissions still to request; index 0 is the one in flight and is removed only
     * after it is granted.
     */
    private List<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = new ArrayList<>();
        permissions = intent.getStringArrayListExtra("needRequest");
        LogUtil.getInstance(logTag).d("needRequest = " + permissions);
        // A null or empty list leaves nothing to ask, so the screen closes at once.
        if (permissions != null && permissions.size() > 0) {
            requestNextPermission();
        } else {
            exitWithoutPermission();
        }

    }

    /**
     * 申请下一个权限
     **/
    private void requestNextPermission() {
        LogUtil.getInstance(logTag).d("剩余未申请的权限 = " + permissions.toString());
        LogUtil.getInstance(logTag).d("当前申请的权限 = " + permissions.get(0));
        // Only one permission is asked per request; the result returns to
        // onRequestPermissionsResult with this same code.
        ActivityCompat.requestPermissions(this, new String[]{permissions.get(0)}, 0x101);
    }

    /**
     * 直接退出界面
     **/
    private void exitWithoutPermission() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0x101) {
            // The grant is judged by checking the head's current permission state, not
            // grantResults.
            if (ActivityCompat.checkSelfPermission(this, this.permissions.get(0)) == PackageManager.PERMISSION_GRANTED) {
                // The head is removed only if the callback names the same permission; otherwise it
                // stays and is asked again. For example, with [A,B] and A granted, the list
                // becomes [B].
                if (this.permissions.get(0).equals(permissions[0])) {
                    this.permissions.remove(this.permissions.get(0));
                }
                if (this.permissions.size() == 0) {//最后一个权限申请成功就不继续申请了
                    exitWithoutPermission();
                } else {
                    requestNextPermission();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(PermissonActivity.this, this.permissions.get(0))) {
                new AlertDialog.Builder(this).setMessage("该应用需要赋予相关的权限，不开启将无法正常工作！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The head was not removed, so this asks for the same permission again.
                        requestNextPermission();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToast(PermissonActivity.this, "权限未开启，部分功能可能会运行奔溃");
                        exitWithoutPermission();
                    }
                }).create().show();
            } else {
                // Reached on a denial with no rationale to show; the remaining permissions are not
                // requested.
                exitWithoutPermission();
                ToastUtil.showToast(this, "权限未开启，部分功能可能会运行奔溃");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
