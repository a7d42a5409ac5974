/*
 * Runs an Alipay payment for a game order and reports the outcome back to the game. The order
 * details arrive as intent extras, and a first background request fetches the merchant data
 * (partner, seller, private key, token) for a freshly generated order id. That data is used to
 * build and RSA-sign an order string. A second request registers the order with the server, and
 * only if it answers with code 1 and pay "true" does the signed string go to the Alipay PayTask on
 * a pool thread. The handler parses the result on the main thread, notifies both payment listeners
 * and closes the activity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.RsaSigner;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

/**
 * 
 * @Description: 支付宝支付页面
 * 
 */
public class AlipayActivity extends Activity {

	/**
	 * Holds this activity so the anonymous tasks and the handler can use it as a Context without
	 * qualifying this.
	 */
	private Activity activity;

	private String roleId;

	private String serverId;// 服务器筛选标记

	/**
	 * Amount from the "money" extra, 0 when absent; it is sent as-is as both total_fee and the
	 * goAlipay amount, and echoed in every callback.
	 */
	private int money;// 充值金额

	/**
	 * Set once in fetchAlipayInfo's background step; the same value becomes out_trade_no in the
	 * signed order and orderid in the goAlipay request, which ties the two together.
	 */
	private String orderId;

	private String productName;// 商品名称

	private String productDesc;// 商品描述

	private String callbackUrl;// 回调地址

	private String attach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance("-----AlipayActivity-----").d("-----AlipayActivity-----");
		// Locks the screen to portrait, letting the sensor choose either portrait direction.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_alipay"));
		activity = this;

		// Extras are copied into fields because the background tasks and buildOrderInfo read them
		// later; any missing string extra stays null.
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		money = intent.getIntExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		LogUtil.getInstance("-----AlipayActivity-----").d(
				roleId + "," + serverId + "," + money + "," + productName + "," + productDesc + "," + callbackUrl + ","
						+ attach);

