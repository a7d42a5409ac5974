/*
 * Provides a test screen where role details typed into six text fields are sent to the SDK's
 * role-info report, with the report type chosen by which of five buttons is tapped. onCreate binds
 * the views, looking each one up by type and name through ResourceUtil. onClick builds a RoleInfo
 * from the fields, shows it in a shared static text view and calls the SDK. The static append
 * methods let other code add results or messages below that text. The report outcome itself is
 * only logged by the inner callback.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

/**
 * 角色信息上报测试类
 */
public class GetInfoActivity extends Activity implements View.OnClickListener {

    private EditText roleNameEdit;
    private EditText serverIdEdit;
    private EditText serverNameEdit;
    private EditText roleIdEdit;
    private EditText levelEdit;

    private EditText vipEdit;
    private Button buttonOne;
    private Button buttonTwo;
    private Button buttonThree;
    private Button buttonFour;
    private Button buttonFive;

    /**
     * Static so that appendResult and appendMessage can write to it without an instance; it keeps
     * the view of the most recently created instance until that instance is destroyed.
     */
    private static TextView infoView;
    /**
     * Holds this instance; it is used as the context for resource lookups and for every SDK call.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to sensor landscape or sensor portrait according to the SDK manager's
        // landscape flag.
        if(YXFSDKManager.getInstance(GetInfoActivity.this).isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(ResourceUtil.getResourceId(GetInfoActivity.this,"layout","yxf_activity_getinfo"));

        activity = GetInfoActivity.this;

        buttonOne = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","one"));
        buttonTwo = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","two"));
        buttonThree = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","three"));
        buttonFour = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","four"));
        buttonFive = (Button) findViewById(ResourceUtil.getResourceId(activity,"id","five"));

        roleNameEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","role_name"));
        levelEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","level"));
        serverIdEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","service_id"));
        serverNameEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","service_name"));
        vipEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","vip"));
        roleIdEdit = (EditText)findViewById(ResourceUtil.getResourceId(activity,"id","roleid"));
        // Assigning the static field replaces any view left by an earlier instance, so appends go
        // to the newest screen.
        infoView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","info"));

        // All five buttons share this listener; onClick tells them apart by comparing view ids.
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        infoView.setText("");

        // Field text is copied as raw strings with no validation; an empty field gives an empty
        // string.
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setRoleName(roleNameEdit.getText().toString());
        roleInfo.setRoleVIP(vipEdit.getText().toString());
        roleInfo.setRoleLevel(levelEdit.getText().toString());
        roleInfo.setServerID(serverIdEdit.getText().toString());
        roleInfo.setServerName(serverNameEdit.getText().toString());
        roleInfo.setRoleID(roleIdEdit.getText().toString());

        // Written before the SDK call, so the append methods find non-empty text to add to.
        infoView.setText("传递参数 = \n" + roleInfo.toString());

        // Each branch compares the clicked view's id with one button; the matching button's
        // position, 1 to 5, is passed as the third argument of getRoleInfo with a fresh callback.
        if(null != buttonOne && buttonOne.getId() == v.getId()) {
            YXFSDKManager.getInstance(activity).getRoleInfo(activity,roleInfo,1,new RoleInfoCallback());
        }
        if(null != buttonTwo && buttonTwo.getId() == v.getId()) {
            YXFSDKManager.getInstance(activity).getRoleInfo(activity,roleInfo,2,new RoleInfoCallback());
        }
        if(null != buttonThree && buttonThree.getId() == v.getId()) {
            YXFSDKManager.getInstance(activity).getRoleInfo(activity,roleInfo,3,new RoleInfoCallback());
        }
        if(null != buttonFour && buttonFour.getId() == v.getId()) {
            YXFSDKManager.getInstance(activity).getRoleInfo(activity,roleInfo,4,new RoleInfoCallback());
        }
        if(null != buttonFive && buttonFive.getId() == v.getId()) {
            YXFSDKManager.getInstance(activity).getRoleInfo(activity,roleInfo,5,new RoleInfoCallback());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still holds this instance's view, so a newer instance's
        // view survives an older instance being destroyed.
        if (infoView != null && infoView.getContext() == this) {
            infoView = null;
        }
    }

    /**
     * Does nothing while no instance is created, because infoView is null then.
     */
    public static void appendResult(RoleResult result) {
        if(null == infoView) {
            return;
        }
        // Starts empty, so an empty view stays empty; otherwise the result is added under a fixed
        // header line after the existing text.
        String context = "";
        if(!TextUtils.isEmpty(infoView.getText().toString())) {
            context = infoView.getText().toString() + '\n' + "返回结果 = " + '\n' + result.toString();
        }
        infoView.setText(context);
    }
    /**
     * Works like appendResult but adds the raw message with no header; it is also a no-op while
     * infoView is null.
     */
    public static void appendMessage(String message) {
        if(null == infoView) {
            return;
        }
        String context = "";
        if(!TextUtils.isEmpty(infoView.getText().toString())) {
            context = infoView.getText().toString() + '\n' + message;
        }
        infoView.setText(context);
    }

    /**
     * Inner callback; both outcomes only write a debug log tagged with this activity's name and
     * leave infoView unchanged.
     */
    public class RoleInfoCallback implements onRoleListener {

        @Override
        public void onSuccess(RolecallBack onRoleListener) {
            LogUtil.getInstance("-----GetInfoActivity-----").d("提交用户信息成功" + onRoleListener.toString());
        }

        @Override
        public void onError(RolecallBack onRoleListener) {
            LogUtil.getInstance("-----GetInfoActivity-----").d("提交用户信息失败" + onRoleListener.toString());
        }
    }
}
