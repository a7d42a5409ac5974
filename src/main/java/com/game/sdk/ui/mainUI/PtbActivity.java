/*
 * Lets a player pay for an in-game order from a prepaid balance. The order fields arrive as intent
 * extras, and the screen shows the amount and the cached balance. A pay tap then does one of two
 * things. If the balance is too low, it opens the web top-up page. Otherwise it signs the
 * parameters and calls ttbPay on a background thread. The result goes to
 * ChargeActivity.paymentListener and to the manager's mListener, followed by a dialog whose button
 * closes the screen. The flag field and the disabled pay view keep a single payment in flight
 * until that dialog is confirmed or the request returns nothing.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SignUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用饭团支付screen
 */
public class PtbActivity extends Activity implements View.OnClickListener {
	private TextView usernameText, refreshText, ptbMoneyText, ttbTipText, loveMoneyText, ttbRestText;
	private TextView payText;
	/**
	 * Order amount from the "money" extra, or 0 when the extra is absent; every use in this screen
	 * charges money * 10 balance units.
	 */
	private int money;
	private String roleId, serverId, productName,
				   productDesc, callbackUrl, attach;
	private Activity activity;
	private ImageView backImage;
	private Dialog dialog;
	/**
	 * Time of the last refresh that got a response. It starts at 0, so the first refresh tap
	 * always passes the 3000 ms check.
	 */
	private long lastRefreshTime;

