/*
 * Shows the details of one gift, lets the user claim it and copies its activation code. It is
 * started with a "giftInfoId" extra. It first shows placeholders and a progress dialog while
 * GiftDetailTask fetches the details. Tapping get runs PickUpTask to claim the gift. Both tasks
 * pass a code-1 result to the handler, which fills the views and swaps the get button for the copy
 * button. A non-1 code while the dialog is showing only shows a toast; otherwise the activity also
 * returns to GiftActivity. Cancel and back both go to GiftActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包内容详情
 */
public class GiftItemActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used as the Context everywhere.
	 */
	private Activity activity;
	private RelativeLayout cancelLayout;
	private TextView gameNameView,contentView,methodView,remainView,codeView,startDateView,endDateView,getButton,copyButton;
	/**
	 * Starts as an empty GiftInfo and is replaced by the detail result. After a claim, its
	 * activationCode is updated so copy uses the new code.
	 */
	private GiftInfo giftInfo;
	/**
	 * Message codes that route each task's code-1 result to the matching handler case.
	 */
	private final int MSG_DETAIL_LOADED = 101;
	private final int MSG_CODE_RECEIVED = 103;
	/**
	 * Read from the intent. GiftDetailTask receives it through its constructor, while PickUpTask
	 * reads this field directly.
	 */
	private String giftInfoId;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_LOADED:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode rsc = (ResultCode) msg.obj;
				giftInfo = rsc.giftInfo;
				gameNameView.setText(giftInfo.title);
				remainView.setText(giftInfo.remainGif);
				// Dates are formatted in the device's default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// The server times are converted from seconds to milliseconds for Date. For
				// example, "1500000000" becomes 1500000000000 ms. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				long starttime = Long.parseLong(giftInfo.starttime)*1000;
				long endtime = Long.parseLong(giftInfo.endtime)*1000;
				startDateView.setText(format.format(new Date(starttime)));
				endDateView.setText(format.format(new Date(endtime)));
				// showCode "1" shows copy and the code, and "0" shows get. Any other value leaves
				// both buttons as the layout defines them.
				if (rsc.giftInfo.showCode.equals("1")) {
					getButton.setVisibility(View.INVISIBLE);
					copyButton.setVisibility(View.VISIBLE);
					// 领取礼包后显示卡号和密码
					codeView.setText(giftInfo.activationCode);
				} else if(rsc.giftInfo.showCode.equals("0")){
					getButton.setVisibility(View.VISIBLE);
					copyButton.setVisibility(View.INVISIBLE);
				}
				// 剩余礼包数量为零按钮变灰
				if (giftInfo.remainGif.equals("0")) {
					getButton.setText("已领完");
					getButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "sdk_login_in_gray"));
				}
				 // Two U+3000 full-width spaces indent the first line of the content.
				 contentView.setText("\u3000\u3000"+giftInfo.content);
				 methodView.setText(giftInfo.method);
				break;
				
			// Reached only after a code-1 claim result from PickUpTask.
			case MSG_CODE_RECEIVED:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode rrc = (ResultCode) msg.obj;
				getButton.setVisibility(View.INVISIBLE);
				copyButton.setVisibility(View.VISIBLE);
				codeView.setText(rrc.giftInfo.activationCode);
				// Stored in giftInfo so the copy button copies the newly received code.
				giftInfo.activationCode = rrc.giftInfo.activationCode;
				// Codes longer than 11 characters scroll as a marquee, so a 12-character code
				// scrolls and an 11-character one does not. A marquee only runs while the view can
				// take focus, hence the two focusable calls.
				if (rrc.giftInfo.activationCode.length() > 11) {
					codeView.setHorizontallyScrolling(true);
					codeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					codeView.setFocusable(true);
					codeView.setFocusableInTouchMode(true);
				}
				// The claim's success message is shown in a toast, or a plain success text when the
				// message is empty.
				if(rrc.msg == null || "".equals(rrc.msg)){
					rrc.msg = "领取成功";
				}
				Toast.makeText(activity, rrc.msg,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape())
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this,"layout","yxf_activity_gift_item"));
		activity = GiftItemActivity.this;
		// Runs after setContentView and before the views are looked up.
		YXFSDKManager.getInstance(activity)
		        .getWindow(activity, 240, 20);
		// findViews must run before initData and bindClickListeners, since both use the view
		// fields it sets.
		findViews();
		initData();
		bindClickListeners();
	}

	private void bindClickListeners() {
		cancelLayout.setOnClickListener(this);
		getButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	private void initData() {
		// The placeholder keeps giftInfo non-null until the detail result replaces it.
		giftInfo = new GiftInfo();
		Intent intent = getIntent();
		giftInfoId = intent.getStringExtra("giftInfoId");
		
		DialogUtil.showDialog(activity,"正在查询...");
		
		new GiftDetailTask(giftInfoId).execute();

		// The game name from the user info is shown until the detail result replaces it with the
		// gift title.
		gameNameView.setText(SDKAppService.userinfo.gameName);
		remainView.setText("");
		startDateView.setText("");
		endDateView.setText("");
		codeView.setText("");
		
	}

	private void findViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity,"id","title_cancel"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","content"));
		methodView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","shiyong"));
		remainView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","num"));
		startDateView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","start_date"));
		endDateView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","end_date"));
		getButton = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","get"));
		copyButton = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","copy"));
		gameNameView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","game_name"));
		codeView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id","code"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity,"id","title_cancel")) {
			// Cancel returns to the gift list and finishes this screen.
			Intent backIntent = new Intent(activity, GiftActivity.class);
			startActivity(backIntent);
			finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity,"id","get")) {
			// A claim needs a network connection and a remaining count other than "0". Otherwise
			// only a toast is shown.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.NET_ERROR,Toast.LENGTH_SHORT).show();
			} else if ("0".equals(giftInfo.remainGif)) {
				Toast.makeText(activity, "剩余数量为零", Toast.LENGTH_SHORT).show();
			} else { // 领取礼包
				DialogUtil.showDialog(activity, "领取中...");
				new PickUpTask().execute();
			}
		}else if (v.getId() == ResourceUtil.getResourceId(activity,"id","copy")) {
			// Below API 11 only android.text.ClipboardManager exists; ClipData is used from API 11.
			if(Build.VERSION.SDK_INT < 11){
				ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The code is trimmed of surrounding whitespace before copying.
				clipboard.setText(giftInfo.activationCode.toString().trim()); 
			}else{
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
				ClipData clip = ClipData.newPlainText(null, giftInfo.activationCode.toString().trim());
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(activity, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			
		}
	}

	// 礼包内容详情
	private class GiftDetailTask extends AsyncTask<Void, Void, ResultCode> {
		
		/**
		 * The field initializer giftId = "" runs before the constructor body, so the id passed in
		 * always wins.
		 */
		public GiftDetailTask(String giftInfoId) {
			giftId = giftInfoId;
		}
		
		String giftId="";
		@Override
		protected void onPostExecute(ResultCode rrc) {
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
			// A non-1 code while the dialog is showing gets a toast of rrc.msg as returned, and
			// the activity stays on screen.
			if (DialogUtil.isShowing&&rrc.code != 1) {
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
			// Code 1 goes to the handler's MSG_DETAIL_LOADED case, which also dismisses the
			// dialog.
			if (rrc.code == 1) {
					Message message = new Message();
					message.what = MSG_DETAIL_LOADED;
					message.obj = rrc;
					handler.sendMessage(message);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no usable message, the network error text is shown. The activity then goes
				// back to GiftActivity and finishes.
				if(rrc.msg == null || "".equals(rrc.msg)){
					rrc.msg = MessageStrings.NET_ERROR;
				}
				Toast.makeText(activity, rrc.msg,Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, GiftActivity.class);
					startActivity(intent);
					finish();
			}

		}

		@Override
		protected ResultCode doInBackground(Void... arg0) {
			ResultCode resultCode = requestDetail();
			return resultCode;
		}

		/**
		 * Sends {"userGifDetail": {username, gameid, appid, giftInfoId, versioncode}}. Only
		 * JSONException is caught, so SDKAppService.userinfo must be set.
		 */
		protected ResultCode requestDetail() {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("username", SDKAppService.userinfo.username);
				jsonObject1.put("gameid", SDKAppService.gameid);
				jsonObject1.put("appid", SDKAppService.appid);
				jsonObject1.put("giftInfoId", giftId);
				jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userGifDetail", jsonObject1);
				
				LogUtil.getInstance("-----GiftItemActivity-----").d("礼包中心-----jsonObject = "+jsonObject);
				resultCode = GameDataApi.getInstance(activity)
						.requestGiftContent(jsonObject.toString());
				if (resultCode != null){
					LogUtil.getInstance("-----GiftItemActivity-----").d("礼包中心-----code = "+resultCode.code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}
	}

	// 点击领取请求领取数据
	private class PickUpTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected void onPostExecute(ResultCode rrc) {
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
			// Same three-way handling as GiftDetailTask. Here code 1 leads to MSG_CODE_RECEIVED,
			// which shows the claimed code.
			if (DialogUtil.isShowing&&rrc.code != 1) {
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
			if (rrc.code == 1) {
					Message message = new Message();
					message.what = MSG_CODE_RECEIVED;
					message.obj = rrc;
					handler.sendMessage(message);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(rrc.msg == null || "".equals(rrc.msg)){
					rrc.msg = MessageStrings.NET_ERROR;
				}
				Toast.makeText(activity, rrc.msg,Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, GiftActivity.class);
					startActivity(intent);
					finish();
			}

		}

		@Override
		protected ResultCode doInBackground(Void... arg0) {
			ResultCode resultCode = requestPickUp();
			return resultCode;
		}

		/**
		 * Sends {"userPickUpGif": {username, gameid, appid, giftInfoId, versioncode}} with the id
		 * read from the outer field. A null result means the API returned null or the JSON build
		 * failed.
		 */
		protected ResultCode requestPickUp() {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("username", SDKAppService.userinfo.username);
				jsonObject1.put("gameid", SDKAppService.gameid);
				jsonObject1.put("appid", SDKAppService.appid);
				jsonObject1.put("giftInfoId", giftInfoId);
				jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userPickUpGif", jsonObject1);
				
				LogUtil.getInstance("-----GiftItemActivity-----").d("礼包中心-----jsonObject = "+jsonObject);
				resultCode = GameDataApi.getInstance(activity)
						.requestGiftPickUp(jsonObject.toString());
				if (resultCode != null){
					LogUtil.getInstance("-----GiftItemActivity-----").d("礼包中心-----code = "+resultCode.code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, GiftActivity.class);
		startActivity(intent);
		finish();
	}
}
