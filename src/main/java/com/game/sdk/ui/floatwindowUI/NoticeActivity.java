/*
 * Shows a paged list of notices fetched from the server and opens one in NoticeItemActivity when
 * it is tapped. onCreate binds the views, starts the page-1 NoticeLoadTask and then attaches the
 * listeners. Each task builds its JSON request off the UI thread. Its result either rolls the
 * shared page counter back or is posted to the handler, which fills or extends the shared
 * proclamations list behind the adapter. Scrolling to the last row while idle starts the next
 * page's task, and both back paths reopen FloatActivity and finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.NoticeAdapter;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeActivity extends Activity implements OnClickListener {

    private RelativeLayout backLayout;
    private TextView emptyView;
    private ListView noticeList;

    private Activity activity;
    private NoticeAdapter adapter;
    /**
     * Backing list of the adapter; the first page that arrives replaces it, and later pages are
     * appended to it.
     */
    private List<Proclamation> proclamations;
    /**
     * Highest page requested so far; the scroll listener raises it and showResult lowers it again
     * when that page fails.
     */
    private int page;

    private final int MSG_NOTICES_LOADED = 101;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_NOTICES_LOADED:
                    // 消息列表加载完成之后

                    try {
                        // 取消加载dialog
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ResultCode resultCode = (ResultCode) msg.obj;

                    // While nothing has been shown yet, the server's list itself becomes the
                    // backing list and a new adapter is made. An empty page keeps taking this
                    // branch, so the next page that arrives builds the adapter again.
                    if (proclamations == null || proclamations.size() == 0) {
                        proclamations = resultCode.proclamations;
                        // Switches between the list and the no-notice text depending on whether
                        // this first page had rows.
                        if (proclamations.size() == 0) {

                            noticeList.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            noticeList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);
                        }

                        adapter = new NoticeAdapter(activity, proclamations);
                        noticeList.setAdapter(adapter);
                    } else {
                        // Later pages are copied into the existing list in server order and the
                        // adapter is told to redraw.
                        for (int i = 0; i < resultCode.proclamations.size(); i++) {
                            proclamations.add(resultCode.proclamations.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to the sensor-driven form of whichever orientation the SDK manager
        // reports.
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }

        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_notice"));
        activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

        // Views must be bound before loadNotices touches emptyView. loadNotices must create the
        // list before setListeners, because its scroll callbacks read the list's size.
        findViews();

        loadNotices();

        setListeners();

    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        noticeList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Opening a notice needs the network because the detail screen reports the view to
                // the server at once; offline taps only show a toast.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(activity, NoticeItemActivity.class);
                Bundle bundle = new Bundle();
                // The tapped row index maps straight into proclamations because the adapter is
                // built on this same list. The entry travels as the "data" extra that
                // NoticeItemActivity reads.
                bundle.putSerializable("data", (Serializable) proclamations.get(position));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // This screen is finished here, so returning from the detail rebuilds it from page
                // 1.
                activity.finish();

            }
        });

        noticeList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (noticeList.getLastVisiblePosition() == proclamations
                            .size() - 1) {
                        page++;
                        DialogUtil.showDialog(activity, true, "正在查询...");
                        new NoticeLoadTask(page).execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                LogUtil.getInstance("-----NoticeActivity-----").d(
                        "consume_orders.size = " + proclamations.size());
                LogUtil.getInstance("-----NoticeActivity-----").d(
                        "LastVisiblePosition = "
                                + noticeList.getLastVisiblePosition());
            }

        });

    }

    private void loadNotices() {
        // Resets the list and page so that each entry to this screen starts from page 1. The
        // handler or the task's error paths dismiss this dialog.
        proclamations = new ArrayList<Proclamation>();

        emptyView.setVisibility(View.INVISIBLE);

        page = 1;
        DialogUtil.showDialog(activity, "正在查询...");
        new NoticeLoadTask(page).execute();

    }

    private void findViews() {
        backLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "title_cancel"));
        emptyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "no_notice"));
        noticeList = (ListView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "mylist"));
    }

    private class NoticeLoadTask extends
            AsyncTask<Void, Void, ResultCode> {

        /**
         * Page captured when the task is created, shadowing the activity's counter, so later
         * scrolls cannot change what this task requests.
         */
        int page;

        public NoticeLoadTask(int page) {
            this.page = page;
        }

        @Override
        protected ResultCode doInBackground(
                Void... params) {
            return requestNotices(params);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            showResult(result);
        }

        /**
         * Runs on the background thread and wraps game, agent, user, page and SDK version under
         * "userNotice". Returns the parsed server reply, or null if building the JSON throws or
         * the API returns null.
         */
        private ResultCode requestNotices(Void... params) {
            ResultCode resultCode = null;

            try {
                JSONObject data_jsonObject = new JSONObject();
                data_jsonObject.put("gameid", SDKAppService.gameid);
                data_jsonObject.put("agent", SDKAppService.agentid);
                data_jsonObject.put("userid", SDKAppService.userinfo.userid);
                data_jsonObject.put("page", page);
                data_jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userNotice", data_jsonObject);


                LogUtil.getInstance("-----NoticeActivity-----").d(
                        "公告-----jsonObject = " + jsonObject);
                resultCode = GameDataApi.getInstance(activity).requestProclamation(
                        jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----NoticeActivity-----").d(
                            "公告-----code = " + resultCode.code);
                    LogUtil.getInstance("-----NoticeActivity-----").d(
                            "公告-----msg = " + resultCode.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCode;
        }

        private void showResult(ResultCode resultCode) {
            // 这一页没有取到，下次滚动到底部时重新请求这一页
            if (resultCode == null || resultCode.code != 1) {
                NoticeActivity.this.page = page - 1;
            }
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

            // Only code 1 counts as success; the rows are handed to the handler, which also closes
            // the dialog.
            if (resultCode.code == 1) {

                Message message = new Message();
                message.what = MSG_NOTICES_LOADED;
                message.obj = resultCode;
                handler.sendMessage(message);
            } else {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or empty server message falls back to the generic network error text.
                if (resultCode.msg == null || "".equals(resultCode.msg)) {
                    resultCode.msg = MessageStrings.NETWORK_ERROR;
                }
                Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT)
                        .show();
            }

        }

    }

    @Override
    public void onClick(View view) {
        // The title bar's cancel area returns to FloatActivity rather than just closing, and
        // finishes this screen so it does not stay on the stack.
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            // 返回上一层
            Intent intent = new Intent(activity, FloatActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, FloatActivity is started explicitly so the user lands
        // on the float menu.
        Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