		// Starts the whole chain: fetch merchant data, register the order, then pay.
		fetchAlipayInfo();
	}

	/**
	 * 获取支付宝账号信息
	 */
	public void fetchAlipayInfo() {
		// The loading dialog shown here stays up through the second request and is dismissed in
		// one of the later result branches.
		DialogUtil.showLoading(AlipayActivity.this, "正在努力的加载...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode resultCode = null;
				// Generated before the request so the order id exists by the time startAlipayPay
				// builds the order string.
				orderId = generateOrderId();
				try {
					JSONObject jsonObject = new JSONObject();

					// 推送数据
					JSONObject jsonObject_c = new JSONObject();
					jsonObject_c.put("type", "zfb");
					jsonObject_c.put("appid", SDKAppService.appid);
					jsonObject_c.put("serverid", serverId);
					jsonObject_c.put("gameid", SDKAppService.gameid);
					jsonObject_c.put("userid", SDKAppService.userinfo.userid);
					jsonObject_c.put("memkey", SDKAppService.ptbkey);
					jsonObject_c.put("agent", SDKAppService.agentid);
					jsonObject_c.put("device", "2");
					jsonObject_c.put("versioncode", Constants.SDK_VERSION_CODE);

					jsonObject.put("getAlipayInfo", jsonObject_c);

					LogUtil.getInstance("-----AlipayActivity-----").d(
							"支付宝-----getAlipayInfo-----jsonObject = " + jsonObject);

					// Any exception, including a JSON error or a null userinfo, is caught below
					// and leaves resultCode null, which onPostExecute reports as a network error.
					resultCode = GameDataApi.getInstance(activity).requestAlipayInfo(jsonObject.toString());

					if (resultCode != null) {
						LogUtil.getInstance("-----AlipayActivity-----").d(
								"支付宝-----getAlipayInfo-----code = " + resultCode.code);
						LogUtil.getInstance("-----AlipayActivity-----").d(
								"支付宝-----getAlipayInfo-----msg = " + resultCode.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultCode;
			}

			@Override
			protected void onPostExecute(ResultCode resultCode) {
				// Null means the request failed or threw, so the user gets the generic network
				// message.
				if (null == resultCode) {
					try {
						DialogUtil.dismissLoading();
						Toast.makeText(activity, MessageStrings.netErrorMsg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} else if (DialogUtil.isLoading) {
					// A non-1 code while the loading dialog is still up shows the server's message
					// and stops there.
					if (resultCode.code != 1) {
						try {
							DialogUtil.dismissLoading();
							Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				}
				super.onPostExecute(resultCode);
				// Code 1 continues to payment whether or not the dialog is still showing. Any
				// other code reaches the else branch, which uses the generic network message when
				// msg is null or empty.
				if (null != resultCode && resultCode.code == 1) {
					startAlipayPay(resultCode);
				} else {
					try {
						DialogUtil.dismissLoading();
						if (resultCode.msg == null || resultCode.msg.equals("")) {
							resultCode.msg = MessageStrings.netErrorMsg;
						}
						Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Runs on the main thread from onPostExecute. Signing happens here, and any exception from
	 * building or signing shows "支付失败" with the error, restores the float view and closes the
	 * activity.
	 */
	private void startAlipayPay(final ResultCode alipayInfo) {
		try {
			String orderInfo = buildOrderInfo(alipayInfo);
			LogUtil.getInstance("-----AlipayActivity-----").d("msg = " + orderInfo);
			// The signature covers orderInfo exactly as built, so nothing may be added to or
			// reordered in that text before this call, or Alipay would get a string that does not
			// match its signature.
			String sign = RsaSigner.signData(orderInfo, alipayInfo.private_key);
			sign = URLEncoder.encode(sign);
			// Result has the form ...&it_b_pay="1m"&sign="<url-encoded sig>"&sign_type="RSA". The
			// sign fields are appended after signing and are not part of the signed text.
			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
			LogUtil.getInstance("-----AlipayActivity-----").d("支付宝-----orderInfo = " + orderInfo);
			// Final copy so the pool thread's Runnable can capture the signed order string.
			final String ORDERINFO = orderInfo;
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode resultCode = null;
					try {
						JSONObject jsonObject = new JSONObject();
						// 推送数据
						JSONObject jsonObjectPay = new JSONObject();
						jsonObjectPay.put("type", "zfb");
						jsonObjectPay.put("userid", SDKAppService.userinfo.userid);
						jsonObjectPay.put("amount", money);
						jsonObjectPay.put("roleid", roleId);
						jsonObjectPay.put("serverid", serverId);
						jsonObjectPay.put("gameid", SDKAppService.gameid);
						jsonObjectPay.put("orderid", orderId);
						jsonObjectPay.put("imei", SDKAppService.dm.imeil);
						jsonObjectPay.put("appid", SDKAppService.appid);
						jsonObjectPay.put("agent", SDKAppService.agentid);
						jsonObjectPay.put("productname", productName);
						jsonObjectPay.put("productdesc", productDesc);
						jsonObjectPay.put("attach", attach);

						// The token comes from the getAlipayInfo response and goes back with the
						// order request.
						jsonObjectPay.put("token", alipayInfo.token);
						jsonObjectPay.put("device", "2");
						jsonObjectPay.put("versioncode", Constants.SDK_VERSION_CODE);

						jsonObject.put("goAlipay", jsonObjectPay);

						LogUtil.getInstance("-----AlipayActivity-----").d(
								"支付宝-----goAlipay-----jsonObject = " + jsonObject);

						resultCode = GameDataApi.getInstance(activity).requestAlipayPay(jsonObject.toString());
						if (resultCode != null) {
							LogUtil.getInstance("-----AlipayActivity-----").d(
									"支付宝-----goAlipay-----code = " + resultCode.code);
							LogUtil.getInstance("-----AlipayActivity-----").d(
									"支付宝-----goAlipay-----msg = " + resultCode.msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultCode;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					try {
						// Closes the loading dialog opened in fetchAlipayInfo, whatever the
						// outcome.
						DialogUtil.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null == resultCode) {
						Toast.makeText(activity, MessageStrings.netErrorMsg, Toast.LENGTH_SHORT).show();
						return;
					} else if (DialogUtil.isLoading) {
						if (resultCode.code != 1) {
							Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
							return;
						}
					}

					super.onPostExecute(resultCode);
					// PayTask is started only when the server returns code 1 and its pay field
					// equals "true". Any other combination shows a failure toast, restores the
					// float view and finishes.
					if (resultCode.code == 1
							&& resultCode.pay.equals("true")) {
						ThreadPoolManager.getInstance().execute(new Runnable() {

							public void run() {
								PayTask alipay = new PayTask(AlipayActivity.this);
								// pay blocks until the Alipay flow ends, so it runs on a pool
								// thread, and the raw result string is handed to the main-thread
								// handler under what = 1000.
								String result = alipay.pay(ORDERINFO, true);
								Message msg = new Message();
								msg.what = 1000;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						});
					} else {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						YXFSDKManager.getInstance(activity).showFloatView();
						finish();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "支付失败" + e, Toast.LENGTH_SHORT).show();
			YXFSDKManager.getInstance(activity).showFloatView();
			finish();
		}
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may touch the UI and finish the activity.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000: {
				String result = (String) msg.obj;
				LogUtil.getInstance("-----AlipayActivity-----").d("支付宝-----支付宝支付回调-----result = " + result);
				PayResult paymsg = new PayResult();
				if (null != result) {
					// The result is split on ';'. From segment 0 the text between the first '{'
					// and the last '}' is parsed as the status, and from segment 1 the same is
					// taken as the memo. For example, "a={6001};b={x}" gives status 6001 and memo
					// "x".
					String[] split = result.split(";");
					int resultStatus = Integer.parseInt(split[0].substring(split[0].indexOf("{") + 1,
							split[0].lastIndexOf("}")));
					String memo = split[1].substring(split[1].indexOf("{") + 1, split[1].lastIndexOf("}"));
					// Only status 9000 counts as success. Every other status reaches paymentError
					// with that status as the code.
					if (resultStatus == 9000) {// 支付宝支付成功
						PaymentCallback paymentSuccess = new PaymentCallback();
						paymentSuccess.money = money;
						paymentSuccess.msg = memo;
						ChargeActivity.paymentListener.paymentSuccess(paymentSuccess);
					} else {// 支付宝支付失败
						PaymentErrorMsg paymentError = new PaymentErrorMsg();
						paymentError.code = resultStatus;
						paymentError.msg = memo;
						paymentError.money = money;
						ChargeActivity.paymentListener.paymentError(paymentError);
					}
					paymsg.setCode(resultStatus);
					paymsg.setMsg(memo);
					paymsg.setMoney(money);
				} else {
					// A null result still notifies both listeners, using the fixed code 88888888
					// and a message saying the outcome cannot be determined.
					PaymentErrorMsg paymentError = new PaymentErrorMsg();
					paymentError.code = 88888888;
					paymentError.msg = "无法判别充值是否成功！具体请查看后台数据";
					paymentError.money = money;
					ChargeActivity.paymentListener.paymentError(paymentError);
					paymsg.setCode(88888888);
					paymsg.setMsg("无法判别充值是否成功！具体请查看后台数据");
					paymsg.setMoney(money);
				}
				// Runs on every path through case 1, so the game always gets onPayResult with the
				// same code, memo and money that were sent to the static ChargeActivity listener.
				YXFSDKManager.getInstance(activity).showFloatView();
				YXFSDKManager.getInstance(activity).mListener.onPayResult(paymsg);
				AlipayActivity.this.finish();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单
	 * 
	 */
	private String buildOrderInfo(ResultCode resultCode) throws UnsupportedEncodingException {
		// Builds key="value" pairs joined by '&' in a fixed order, for example
		// partner="P"&out_trade_no="1700000000000" + id. Product name and description are
		// percent-decoded first, and the notify URL is UTF-8 URL-encoded.
		StringBuilder orderParameterBuilder = new StringBuilder();
		// 合作商户号
		orderParameterBuilder.append("partner").append("=").append("\"").append(resultCode.partner).append("\"");
		orderParameterBuilder.append("&out_trade_no").append("=").append("\"").append(orderId).append("\"");
		// 商品名称
		orderParameterBuilder.append("&subject").append("=").append("\"")
				.append(Uri.decode(productName)).append("\"");
		// 商品详情
		orderParameterBuilder.append("&body").append("=").append("\"")
				.append(Uri.decode(productDesc)).append("\"");
		// 商品金额
		orderParameterBuilder.append("&total_fee").append("=").append("\"").append(money).append("\"");
		// 服务器异步通知页面路径
		orderParameterBuilder.append("&notify_url").append("=").append("\"")
				.append(URLEncoder.encode("http://api.sdk.example/sdk/alipay/notify_url.php", "UTF-8")).append("\"");
		// 服务接口名称与版本
		orderParameterBuilder.append("&service").append("=").append("\"").append("mobile.securitypay.pay").append("\"");
		// 字符集
		orderParameterBuilder.append("&_input_charset").append("=").append("\"").append("UTF-8").append("\"");
		// 支付类型
		orderParameterBuilder.append("&payment_type").append("=").append("\"").append("1").append("\"");
		// 卖家帐号
		orderParameterBuilder.append("&seller_id").append("=").append("\"").append(resultCode.seller_email).append("\"");
		// 设置未付款交易的超时时间
		orderParameterBuilder.append("&it_b_pay").append("=").append("\"").append("1m");

		// Closes the quote opened for it_b_pay, whose value "1m" is appended without one.
		orderParameterBuilder.append("\"");
		return new String(orderParameterBuilder);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the signature; it must name the same algorithm RsaSigner uses.
		return "sign_type=\"RSA\"";
	}

	/**
	 * @功能:生成订单流水号
	 */
	private String generateOrderId() {
		Random random = new Random();
		// nextInt(9999) gives 0 to 9998, and % 9000 maps that to 0 to 8999, so the suffix is
		// always four digits from 1000 to 9999. For example, 9500 gives 500, which becomes 1500.
		int id = random.nextInt(9999) % 9000 + 1000;
		String date = System.currentTimeMillis() + "";
		// The millisecond timestamp plus the suffix, such as "1700000000000" + "1500"; ids from
		// the same millisecond can still repeat.
		return date + id;
	}

}
