/*
 * Shows a menu of two charge choices. A tap opens the chosen page in ChargeWebActivity through the
 * SDK manager's web helper, passing a title and a URL built by the manager's url method. A
 * discount badge becomes visible when SDKAppService.IsDiscount is 1. The cancel button and back
 * both reopen FloatActivity and finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

public class ChooseChargeActivity extends Activity implements View.OnClickListener{

	private Activity activity;
	private LinearLayout gamePayLayout; // 专属fan团游戏支付
	private LinearLayout fanLayout; // 通用饭团支付
	private ImageView cancelButton;
	private ImageView discountImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation follows the SDK manager's landscape flag, as in the other floating-window
		// screens.
		if(YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_choose_charge"));
		activity = this;
		
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		
		// initViews must run before setListeners, which attaches listeners to the fields it fills.
		initViews();
		initPlaceholder();
		setListeners();
		
	}
	
	private void setListeners() {
		cancelButton.setOnClickListener(this);
		gamePayLayout.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
	}
	
	private void initPlaceholder() {
	}

	private void initViews() {
		cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		gamePayLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "gamepay_type"));
		fanLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "fan"));
		discountImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "img_charge_discount"));
		// The badge is shown only when the flag is exactly 1; any other value leaves the layout's
		// own visibility. The null check lets a layout without the image still load.
		if(SDKAppService.IsDiscount==1){
			if(discountImage!=null)
				discountImage.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onClick(View v) {
		// Clicked views are matched by resolving the same resource names used in initViews, since
		// ids are looked up by name at runtime.
		if(v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")){
        	Intent intent = new Intent(activity, FloatActivity.class);
        	activity.startActivity(intent);
        	activity.finish();
		}else if(v.getId() == ResourceUtil.getResourceId(activity, "id", "gamepay_type")){
			// 专属fan团游戏支付
			YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "专属Fan团充值", YXFSDKManager.getInstance(activity).url("https://api.gamesdk.example/apppay/zypay.php"));
		}else if(v.getId() == ResourceUtil.getResourceId(activity, "id", "fan")){
			// 通用饭团支付
			YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "通用饭团充值", YXFSDKManager.getInstance(activity).url("https://api.gamesdk.example/apppay/pay2.php"));
		}
    }

	@Override
	public void onBackPressed() {
		// Back leads to FloatActivity, the same as the cancel button.
		super.onBackPressed();
    	Intent intent = new Intent(activity, FloatActivity.class);
    	activity.startActivity(intent);
    	activity.finish();
	}
    
}
