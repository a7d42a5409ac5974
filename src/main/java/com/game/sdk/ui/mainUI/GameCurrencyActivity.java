/*
 * Lets a player pay for a game order with the SDK's stored currency balance instead of real money.
 * onCreate reads the order from the intent extras and shows the amount, the amount converted at
 * ten units per yuan, and the balance held in SDKAppService. Paying checks the balance, signs the
 * parameters and runs an AsyncTask through GameDataApi.gamePay. The outcome goes to
 * ChargeActivity.paymentListener and the manager's mListener and is then shown in a service
 * dialog, whose confirm button closes the screen. The paying flag and the pay button's enabled
 * state together block repeat payments until a result or an exit resets them. Refresh re-fetches
 * the balance at most once every three seconds, and back returns to ChargeActivity with the same
 * order.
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
import android.view.View.OnClickListener;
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
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SignUtil;
import com.game.sdk.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCurrencyActivity extends Activity implements OnClickListener {
	private Activity activity;
	private ImageView backView;
	private TextView ptbMoneyView, loveMoneyView, payButton, refreshButton,
			ttbRestView, tipView, usernameView;
	private String roleId, serverId, productName, productDesc, callbackUrl,
			sign, attach;
	/**
	 * money is the order amount in yuan from the intent, 0 when the extra is missing. clickCount
	 * counts throttled refresh clicks so that only the first in a window shows a toast.
	 */
	private int money, clickCount = 1;

	/**
	 * 玩家最近刷新余额的时间
	 */
	private long lastRefreshTime;
	/**
	 * Set when a payment starts, and cleared by a failure path, a low balance, or the service
	 * dialog's confirm button.
	 */
	private boolean paying = false;

	/**
	 * Kept as a field so that onDestroy and the confirm button can dismiss the dialog shown after
	 * a payment.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_sdk_game_pay"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		money = intent.getIntExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");

		initViews();
	}

	private void initViews() {
		ptbMoneyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_ptb_money"));
		loveMoneyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_love_money"));
		payButton = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id", "tv_pay"));
		refreshButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_refresh"));

		ttbRestView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_ttb_rest"));
		tipView = (TextView) findViewById(ResourceUtil.getResourceId(activity,"id", "tv_ttb_tip"));
		usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_ptb_username"));
		backView = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		backView.setOnClickListener(this);

		// Username and balance come from static fields on SDKAppService, not from the intent.
		usernameView.setText(SDKAppService.userinfo.username);
		ttbRestView.setText(String.valueOf(SDKAppService.yxb));
		ptbMoneyView.setText(money+"");
		// Shows the amount at 10 units per yuan, matching the tip text: money 6 shows 60.
		loveMoneyView.setText(money*10 + "");
		tipView.setText("(1人民币=10个专用饭团)");

		ptbMoneyView.setOnClickListener(this);
		payButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow rebuilds the ChargeActivity intent from the same extras, so the order is
		// carried back unchanged.
		if (null != backView && v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_back")) {
			Intent intent = new Intent(this, ChargeActivity.class);
			intent.putExtra("roleid", roleId);// 角色id
			intent.putExtra("money", money);// 充值金额
			intent.putExtra("serverid", serverId); // 区服id
			intent.putExtra("productname", productName); // 物品名称
			intent.putExtra("productdesc", productDesc); // 物品描述
			intent.putExtra("fcallbackurl", callbackUrl); // 订单支付回调地址
			intent.putExtra("attach", attach);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			activity.finish();
		} else if (null != payButton && v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_pay")) {
			// The button is disabled before the paying guard is checked; every exit that does not
			// end in the service dialog enables it again.
			payButton.setEnabled(false);
			if (paying) {
				return;
			}
			paying = true;
			
			// The balance test uses ttbrate: money 6 with ttbrate 10 needs 60, so a balance of 50
			// fails here and no order is sent.
			if (money*SDKAppService.ttbrate > SDKAppService.yxb) {
				Toast.makeText(activity, "余额不足，请充值", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance("-----GameCurrencyActivity-----").d("choice = "+SDKAppService.userinfo.choice);
				// When choice is "1", ChargeWebActivity opens to top up the balance and this
				// screen closes. With any other value the player only sees the toast.
				if (SDKAppService.userinfo.choice.equals("1")) {
					YXFSDKManager.getInstance(activity).web(activity,ChargeWebActivity.class, "专属Fan团充值",
							YXFSDKManager.getInstance(activity).url("https://api.sdk-host.example/apppay/zypay.php"));
					payButton.setEnabled(true);
					paying=false;
					finish();
					
				}
				// Reached in both branches, so the flag and the button are cleared even after
				// finish.
				paying = false;
				payButton.setEnabled(true);
				return;
			}

			DialogUtil.showLoading(this, "正在支付中...");
			try {
				// The signature covers the query string from buildPayParams. The catch only logs,
				// and the task below runs either way.
				sign = SignUtil.sign(buildPayParams());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					return payInBackground(params);
				}

				protected void handleResult(ResultCode result) {
					try {
						if (result == null) {
							DialogUtil.dismissLoading();
							Toast.makeText(activity,MessageStrings.requestFailed,Toast.LENGTH_SHORT).show();
							paying = false;
							payButton.setEnabled(true);
							return;
						}
						// The try guards only the dialog and toast calls. Any exception in them is
						// logged, and processing continues below.
						DialogUtil.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				
					
					// With showErrorToast off, a failed code is reported to both listeners and the
					// dialog just as a success is. With it on, a failure gets only a toast and the
					// button is enabled again.
					if (!DialogUtil.showErrorToast || result.code == 1) {
						if (result != null && result.code == 1) {
							PaymentCallback paymentCallback = new PaymentCallback();
							paymentCallback.money = money;
							paymentCallback.msg = "专用饭团支付成功";
							// The outcome goes first to the static ChargeActivity.paymentListener
							// and then, as a PayResult, to the manager's mListener.
							ChargeActivity.paymentListener.paymentSuccess(paymentCallback);
						} else {
							PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
							paymentErrorMsg.code = result.code;
							paymentErrorMsg.msg = result.msg;
							paymentErrorMsg.money = money;
							ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
						}
						PayResult payResult = new PayResult();
						payResult.setCode(result.code);
						payResult.setMoney(money);
						payResult.setMsg(result.msg);
						YXFSDKManager.getInstance(activity).mListener.onPayResult(payResult);
						// Hides this window while the dialog shows. paying stays true until the
						// confirm button is pressed.
						activity.setVisible(false);
						showServiceDialog(null != result && result.code == 1 ? "专用饭团支付成功,谢谢您的支持" : result.msg + "\n"+ " QQ:" + SDKAppService.service_qq + " \n Tel:"+ SDKAppService.service_tel);

						super.onPostExecute(result);
						// Starts SDKAppService with the login_success extra after each reported
						// payment outcome.
						Intent intent = new Intent(activity,SDKAppService.class);
						intent.putExtra("login_success", "login_success");
						activity.startService(intent);
					} else {
						Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
						paying = false;
						payButton.setEnabled(true);
					}

				}

				@Override
				protected void onPostExecute(ResultCode result) {
					handleResult(result);
				}

			}.execute();

		} else if (null != refreshButton && v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_refresh")) {
			refreshBalance();
		}
	}
	
	/**
	 * Builds a non-cancelable dialog from sdk_tell_service that shows only the tv_qq text and the
	 * confirm button. The other fields are hidden, so the argument carries the whole message.
	 */
	private void showServiceDialog(String result) {
		dialog = new Dialog(this, ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(
				ResourceUtil.getResourceId(this, "layout", "sdk_tell_service"), null);
		View tvTip = view.findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_tip"));
		tvTip.setVisibility(View.GONE);
		TextView tvQQ = (TextView) view.findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_qq"));
		tvQQ.setText(result);
		TextView tvTel = (TextView) view.findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_tel"));
		tvTel.setVisibility(View.GONE);
		TextView tvOrderIdTitle = (TextView) view.findViewById(ResourceUtil
				.getResourceId(this, "id", "tv_orderid_title"));
		tvOrderIdTitle.setVisibility(View.GONE);
		TextView tvOrderIdTitle1 = (TextView) view.findViewById(ResourceUtil
				.getResourceId(this, "id", "tv_orderid_title1"));
		tvOrderIdTitle1.setVisibility(View.GONE);
		View btnSure = view.findViewById(ResourceUtil.getResourceId(
				this, "id", "btn_sure"));
		// The confirm button is the only way out of the dialog, since cancel and outside touch are
		// both off. It finishes the activity, shows the floating view and resets paying.
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
				finish();
				YXFSDKManager.getInstance(activity).showFloatView();
				paying = false;
				payButton.setEnabled(true);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Builds the query string that gets signed. yxb is money*10, so money 6 gives yxb=60. String
	 * values are URL-encoded as UTF-8, and numeric ids are appended as they are.
	 */
	private String buildPayParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("type=ptb&yxb=");
		sb.append(money*10);
		sb.append("&imeil=");
		sb.append(URLEncoder.encode(SDKAppService.dm.imeil, "UTF-8"));
		sb.append("&appid=");
		sb.append(SDKAppService.appid);
		sb.append("&agent=");
		sb.append(URLEncoder.encode(SDKAppService.agentid, "UTF-8"));
		sb.append("&username=");
		sb.append(URLEncoder.encode(SDKAppService.userinfo.username, "UTF-8"));
		sb.append("&roleid=");
		sb.append(URLEncoder.encode(roleId, "UTF-8"));
		sb.append("&serverid=");
		sb.append(URLEncoder.encode(serverId, "UTF-8"));
		sb.append("&gameid=");
		sb.append(SDKAppService.gameid);
		sb.append("&productname=");
		sb.append(URLEncoder.encode(productName, "UTF-8"));
		sb.append("&productdesc=");
		sb.append(URLEncoder.encode(productDesc, "UTF-8"));
		sb.append("&attach=");
		sb.append(URLEncoder.encode(attach, "UTF-8"));
		sb.append("&memkey=");
		sb.append(URLEncoder.encode(SDKAppService.ptbkey, "UTF-8"));
		return new String(sb);
	}

	/**
	 * Sends the same values as buildPayParams, unencoded, with "yxb" as the type. The signature
	 * was computed on the main thread before the task started.
	 */
	private ResultCode payInBackground(Void... params) {
		return GameDataApi.getInstance(activity).gamePay("yxb", money*10,
				SDKAppService.dm.imeil, SDKAppService.appid,
				SDKAppService.agentid, SDKAppService.userinfo.username, roleId,
				serverId, SDKAppService.gameid, productName, productDesc,
				attach, sign);
	}

	private void refreshBalance() {
		// lastRefreshTime starts at 0, so the first click always passes. A response handled at
		// t=500 blocks clicks until t=3500, and only the first blocked click shows the toast.
		if ((System.currentTimeMillis() - lastRefreshTime) <= 3000) {
			if (clickCount == 1)
				Toast.makeText(activity, "您点击频率太快，请休息几秒钟",
						Toast.LENGTH_SHORT).show();
			clickCount++;
			return;
		}
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				return requestBalance(params);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				handleResult(result);
			}

			// Builds the balance request as JSON with appid, username, gameid and versioncode
			// under the keys shown.
			protected ResultCode requestBalance(Void... params) {
				JSONObject j = new JSONObject();
				try {
					j.put("a", SDKAppService.appid);
					j.put("b", SDKAppService.userinfo.username);
					j.put("c", SDKAppService.gameid);
					j.put("versioncode", Constants.SDK_VERSION_CODE);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GameDataApi.getInstance(activity).getGameGold(
						j.toString());
			}

			protected void handleResult(ResultCode result) {
				// A null response shows nothing and leaves lastRefreshTime unchanged, so the next
				// click is not throttled.
				if (null == result) {
					return;
				}
				String msg = "";
				if (result.code == 1) {
					try {
						SDKAppService.yxb = result.yxb;
						msg = "余额刷新成功";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.code == -2) {
					SDKAppService.yxb = 0;
					msg = "余额刷新成功";
				} else {
					msg = "余额刷新失败";
				}
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				ttbRestView.setText(String.valueOf(SDKAppService.yxb));
				// The throttle window is measured from when a response is handled, not from the
				// click.
				lastRefreshTime = System.currentTimeMillis();
				clickCount = 1;
			}

		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving its activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same ChargeActivity hand-off as the back arrow, done after the default back handling
		// finishes this activity.
		super.onBackPressed();
			Intent intent = new Intent(this, ChargeActivity.class);
			intent.putExtra("roleid", roleId);// 角色id
			intent.putExtra("money", money);// 充值金额
			intent.putExtra("serverid", serverId); // 区服id
			intent.putExtra("productname", productName); // 物品名称
			intent.putExtra("productdesc", productDesc); // 物品描述
			intent.putExtra("fcallbackurl", callbackUrl); // 订单支付回调地址
			intent.putExtra("attach", attach);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			activity.finish();
		}
}
