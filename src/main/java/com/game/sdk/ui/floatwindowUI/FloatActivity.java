/*
 * Shows the SDK's floating-menu panel as a sized window. onCreate locks the orientation to the
 * SDK's landscape or portrait setting, inflates the layout, binds views in initViews and sizes the
 * window. refreshInfo then fills the panel from static state in SDKAppService and YXFSDKManager:
 * badge count, username, two balances and avatar. Every clickable item routes to onClick, which
 * matches the view id against ids looked up by name and opens a follow-up screen, in most branches
 * only after a network check. The cancel icon and back both ask YXFSDKManager to show the float
 * view again before finishing.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.ImageLoaderUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.CommonUtil;

public class FloatActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds this same instance and is assigned in onCreate before initViews, because initViews
	 * passes it to ResourceUtil for every id lookup.
	 */
	private Activity activity;
	private ImageView cancelButton;
    private ImageView avatarImage;
    private RelativeLayout inforLayout;
    private TextView inforCount;
    private LinearLayout giftLayout;
    private TextView ttbBalanceText;
    private TextView yxbBalanceText;
    private LinearLayout chargeLayout;
    private LinearLayout customerServiceLayout;
    private LinearLayout forumLayout;
    private RelativeLayout noticeLayout;
    private LinearLayout imgLayout;
    private LinearLayout shareLayout;
    private TextView userCenterText;
    private RelativeLayout userCenterLayout;// 用户中心

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps the panel in the same orientation family as the game while letting the sensor flip
        // it within that family.
        if (YXFSDKManager.getInstance(this).isLandscape()) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_float"));
        // Must be set before initViews. initViews in turn must run before the shareLayout call and
        // refreshInfo below, or those view fields are still null.
        activity = this;

        initViews();

        Window w = activity.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        int marginNum = 20;// 竖屏时左右间隙
        int marginNumL = 220;// 横屏时左右间隙


        LogUtil.getInstance("-----FloatActivity-----").d(("share = " + SDKAppService.share));
        // The share entry is hidden unconditionally; the logged share flag does not change that.
        shareLayout.setVisibility(View.GONE);
        LogUtil.getInstance("-----FloatActivity-----").d(("marginNumL = " + marginNumL));
        LogUtil.getInstance("-----FloatActivity-----").d(("marginNum = " + marginNum));

        // Width is the screen width minus a fixed dp gap, larger in landscape. For example, if
        // dip2px returns 60 for 20dp on a 1080-pixel-wide screen, the portrait width is 1020.
        // Height always takes the full screen height.
        if (YXFSDKManager.getInstance(activity).isLandscape()) {// 横屏
            lp.width =  DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity,marginNumL);
        } else {// 竖屏
            lp.width =  DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, marginNum);
        }
        lp.height = DisplayUtil.getScreenHeight(activity);
        // The edited width and height take effect only once they are written back to the window
        // here.
        w.setAttributes(lp);


        refreshInfo();
    }

	/**
	 * Copies the current static SDK state into the views. It only reads fields and expects
	 * initViews to have bound every view first.
	 */
	private void refreshInfo() {
		
		// Zero or negative counts hide the badge. INVISIBLE rather than GONE keeps its space, so
		// the surrounding items do not shift.
		if (YXFSDKManager.redNoticesCount <= 0) {
    		inforLayout.setVisibility(View.INVISIBLE);
        } else {
        	inforLayout.setVisibility(View.VISIBLE);
        	inforCount.setText(YXFSDKManager.redNoticesCount + "");
		}
		
		// The username is shown only when userinfo exists and the name is non-empty; otherwise the
		// whole user-center row is removed with GONE.
		if(SDKAppService.userinfo != null && SDKAppService.userinfo.username != null && !TextUtils.isEmpty(SDKAppService.userinfo.username)) {
			userCenterLayout.setVisibility(View.VISIBLE);
			userCenterText.setText(String.valueOf(SDKAppService.userinfo.username));

			// 用户名过长时滚动显示
			if(String.valueOf(SDKAppService.userinfo.username).length() > 11){
				userCenterText.setHorizontallyScrolling(true);

				userCenterText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

				userCenterText.setFocusable(true);

				userCenterText.setFocusableInTouchMode(true);

			}
		} else {
			userCenterLayout.setVisibility(View.GONE);
		}
		
		// The balance texts below show ttb and yxb as they stand once these two calls return.
		CommonUtil.refreshPlatformCoin(activity);
		CommonUtil.refreshGameCoin(activity);

		LogUtil.getInstance("-----FloatActivity-----").d(("爱心余额：" + SDKAppService.ttb));
		ttbBalanceText.setText(String.valueOf(SDKAppService.ttb));

		yxbBalanceText.setText(String.valueOf(SDKAppService.yxb));
		
		// A non-empty icon address goes to the image loader with the shared display options. A
		// null or empty one falls back to the bundled default avatar.
		if (SDKAppService.userinfo != null && SDKAppService.userinfo.userIcon != null && !"".equals(SDKAppService.userinfo.userIcon)) {
			ImageLoaderUtil.getImageLoader(activity).displayImage(SDKAppService.userinfo.userIcon, avatarImage, ImageLoaderUtil.getDisplayOptions(activity));
		} else {
			avatarImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_touxiang_default"));
		}
		
	}

	/**
	 * Resolves each view by resource name at runtime, so the layout must define every name used
	 * here for the listener calls below to work.
	 */
	private void initViews() {
		
		cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_cancel"));
		avatarImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "circle_img"));
		
		inforLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "infor_ll"));
		inforCount = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "infor_count"));
		giftLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "gift"));
		
		chargeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "charge"));
		customerServiceLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "customer_service"));
		forumLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "forum"));
		noticeLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "notice"));
		
		imgLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "img_ll"));
		shareLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "share"));
		userCenterLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center_ll"));
		userCenterText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center"));
		
		ttbBalanceText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "ttb_balance"));
		yxbBalanceText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "yxb_balance"));
		
		// All of these share the single onClick below; shareLayout, inforLayout and inforCount get
		// no listener.
		cancelButton.setOnClickListener(this);
		userCenterText.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		chargeLayout.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		forumLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		ttbBalanceText.setOnClickListener(this);
		yxbBalanceText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		userCenterLayout.setOnClickListener(this);
		imgLayout.setOnClickListener(this);
	}

	/**
	 * Ids are resolved again by name on each click and compared in order, and the first match
	 * wins. An id with no branch, such as the two balance texts, does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_cancel")) {
			// Without a connection a short toast appears and the panel stays open; the same guard
			// opens most branches below.
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			// Shows the floating icon again, then closes the panel.
			YXFSDKManager.getInstance(activity).showFloatView();
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "circle_img")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			// The avatar, the username text, its row and img_ll all open the user center at page
			// index 0 and then close the panel.
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page",0);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "user_center")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page",0);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "user_center_ll")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page",0);
			startActivity(intent);
			finish();
		}  else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "img_ll")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page",0);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "gift")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, GiftActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "charge")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtil.getInstance("-----FloatActivity-----").d(("choice = " + SDKAppService.userinfo.choice));
			// A choice of "0" goes straight to the web charge page built through
			// YXFSDKManager.url. Any other value opens the charge-method picker and finishes this
			// panel.
			if(SDKAppService.userinfo.choice.equals("0")){
				YXFSDKManager.getInstance(activity).web(activity,ChargeWebActivity.class,"通用饭团充值" ,YXFSDKManager.getInstance(activity).url("https://api.gamesdk.example/apppay/pay2.php"));
			}else{
				Intent intent = new Intent(activity, ChooseChargeActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "customer_service")) {
			// This is the only branch with no network check; the page opens through the same web
			// helper as charge and forum.
			YXFSDKManager.getInstance(activity).web(activity,CustomerServiceActivity.class,"联系客服" ,YXFSDKManager.getInstance(activity).url("https://api.gamesdk.example/sdk/cyfloatapi/customerService.html"));
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "forum")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			// The forum address comes from SDKAppService.bbs_url rather than a fixed string.
			YXFSDKManager.getInstance(activity).web(activity,ForumActivity.class,"论坛" ,YXFSDKManager.getInstance(activity).url(SDKAppService.bbs_url));
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "notice")) {
			if(!NetworkUtil.isNetworkAvailable(activity)){
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, NoticeActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		
	}

	/**
	 * Back behaves like the cancel icon but skips the network check: the float view is shown, then
	 * the panel finishes.
	 */
	@Override
	public void onBackPressed() {
		YXFSDKManager.getInstance(activity).showFloatView();

		activity.finish();
		super.onBackPressed();
	}

}