	/**
	 * 上一次点击的次数
	 */
	private int clickCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())// 如果是横屏
		{
			// 横向
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_sdk_ptb_pay"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,
				240, 20);
		//
		Intent intent = getIntent();
		// These extras are copied back into the intent for ChargeActivity on leaving, so that
		// screen reopens with the same order. Any extra added here has to be forwarded in both
		// leave paths.
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		money = intent.getIntExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");

		bindViews();
	}

	// 支付签名
	private String sign;

	// 绑定控件
	private void bindViews() {
		ptbMoneyText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_ptb_money"));
		loveMoneyText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_love_money"));
		payText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pay"));

		refreshText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_refresh"));

		ttbRestText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_ttb_rest"));

		ttbTipText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_ttb_tip"));
		//
		usernameText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_ptb_username"));

		backImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		backImage.setOnClickListener(this);

		// 显示通用饭团
		usernameText.setText(SDKAppService.userinfo.username);
		// The fee shown is money * 10, the same figure the balance check and the payment request
		// use; for money 6 it shows 60.
		ttbRestText.setText(String.valueOf(SDKAppService.ttb));
		ptbMoneyText.setText(money + "");
		loveMoneyText.setText(money * 10 + "");

		ttbTipText.setText("(1人民币=" + SDKAppService.ttbrate + "通用饭团)");

		// 添加监听
		ptbMoneyText.setOnClickListener(this);

		payText.setOnClickListener(this);

		refreshText.setOnClickListener(this);

	}

	// 避免多次重复点击
	private boolean flag = false;

	@Override
	public void onClick(View v)// 重写点击事件
	{
		if (null != backImage && v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_back")) {
			// 跳转
			Intent intent = new Intent(PtbActivity.this, ChargeActivity.class);
			intent.putExtra("roleid", roleId);
			intent.putExtra("money", money);
			intent.putExtra("serverid", serverId);
			intent.putExtra("productname", productName);
			intent.putExtra("productdesc", productDesc);
			intent.putExtra("fcallbackurl", callbackUrl);
			intent.putExtra("attach", attach);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			activity.finish();

		} else if (null != payText
				&& v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_pay")) {
			payText.setEnabled(false);
			if (flag)
				return;
			flag = true;
			// Compares against the cached balance, not a fresh one. Money 6 needs 60 units: a
			// balance of 50 goes to top-up, while 60 or more proceeds to payment.
			if (money * 10 > SDKAppService.ttb)// 余额不足
			{
				// 提示
				Toast.makeText(activity, "余额不足，请充值", Toast.LENGTH_SHORT).show();
				// 跳转webview充值
				YXFSDKManager.getInstance(activity).web(PtbActivity.this,
						ChargeWebActivity.class, "通用Fan团充值",
						YXFSDKManager.getInstance(activity).url("https://api.gamesdk.example/apppay/pay2.php"));
				// No request was sent on this path, so the guard is released before the screen
				// closes.
				payText.setEnabled(true);
				flag = false;
				finish();
			} else// 够钱
			{
				DialogUtil.showProgress(this, "正在支付中...");
				// 支付
				try {
					// 计算签名
					String parment = buildPayParams();
					// Logs only the text before the memkey parameter, keeping the key value out of
					// the log. The memkey parameter has to stay in the built string, or substring
					// gets -1 and throws.
					LogUtil.getInstance("-----PtbActivity-----").d("parment = " + parment.substring(0, parment.indexOf("&memkey=")));
					// The signature covers the full string, memkey included, in the order
					// buildPayParams appends the fields.
					sign = SignUtil.sign(parment);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new AsyncTask<Void, Integer, ResultCode>() {
					@Override
					protected ResultCode doInBackground(Void... arg0) {
						// Sends the same fields as buildPayParams, without the memkey, together
						// with the precomputed sign.
						return GameDataApi.getInstance(activity)
								.ttbPay("ptb", money * 10, SDKAppService.dm.imeil,
										SDKAppService.appid, SDKAppService.agentid,
										SDKAppService.userinfo.username, roleId,
										serverId, SDKAppService.gameid, productName,
										productDesc, attach, sign);
					}

					@Override
					protected void onPostExecute(ResultCode result) {
						try {
							DialogUtil.dismissProgress();
							// A null result means the request failed: the user may try again.
							if (null == result) {
								Toast.makeText(activity, MessageStrings.requestFailed,
										Toast.LENGTH_SHORT).show();
								flag = false;
								payText.setEnabled(true);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A nonzero failure code shows the server message, then goes on to the
						// paymentError branch further down.
						if (null != result && result.code != 1) {
							try {
								Toast.makeText(activity, result.msg,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// 会触发接口回调
						if (null != result && result.code == 1) {
							// The listener receives money, not the balance units charged;
							// ChargeActivity.paymentListener must already be set when this runs.
							PaymentCallback pc = new PaymentCallback();
							pc.money = money;
							pc.msg = "通用饭团充值成功";
							ChargeActivity.paymentListener.paymentSuccess(pc);
						} else {
							PaymentErrorMsg errorMsg = new PaymentErrorMsg();
							errorMsg.code = result.code;
							errorMsg.msg = result.msg;
							errorMsg.money = money;
							ChargeActivity.paymentListener.paymentError(errorMsg);
						}

						// Every non-null result is also passed to the manager's mListener with the
						// server code and message, whatever the outcome.
						PayResult payResult = new PayResult();
						payResult.setCode(result.code);
						payResult.setMoney(money);
						payResult.setMsg(result.msg);
						YXFSDKManager.getInstance(activity).mListener
								.onPayResult(payResult);

						// Success shows a fixed thank-you text. Any other code shows the server
						// message followed by the support QQ and phone held in SDKAppService.
						showServiceDialog((null != result && result.code == 1) ? "通用饭团支付成功,谢谢您的支持"
								: result.msg + "\n QQ:"
										+ SDKAppService.service_qq + " \n Tel:"
										+ SDKAppService.service_tel);
						super.onPostExecute(result);

						// Starts SDKAppService with the login_success extra after every non-null
						// result, success or not.
						Intent intent = new Intent(PtbActivity.this,
								SDKAppService.class);
						intent.putExtra("login_success", "login_success");
						activity.startService(intent);
					}
				}.execute();
			}
		} else if (null != refreshText
				&& v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_refresh")) {// 刷新通用饭团
			refreshBalance();
		}
	}

	// 支付结果弹窗
	private void showServiceDialog(String msg) {
		// Builds a non-cancelable dialog from the sdk_tell_service layout. It puts the whole
		// message into the tv_qq view and hides the other text fields, so only btn_sure closes it.
		dialog = new Dialog(this, ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(
				ResourceUtil.getResourceId(activity, "layout", "sdk_tell_service"), null);
		view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_tip")).setVisibility(View.GONE);

		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_qq")))
				.setText(msg);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_tel")))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_orderid_title")))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_orderid_title1")))
				.setVisibility(View.GONE);
		view.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_sure")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Closes the dialog and this screen, shows the floating view, and releases
						// the payment guard so a later screen instance is not blocked.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
						finish();
						YXFSDKManager.getInstance(activity).showFloatView();

						flag = false;
						payText.setEnabled(true);
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	// 通用饭团支付参数
	private String buildPayParams() throws UnsupportedEncodingException {
		// Builds the string that SignUtil signs. Fields go in a fixed order, string values are
		// URL-encoded as UTF-8, numeric ids are appended unencoded, and memkey comes last. For
		// money 6 it begins type=ptb&ttb=60&imeil=. Changing the order or the encoding changes the
		// signature.
		StringBuilder sb = new StringBuilder();
		sb.append("type=ptb&ttb=").append(money * 10).append("&imeil=")
				.append(URLEncoder.encode(SDKAppService.dm.imeil, "UTF-8"))
				.append("&appid=").append(SDKAppService.appid)
				.append("&agent=")
				.append(URLEncoder.encode(SDKAppService.agentid, "UTF-8"))
				.append("&username=")
				.append(URLEncoder.encode(SDKAppService.userinfo.username, "UTF-8"))
				.append("&roleid=")
				.append(URLEncoder.encode(roleId, "UTF-8"))
				.append("&serverid=")
				.append(URLEncoder.encode(serverId, "UTF-8"))
				.append("&gameid=").append(SDKAppService.gameid)
				.append("&productname=")
				.append(URLEncoder.encode(productName, "UTF-8"))
				.append("&productdesc=")
				.append(URLEncoder.encode(productDesc, "UTF-8"))
				.append("&attach=")
				.append(URLEncoder.encode(attach, "UTF-8"))
				.append("&memkey=")
				.append(URLEncoder.encode(SDKAppService.ptbkey, "UTF-8"));

		return new String(sb);
	}

	// 刷新
	private void refreshBalance() {
		// Taps within 3000 ms of the last answered refresh are dropped. For example, a tap 1200 ms
		// after it is ignored, while one at 3500 ms sends a request.
		if (System.currentTimeMillis() - lastRefreshTime <= 3000) {
			if (clickCount == 1) {
				Toast.makeText(activity, "您点击频率太快，请休息几秒钟",
						Toast.LENGTH_SHORT).show();
			}
			clickCount++;
			return;
		}

		new AsyncTask<Void, Integer, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... arg0) {
				// The request body uses keys a, b and c for app id, username and game id, plus the
				// SDK version code.
				JSONObject jobj = new JSONObject();

				try {
					jobj.put("a", SDKAppService.appid);
					jobj.put("b", SDKAppService.userinfo.username);
					jobj.put("c", SDKAppService.gameid);
					jobj.put("versioncode", Constants.SDK_VERSION_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return GameDataApi.getInstance(activity).getGameGold(
						jobj.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {

				// A null result leaves the balance, lastRefreshTime and clickCount as they were,
				// so the next tap is not throttled.
				if (null == result)
					return;

				String message = "";

				// Code 1 stores the returned balance, and -2 is taken as an empty balance and
				// still reported as a successful refresh. Any other code keeps the cached balance
				// and reports failure.
				if (result.code == 1)
				{
					try {
						SDKAppService.ttb = result.ptb;
						message = "余额刷新成功";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.code == -2) {
					SDKAppService.ttb = 0;
					message = "余额刷新成功";
				} else {
					message = "余额刷新失败";
				}

				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

				// Shows whatever SDKAppService.ttb now holds; the pay check reads this same shared
				// value.
				ttbRestText.setText(SDKAppService.ttb + "");

				lastRefreshTime = System.currentTimeMillis();
				clickCount = 1;
			}

		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this activity; the rest reopens ChargeActivity with the same
		// order extras, as the back image does.
		super.onBackPressed();

		// 跳转
		Intent intent = new Intent(PtbActivity.this, ChargeActivity.class);
		intent.putExtra("roleid", roleId);
		intent.putExtra("money", money);
		intent.putExtra("serverid", serverId);
		intent.putExtra("productname", productName);
		intent.putExtra("productdesc", productDesc);
		intent.putExtra("fcallbackurl", callbackUrl);
		intent.putExtra("attach", attach);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		activity.finish();
	}
}
