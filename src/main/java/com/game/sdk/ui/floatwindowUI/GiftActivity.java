/*
 * Shows a two-tab gift screen in the floating window. On creation it shows a progress dialog and
 * starts LoadGiftsTask, which requests the gift list for the current user and game. On a result
 * with code 1, a Handler message carries the ResultCode back, and the handler fills the ViewPager
 * with a GiftPagerAdapter built from the gift list and the LogList list. Every other outcome
 * dismisses the dialog and shows a toast. Tab taps and page swipes both call the same four update
 * methods with tab number 1 or 2, so widths, backgrounds, text color and text size follow the
 * visible page.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.GiftPagerAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Set to this activity in onCreate. The tasks, handler and helpers use it as their Context.
     */
    private Activity activity;
    private RelativeLayout cancelLayout;
    private TextView libaoTab, cunhaoTab;
    private ImageView libaoBg, cunhaoBg;
    /**
     * Static, so every instance shares these two params, and initData rebuilds them. Both have
     * width 0 and weight 1.0, so the two tab images always split the row equally. They differ only
     * in height: the selected image matches the parent and the other is 30 dp.
     */
    private static LinearLayout.LayoutParams fullParams;//选中的params
    private static LinearLayout.LayoutParams compactParams;//未选中的params
    private ViewPager viewPager;
    private GiftPagerAdapter pagerAdapter;
    /**
     * Both lists start empty in initData and are replaced by the result's lists in the handler.
     */
    public  List<GiftInfo> giftInfos;
    public  List<LogList> logLists;
    /**
     * Used by LoadGiftsTask to hand a code-1 result to the handler.
     */
    private final int MSG_LOAD_GIFTS = 101;

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, so
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_GIFTS:
                    try {
                        // Any exception from dismissing the dialog is printed and ignored, so the
                        // adapter below is still set.
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode rrc = (ResultCode) msg.obj;
                    giftInfos = rrc.giftInfos;
                    logLists = rrc.logLists;
                    //viewpager适配器
                    pagerAdapter = new GiftPagerAdapter(
                            getSupportFragmentManager(), activity, giftInfos,
                            logLists);
                    viewPager.setAdapter(pagerAdapter);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面由新加载的礼包数据重建，不恢复系统保存的 Fragment（它们只带着适配器给的数据）
        super.onCreate(null);
        // The SDK manager's landscape flag picks the orientation. The sensor variants let the
        // device flip within that orientation.
        if(YXFSDKManager.getInstance(this).isLandscape())
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Layouts, ids and drawables in this class are looked up by name through ResourceUtil, not
        // through R constants.
        setContentView(ResourceUtil.getResourceId(this,"layout","yxf_activity_gift"));
        activity = GiftActivity.this;
        YXFSDKManager.getInstance(activity)
		        .getWindow(activity, 240, 20);
        // findViews must run first, because initData and bindClickListeners dereference the view
        // fields it sets.
        findViews();
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelLayout.setOnClickListener(this);
        libaoTab.setOnClickListener(this);
        cunhaoTab.setOnClickListener(this);
    }

    /**
     * 载入礼包内容
     */
    private void initData() {
        // Empty lists keep the public fields non-null until the request finishes.
        giftInfos = new ArrayList<GiftInfo>();
        logLists = new ArrayList<LogList>();
        // Every path through onPostExecute and the handler dismisses this dialog, either directly
        // or after the handler message.
        DialogUtil.showDialog(activity, "正在查询...");
        // The request runs in doInBackground off the UI thread, and onPostExecute delivers the
        // result on the UI thread.
        new LoadGiftsTask().execute();

        //viewpager切换后对应的tab的宽度等属性的变化事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The return value is not used.
                pagerAdapter.getItemPosition(position);
                // Converts the 0-based page index to the 1-based tab number the update methods
                // expect: page 0 gives 1 (libao) and page 1 gives 2 (cunhao).
                int str = position + 1;
                updateLayoutParams(str);
                updateBackground(str);
                updateTextColor(str);
                updateTextSize(str);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // These must be built before the first updateLayoutParams call below, which assigns them
        // to the tab images.
        fullParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(
                activity, 0), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        compactParams = new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(activity, 0), DisplayUtil.dip2px(
                activity, 30), 1.0f);
        // The initial state highlights tab 1, to match page 0.
        updateLayoutParams(1);
        updateBackground(1);
        updateTextColor(1);
        updateTextSize(1);

        // Called before any adapter exists, so it only sets the starting index.
        viewPager.setCurrentItem(0);
    }

    private void findViews() {
        cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
                activity,"id","title_cancel"));
        libaoTab = (TextView) findViewById(ResourceUtil.getResourceId(
                activity,"id","libao"));
        cunhaoTab = (TextView) findViewById(ResourceUtil.getResourceId(
                activity,"id","cunhao"));
        libaoBg = (ImageView) findViewById(ResourceUtil.getResourceId(
                activity,"id","libao_bg"));
        cunhaoBg = (ImageView) findViewById(ResourceUtil.getResourceId(
                activity,"id","cunhao_bg"));
        viewPager = (ViewPager) findViewById(ResourceUtil.getResourceId(
                activity,"id","viewPager"));
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the id by name on every click and compares it with the clicked
        // view's id.
        if (v.getId() == ResourceUtil.getResourceId(
                activity,"id","title_cancel")) {
            // Cancel returns to FloatActivity and finishes this screen, so this screen is not left
            // behind in the back stack.
            Intent intent = new Intent(activity, FloatActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        if (v.getId() == ResourceUtil.getResourceId(
                activity,"id","libao")) {
            updateLayoutParams(1);
            updateBackground(1);
            updateTextColor(1);
            updateTextSize(1);
            viewPager.setCurrentItem(0);
            return;
        }
        if (v.getId() == ResourceUtil.getResourceId(
                activity,"id","cunhao")) {
            updateLayoutParams(2);
            updateBackground(2);
            updateTextColor(2);
            updateTextSize(2);
            viewPager.setCurrentItem(1);
            return;
        }
    }

    /**
     * The tab marked by num gets the larger size and no top padding. The other tab gets the
     * smaller size and 10 dp of top padding. Sizes are in sp: 16/14 in landscape, 14/12 in
     * portrait. Example: portrait with num 2 gives libao 12 sp with 10 dp padding and cunhao 14 sp
     * with 0 padding. Values other than 1 or 2 change nothing.
     */
    private void updateTextSize(int num) {
        //文字大小
        int selectedSize = 16;
        int otherSize = 14;
            // The empty landscape branch keeps the 16/14 defaults.
            if (YXFSDKManager.getInstance(activity).isLandscape()) {
            } else {
                 selectedSize = 14;
                 otherSize = 12;
            }
        switch (num) {
            case 1:
                libaoTab.setTextSize(selectedSize);
                cunhaoTab.setTextSize(otherSize);
                libaoTab.setPadding(0, DisplayUtil.dip2px(activity, 0), 0,
                        0);
                cunhaoTab.setPadding(0,
                        DisplayUtil.dip2px(activity, 10), 0, 0);
                break;
            case 2:
                libaoTab.setTextSize(otherSize);
                cunhaoTab.setTextSize(selectedSize);
                libaoTab.setPadding(0,
                        DisplayUtil.dip2px(activity, 10), 0, 0);
                cunhaoTab.setPadding(0, DisplayUtil.dip2px(activity, 0), 0,
                        0);
                break;

            default:
                break;
        }

    }

    /**
     * The selected tab's text is white and the other is gray. Any num besides 1 or 2 leaves the
     * colors unchanged.
     */
    private void updateTextColor(int num) {
        switch (num) {
            case 1:
                libaoTab.setTextColor(Color.WHITE);
                cunhaoTab.setTextColor(Color.GRAY);
                break;
            case 2:
                libaoTab.setTextColor(Color.GRAY);
                cunhaoTab.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }


    }

    /**
     * Pairs a light drawable on the selected side with a dark one on the other side, for example
     * left_light with right_dark for tab 1.
     */
    private void updateBackground(int num) {
        switch (num) {
            case 1:
                libaoBg.setBackgroundResource(ResourceUtil.getResourceId(
                        activity, "drawable", "left_light"));
                cunhaoBg.setBackgroundResource(ResourceUtil.getResourceId(
                        activity, "drawable", "right_dark"));
                break;
            case 2:
                libaoBg.setBackgroundResource(ResourceUtil.getResourceId(
                        activity, "drawable", "left_dark"));
                cunhaoBg.setBackgroundResource(ResourceUtil.getResourceId(
                        activity, "drawable", "right_light"));
                break;

            default:
                break;
        }

    }

    /**
     * The same static LayoutParams instances are assigned to both images, swapping between them,
     * so changing one instance would affect whichever image holds it.
     */
    private void updateLayoutParams(int num) {
        switch (num) {
            case 1:
                libaoBg.setLayoutParams(fullParams);
                cunhaoBg.setLayoutParams(compactParams);
                break;
            case 2:
                libaoBg.setLayoutParams(compactParams);
                cunhaoBg.setLayoutParams(fullParams);
                break;
            default:
                break;
        }
    }

    // the data request of gifts task
    private class LoadGiftsTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected void onPostExecute(ResultCode rrc) {
            // A null result arrives when the API returned null or when building the JSON threw
            // JSONException.
            if (rrc == null) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.NET_ERROR, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // A non-1 code while the dialog is showing gets a toast of rrc.msg as returned,
            // without the fallback text. If the dialog is not showing, control falls through to
            // the else branch below.
            if (DialogUtil.isShowing && rrc.code != 1) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, rrc.msg, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            super.onPostExecute(rrc);
            // Code 1 is the only value that reaches the handler and loads the pager.
            if (rrc.code == 1) {
                Message message = new Message();
                message.what = MSG_LOAD_GIFTS;
                message.obj = rrc;
                handler.sendMessage(message);
            } else {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or null message is replaced with the network error text before the
                // toast.
                if (rrc.msg == null || "".equals(rrc.msg)) {
                    rrc.msg = MessageStrings.NET_ERROR;
                }
                Toast.makeText(activity, rrc.msg, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected ResultCode doInBackground(Void... arg0) {
            ResultCode resultCode = requestGifts();
            return resultCode;
        }

        /**
         * Sends {"userGif": {username, gameid, appid, versioncode}}. SDKAppService.userinfo must
         * be set, because only JSONException is caught here.
         */
        protected ResultCode requestGifts() {
            ResultCode resultCode = null;
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("username", SDKAppService.userinfo.username);
                jsonObject1.put("gameid", SDKAppService.gameid);
                jsonObject1.put("appid", SDKAppService.appid);
                jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userGif", jsonObject1);

                LogUtil.getInstance("-----GiftActivity-----").d("礼包中心-----jsonObject = "+jsonObject);
                resultCode = GameDataApi.getInstance(activity).requestGiftList(
                        jsonObject.toString());
                if (resultCode != null){
                    LogUtil.getInstance("-----GiftActivity-----").d("礼包中心-----code = "+resultCode.code);
                    // These logs read the sizes of both lists whenever the result is non-null.
                    LogUtil.getInstance("-----GiftActivity-----").d("礼包中心-----giftInfos = "+resultCode.giftInfos.size());
                    LogUtil.getInstance("-----GiftActivity-----").d("礼包中心-----logLists = "+resultCode.logLists.size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

    }

    /**
     * Back behaves like cancel: it reopens FloatActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
