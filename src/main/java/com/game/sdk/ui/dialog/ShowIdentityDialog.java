/*
 * Collects a name, an ID card number and a contact number, checks them on the UI thread, and sends
 * them to the server in the background as a real-name check. The submit listener reads and trims
 * the three fields. It checks the phone first, then that name and ID are present, then the ID
 * length. Only when all pass does it show a progress dialog and start a VerifyTask. VerifyTask
 * builds the request in doInBackground and calls GameDataApi.submitRealNameAuth. Its result comes
 * back in onPostExecute, which closes the progress dialog, shows a toast, and on success sets
 * YXFSDKManager.isIdentity and dismisses this dialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：实名认证
 */

public class ShowIdentityDialog extends Dialog {

    TextView submitText;                                         //提交按钮
    EditText usernameEdt, identityEdt, phoneEdt;                  //名称，身份证号码，联系方式输入框
    Context context;
    ImageView cancelImg;                                         //返回按钮
    /**
     * These three hold the last trimmed input. Each submit click overwrites them, and VerifyTask
     * takes copies when it is created.
     */
    String userName = "";
    String identityNumber = "";
    String phone = "";                                           //联系方式

    public int status = 0;
    /**
     * 0 hides the back image and any other value shows it. Only the three-argument constructor
     * sets this, so the one-argument constructor always leaves it hidden.
     */
    public int showCancel = 0;                                   //显示返回键

    public ShowIdentityDialog(@NonNull Context context, @StyleRes int themeResId, int showCancel) {
        super(context, themeResId);
        this.context = context;
        this.showCancel = showCancel;
    }

    /**
     * This leaves showCancel at 0, so a dialog built this way has no back button and uses the
     * default dialog theme.
     */
    public ShowIdentityDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context no layout or view IDs can be resolved, so onCreate stops here and the
        // dialog shows no content.
        if (context == null) {
            LogUtil.getInstance("-----ShowIdentityDialog-----").d("身份认证-----ShowIdentityDialog========= ");
            return;
        }

        //设置布局
        setContentView(ResourceUtil.getResourceId(context, "layout", "yxf_dialog_identity"));
        // Touching outside the dialog does not close it, so the form stays up until it is
        // dismissed on purpose.
        this.setCanceledOnTouchOutside(false);

        //初始化控件
        submitText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "submit_text"));   //提交按钮
        usernameEdt = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "username_edt"));//姓名
        identityEdt = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "identity_edt"));//身份证号码
        phoneEdt = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "phone_edt"));      //联系方式
        cancelImg = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "cancel_img"));  //返回键

        if (showCancel == 0) {
            cancelImg.setVisibility(View.GONE);
        }

        //返回按钮
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowIdentityDialog.this.dismiss();
            }
        });

        //提交按钮
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so input made only of spaces counts as empty and is
                // caught by the isEmpty checks.
                userName = usernameEdt.getText().toString().trim();
                identityNumber = identityEdt.getText().toString().trim();
                phone = phoneEdt.getText().toString().trim();

                //手机号判断
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请输入您的联系方式");
                } else if (phone.length() < 7) {
                    ToastUtil.showToast(context, "您输入的联系方式长度有误！");
                } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(identityNumber)) {
                    //身份证号码判断
                    if (identityNumber.length() < 18) {
                        Toast.makeText(context, "身份证号码长度有误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is shown before the task starts and is closed only
                        // in handleResult.
                        DialogUtil.showProgressDialog(context, "正在认证，请稍候...");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The task is started on the UI thread, as AsyncTask requires; the
                                // request itself runs in doInBackground.
                                new VerifyTask(userName, identityNumber, phone).execute();
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast(context, "姓名和身份证号码不能为空");
                }
            }
        });
    }

    /**
     * The parameters are Void, and the result is the server's ResultCode, or null when no result
     * could be produced.
     */
    private class VerifyTask extends AsyncTask<Void, ResultCode, ResultCode> {

        String realName;                              //真实姓名
        String cardNo;                                //身份证号
        String phone;                                 //联系方式

        /**
         * The constructor copies the values captured at click time, so later edits to the form do
         * not change a request already sent.
         */
        private VerifyTask(String realName, String cardNo, String phone) {
            this.realName = realName;
            this.cardNo = cardNo;
            this.phone = phone;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return this.verify(params);
        }

        /**
         * Builds {"verifyIdcard":{"userid","cardNo","realName","phone","versioncode"}} and sends
         * it as a string. It reads SDKAppService.userinfo.userid, so a user record has to be set
         * before the user submits.
         */
        protected ResultCode verify(Void[] params) {

            ResultCode code = null;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", SDKAppService.userinfo.userid);
                jsonObject.put("cardNo", cardNo);
                jsonObject.put("realName", realName);
                jsonObject.put("phone", phone);
                jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);

                JSONObject object = new JSONObject();
                object.put("verifyIdcard", jsonObject);

                LogUtil.getInstance("-----ShowIdentityDialog-----").d("jsonObject=" + object);
                code = GameDataApi.getInstance(context).submitRealNameAuth(object.toString());
                if (code != null) {
                    LogUtil.getInstance("-----ShowIdentityDialog-----").d("身份认证-----code = " + code.code);
                    LogUtil.getInstance("-----ShowIdentityDialog-----").d("身份认证-----msg = " + code.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            this.handleResult(code);

        }

        /**
         * Runs on the UI thread, through onPostExecute. A null result shows the network error. A
         * result with isok set marks the user as verified and closes the dialog. Any other result
         * shows the failure message and leaves the form open for another try.
         */
        protected void handleResult(ResultCode code) {
            super.onPostExecute(code);
            if (code == null) {
                try {
                    // The progress dialog is closed inside a try block, so an error from
                    // DialogUtil only prints a stack trace and the toast still shows.
                    DialogUtil.dismissProgressDialog();
                    Toast.makeText(context, MessageStrings.NETWORK_ERROR,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    DialogUtil.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (code.isok) {
                    // isIdentity is written only here and only with true; a failed check leaves
                    // its earlier value unchanged.
                    YXFSDKManager.isIdentity = code.isok;
                    Toast.makeText(context, MessageStrings.verifySuccessMsg,
                            Toast.LENGTH_SHORT).show();
                    ShowIdentityDialog.this.dismiss();
                } else {
                    Toast.makeText(context, MessageStrings.verifyFailMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
