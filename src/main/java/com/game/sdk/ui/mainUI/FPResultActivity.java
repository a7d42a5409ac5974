/*
 * Shows the outcome of a password-recovery attempt, chosen by the intent's "type" extra. "phone"
 * and "email" show the wrong icon with a not-bound message, "success" shows the check icon with
 * the mail-sent text, and any other value leaves the layout as inflated. Cancel and Back both
 * return to ForgetPasActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

public class FPResultActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout cancelLayout;
    private TextView resultText;
    private ImageView resultImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(YXFSDKManager.getInstance(this).isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_fp_false"));
        // Assigned before findViews, which resolves every id through this field.
        activity = this;
        //设置对话框窗口大小
        YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

        findViews();
        fillData();
        bindListeners();



    }

    private void bindListeners() {
        cancelLayout.setOnClickListener(this);
    }

    private void fillData() {
        //设置View显示的内容
        //获取传来的参数
        Intent it = getIntent();
        //display type of result
        String type = it.getStringExtra("type");
        // "success" is the value FPEmailActivity sends; equals is called on the literal, so a
        // missing extra simply matches nothing.
        if("phone".equals(type)){
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable","yxf_wrong"));
            resultText.setText("账号未绑定手机，请联系客服");
        }else if("email".equals(type)){
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable","yxf_wrong"));
            resultText.setText("账号未绑定邮箱，请联系客服");
        }else if("success".equals(type)){
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable","yxf_true"));
            resultText.setText("邮件发送成功，请登录邮箱查看");
        }

    }

    private void findViews() {
        //获取控件
        cancelLayout = (RelativeLayout)findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        // Resolves the id by its literal resource name, "fasle_text", so the layout must use that
        // exact spelling.
        resultText = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "fasle_text"));
        resultImage = (ImageView )findViewById(ResourceUtil.getResourceId(activity, "id", "fp_img"));
    }


    @Override
    public void onClick(View clickView) {
        if(clickView.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")){
            Intent intent = new Intent(activity,ForgetPasActivity.class);
            activity.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, so the new start below replaces it with the recovery menu.
        super.onBackPressed();

        Intent intent = new Intent(activity,ForgetPasActivity.class);
        activity.startActivity(intent);
        finish();

    }

}
