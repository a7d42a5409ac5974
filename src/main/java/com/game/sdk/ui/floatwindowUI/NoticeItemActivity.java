/*
 * Displays one notice passed in as the "data" extra and reports to the server that it was viewed.
 * onCreate binds the views and fills title, date and body from the Proclamation. It then starts
 * NoticeReadTask, whose success replaces the SDK-wide unread notice count held in YXFSDKManager.
 * Both back paths reopen NoticeActivity, which reloads its list from page 1, and finish this
 * screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情
 */
public class NoticeItemActivity extends Activity implements OnClickListener {

    private RelativeLayout backLayout;

    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    private Activity activity;

    /**
     * Set in showNotice from the intent before the task starts, and later read by NoticeReadTask
     * on its background thread.
     */
    private Proclamation proclamation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }

        setContentView(ResourceUtil.getResourceId(this, "layout",
                "yxf_activity_notice_item"));
        activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

        findViews();

        // findViews must run first because showNotice writes straight into the bound TextViews.
        showNotice();

        setListeners();

    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
    }

    private void showNotice() {
        Intent intent = getIntent();
        // Filled by NoticeActivity's item click under the "data" key.
        proclamation = (Proclamation) intent.getSerializableExtra("data");

        titleView.setText(proclamation.title);

        // Formats as year-month-day in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // createtime is in seconds
        long time = Long.parseLong(proclamation.createtime) * 1000L;
        LogUtil.getInstance("-----NoticeItemActivity-----").d(
                "公告-----time = " + formatter.format(new Date(time)));

        dateView.setText(formatter.format(new Date(time)));
        // The body gets a fixed indent prefix before its text.
        contentView.setText("　　" + proclamation.content);

        // The view report is sent once each time this screen is created and shows a notice.
        new NoticeReadTask().execute();
    }

    private void findViews() {
        backLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "title_cancel"));

        titleView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "title"));
        dateView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "date"));
        contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "content"));
    }

    /**
     * Reports this notice as read; its result only updates the unread count or shows a toast.
     */
    private class NoticeReadTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            return requestReadNotice(params);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            showReadResult(result);
        }

        /**
         * Wraps game, agent, user, the notice's proid and type, and SDK version under
         * "userViewNotice". Returns null if building the JSON throws or the API returns null.
         */
        private ResultCode requestReadNotice(Void... params) {
            ResultCode resultCode = null;

            try {
                JSONObject data_jsonObject = new JSONObject();
                data_jsonObject.put("gameid", SDKAppService.gameid);
                data_jsonObject.put("agent", SDKAppService.agentid);
                data_jsonObject.put("userid", SDKAppService.userinfo.userid);
                data_jsonObject.put("noticeid", proclamation.proid);
                data_jsonObject.put("type", proclamation.type);
                data_jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userViewNotice", data_jsonObject);


                LogUtil.getInstance("-----NoticeItemActivity-----").d(
                        "查看公告-----jsonObject = " + jsonObject);
                resultCode = GameDataApi.getInstance(activity)
                        .requestViewNotice(jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----NoticeItemActivity-----").d(
                            "查看公告-----code = " + resultCode.code);
                    LogUtil.getInstance("-----NoticeItemActivity-----").d(
                            "查看公告-----msg = " + resultCode.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCode;
        }

        private void showReadResult(ResultCode resultCode) {

            // Failures surface only as toasts, and the stored unread count is left as it was.
            if (resultCode == null) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            } else if (DialogUtil.isShowing && resultCode.code != 1) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(resultCode);

            if (resultCode.code == 1) {
                LogUtil.getInstance("-----NoticeItemActivity-----").d(
                        "公告-----redNoticesCount = " + YXFSDKManager.redNoticesCount);
                // The server's count replaces the stored one instead of being decremented locally,
                // so after each view the stored value follows the server.
                YXFSDKManager.redNoticesCount = resultCode.redNoticesCount;
                LogUtil.getInstance("-----NoticeItemActivity-----").d(
                        "公告-----修改后-----redNoticesCount = " + YXFSDKManager.redNoticesCount);

            }

        }

    }

    @Override
    public void onClick(View view) {
        // Cancel in the title bar goes back to a fresh NoticeActivity rather than simply closing.
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            // 返回上一层
            startActivity(new Intent(activity, NoticeActivity.class));
            finish();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // NoticeActivity was finished when this screen opened, so it is started again here after
        // the default back handling.
        super.onBackPressed();
        startActivity(new Intent(activity, NoticeActivity.class));
        activity.finish();
    }
}
