/*
 * Sends the SDK's requests to its backend over HTTP POST and turns each reply into a ResultCode.
 * Every request goes through postRequest, which encrypts the text with StringCipher, gzips it and
 * posts it, then gunzips and decrypts the reply. The caller parses that reply into a JSONObject
 * and hands it to the matching ResultCode parser. Most methods record the outcome in the shared
 * static flag DialogUtil.requestFailed: true when postRequest returned null, false otherwise.
 * fetchPopupNotice reports through YXFSDKManager.isConnecthaveProclation instead, and
 * loadServiceInfo writes its results into static fields of SDKAppService. Callers reach the class
 * through getInstance, which keeps one instance and a static Context.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataApi
{
	/**
	 * Single shared instance, created lazily by the first getInstance call and then returned to
	 * every later caller.
	 */
	private static GameDataApi instance;
	/**
	 * Static, so all callers see one Context; the constructor sets it on first creation and
	 * getInstance refills it only while it is null.
	 */
	private static Context context;

	private GameDataApi(Context ctx) {
		context = ctx;
	}

	/**
	 * On the first call this creates the instance with ctx. Later calls never replace a Context
	 * that is already set, so passing a different Context afterwards changes nothing unless the
	 * stored one is null.
	 */
	public static GameDataApi getInstance(Context ctx) {
		if (null == instance) {
			instance = new GameDataApi(ctx);
		}
		if (context == null) {
			context = ctx;
		}
		return instance;
	}
	/**
	 * 服务器返回游戏货币和平台币的兑换设置
	 */
	public ResultCode getGameGold(String params) {
		ResultCode result = null;
		try {
			// Starts as an empty object so parseYXBJson still runs when postRequest returns null;
			// a failed request therefore yields a non-null ResultCode parsed from {}, and
			// DialogUtil.requestFailed is not touched.
			JSONObject json = new JSONObject();
			String str = postRequest("https://api.gamesdk.example/sdk/gamepay/getGameGold.php", params);
			// A reply that is not valid JSON throws in the next line, before result is assigned,
			// so the method then returns null; an exception inside parseYXBJson instead returns
			// the already-created result.
			if (null != str)
				json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("str = " + str);
			result = new ResultCode();
			result.parseYXBJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 平台币支付
	 */
	public ResultCode gamePay(String payType, int amount, String imei, String appid, String agent, String username, String roleid, String serverid, String gameid, String productname, String productdesc, String attach, String sign) {
		// Builds the payload itself rather than taking a JSON string. Each argument goes under a
		// one-letter key in argument order (a through h, then j through m, and z for sign), plus
		// versioncode. ttbPay sends exactly the same layout to a different endpoint.
		ResultCode result = null;
		try {
			JSONObject request = new JSONObject();
			request.put("a", payType);
			request.put("b", amount);
			request.put("c", imei);
			request.put("d", appid);
			request.put("e", agent);
			request.put("f", username);
			request.put("g", roleid);
			request.put("h", serverid);
			request.put("j", gameid);
			request.put("k", productname);
			request.put("l", productdesc);
			request.put("m", attach);
			request.put("z", sign);
			request.put("versioncode", Constants.SDK_VERSION_CODE);
			LogUtil.getInstance("-----GetDataImpl-----").d("sdkjson :" + request.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/gamepay/gamePay.php", request.toString());
			// A null reply sets the shared failure flag and returns at once; any reply clears the
			// flag before parsing, so a later JSON error still leaves requestFailed false.
			if (str == null) {
				DialogUtil.requestFailed = true;
				return null;
			}
			DialogUtil.requestFailed = false;
			LogUtil.getInstance("-----GetDataImpl-----").d("sdkjson :" + str);
			// Invalid JSON throws here, before result is assigned, so the caller gets null while
			// requestFailed is already false.
			JSONObject response = new JSONObject(str);
			result = new ResultCode();
			// ttbPay uses the same parser, so both payment paths read their replies the same way.
			result.parseTTBJson(response);
			LogUtil.getInstance("-----GetDataImpl-----").d("专属饭团-----code = " + result.code);
			LogUtil.getInstance("-----GetDataImpl-----").d("专属饭团-----msg = " + result.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取折扣
	 */
	public ResultCode getDiscount(String agent, String appid, String gameid, String username) {
		ResultCode result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("agent", agent);
			params.put("appid", appid);
			params.put("gameid", gameid);
			params.put("username", username);
			params.put("versioncode", Constants.SDK_VERSION_CODE);
			// The four fields and versioncode are nested under a single isDiscount key, giving a
			// body of the form {"isDiscount":{"agent":...,"versioncode":...}}.
			JSONObject request = new JSONObject();
			request.put("isDiscount", params);
			LogUtil.getInstance("-----GetDataImpl-----").d("获取折扣-----提交参数-----json = " + request.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/index/phpservice.php", request.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("获取折扣-----str = " + str);
			// Unlike most methods here, a null reply leaves DialogUtil.requestFailed untouched and
			// simply returns null.
			if (null != str) {
				JSONObject response = new JSONObject(str);
				result = new ResultCode();
				result.isDiscountJson(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Sends twelve values plus versioncode, nested under a pay key; the imei argument is stored
	 * under the key imeil. A null reply and an invalid JSON reply both return null, and
	 * requestFailed is not changed.
	 */
	public ResultCode weChatPay(String agent, int amount, String appid, String gameid, String memkey, String serverid, String roleid, String productname, String username, String attach, String imei, String productdesc)
	{
		ResultCode result = null;
		try {
			JSONObject pay = new JSONObject();
			pay.put("agent", agent);
			pay.put("amount", amount);
			pay.put("appid", appid);
			pay.put("gameid", gameid);
			pay.put("memkey", memkey);
			pay.put("serverid", serverid);
			pay.put("roleid", roleid);
			pay.put("productname", productname);
			pay.put("username", username);
			pay.put("attach", attach);
			pay.put("imeil", imei);
			pay.put("productdesc", productdesc);
			pay.put("versioncode", Constants.SDK_VERSION_CODE);
			JSONObject request = new JSONObject();
			request.put("pay", pay);
			LogUtil.getInstance("-----GetDataImpl-----").d("微信支付-----提交参数-----json = " + request.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/cnbpay/phpservice.php", request.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("微信支付-----str = " + str);
			if (null != str) {
				JSONObject response = new JSONObject(str);
				result = new ResultCode();
				result.weChatPayJson(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置游戏货币根据 花平台币 的金额；
	 */
	public ResultCode ttbPay(String payType, int amount, String imei,String appid, String agent,  String username,String roleid, String serverid,String gameid,String productname,String productdesc,String attach,String sign) {
		// Same payload as gamePay, key for key, but posted to a different endpoint. The reply is
		// logged only after it parses, so invalid JSON skips that log and result stays null.
		ResultCode result = null;
		try {
			JSONObject request = new JSONObject();
			request.put("a", payType);
			request.put("b", amount);
			request.put("c", imei);
			request.put("d", appid);
			request.put("e", agent);
			request.put("f", username);
			request.put("g", roleid);
			request.put("h", serverid);
			request.put("j", gameid);
			request.put("k", productname);
			request.put("l", productdesc);
			request.put("m", attach);
			request.put("z", sign);
			request.put("versioncode", Constants.SDK_VERSION_CODE);
			LogUtil.getInstance("-----GetDataImpl-----").d("平台币支付-----提交-----json = " + request.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/ttbpay/ttbnew.php", request.toString());
			if (str == null) {
				DialogUtil.requestFailed = true;
				return null;
			}
			DialogUtil.requestFailed = false;
			JSONObject response = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("平台币支付-----返回-----json = " + response.toString());
			result = new ResultCode();
			result.parseTTBJson(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取qq,与tel
	 */
	public void loadServiceInfo() {
		try {
			LogUtil.getInstance("-----GetDataImpl-----").d("获取qq与tel");
			JSONObject request = new JSONObject();
			// Reads the app id from the static SDKAppService.appid, so that value has to be set
			// before this runs.
			request.put("a", SDKAppService.appid);
			request.put("versioncode", Constants.SDK_VERSION_CODE);
			String str = postRequest("https://api.gamesdk.example/sdk/getKefu.php", request.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("获取QQ和客服电话号码-----str = " + str);
			// A null reply skips the whole block, so every SDKAppService field keeps its previous
			// value.
			if (null != str) {
				// The payload sits under data, which is read as a string and parsed again;
				// org.json's getString renders a nested object as its JSON text, so both a nested
				// object and a JSON string are accepted.
				String data = new JSONObject(str).getString("data");
				JSONObject info = new JSONObject(data);
				// isNull is true both for a missing key and for an explicit JSON null, and either
				// case falls back to a fixed default. For example, a data object without c leaves
				// ttbrate at 10.
				SDKAppService.service_tel = (info.isNull("a") ? "4000000000" : info.getString("a"));
				SDKAppService.service_qq = (info.isNull("b") ? "10000001" : info.getString("b"));
				SDKAppService.ttbrate = (info.isNull("c") ? 10 : info.getInt("c"));
				SDKAppService.notice = (info.isNull("d") ? "" : info.getString("d"));
				SDKAppService.isgift = (info.isNull("e") ? 0 : info.getInt("e"));
				SDKAppService.wechat = (info.isNull("f") ? "" : info.getString("f"));
				SDKAppService.bbs_url = (info.isNull("g") ? "https://bbs.gameforum.example/forum.php" : info.getString("g"));
			}
		} catch (Exception e) {
			// Any failure lands here, such as a missing data key or a non-numeric c or e. Only the
			// telephone and QQ fields are reset; fields assigned before the failing line keep
			// their new values, and the later fields keep whatever they held before.
			SDKAppService.service_tel = "4000000000";
			SDKAppService.service_qq = "10000001";
			e.printStackTrace();
		}
	}
	// 用户选择退出游戏
	public ResultCode logout(String params) {
		LogUtil.getInstance("-----GetDataImpl-----").d("loginOut = :" + "退出");
		// The body is exactly the caller's params; this method adds nothing to them.
		String str = postRequest("https://api.gamesdk.example/sdk/logout.php", params);

		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		// result exists before parsing, so a reply that is not valid JSON returns an unparsed
		// ResultCode rather than null. Null comes back only when postRequest returned null. Most
		// methods below follow this pattern.
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			result.loginoutJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 忘记密码， 传递用户账号名字
	 */
	public ResultCode recoverPassword(String params) {
		// Posts to the endpoint shared by most of the account, notice, gift and payment methods
		// below. The request body is the caller's params unchanged, so everything the server needs
		// must already be in them.
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------result = " + result.code);
		try {
			JSONObject json = new JSONObject(str);
			// Only the parser (ForGetJson) separates this from the other methods that share this
			// endpoint.
			result.ForGetJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 手机找回
	 */
	public ResultCode findPasswordByMobile(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------手机找回-----result = " + result.code);
		try {
			JSONObject json = new JSONObject(str);
			// Same flow as recoverPassword; only the parser differs.
			result.getUserPwdMobile(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 邮箱找回
	 */
	public ResultCode findPasswordByEmail(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------邮箱找回-----result = " + result.code);
		try {
			JSONObject json = new JSONObject(str);
			// Same flow as findPasswordByMobile, parsed with getUserPwdEmail.
			result.getUserPwdEmail(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取手机验证码
	 */
	public ResultCode requestMobileSms(String params) {
		LogUtil.getInstance("-----GetDataImpl-----").d("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php");
		// The endpoint is logged first, so the log shows which request was attempted even when the
		// post fails.
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// getMobileSms fills the result; if the reply is not JSON, the result stays unparsed.
			result.getMobileSms(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取用户角色信息；
	 */
	public ResultCode fetchUserGameInfo(String params) {
		// Uses a different endpoint from the account methods but the same null check, flag update
		// and parse pattern.
		String str = postRequest("https://api.gamesdk.example/sdk/ad/adservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + str);
			JSONObject json = new JSONObject(str);
			result.getUserGameInfo(json);
			// code and msg are logged only after a successful parse; a JSON error skips both logs.
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + result.code);
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + result.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 用户登录
	 */
	public ResultCode requestUserLogin(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("userLogin = " + json.toString());
			// Only userLogin parsing separates this from the other login paths.
			result.userLogin(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 短信 登入
	 */
	public ResultCode requestSmsLogin(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("smsLogin = " + json.toString());
			// Same flow as requestUserLogin, parsed with smsLogin.
			result.smsLogin(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestAccountLogin(String params) {
		LogUtil.getInstance("-----GetDataImpl-----").d("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php");
		// Same flow as the other login methods, parsed with loginAccount after the endpoint is
		// logged.
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("loginAccount = " + json.toString());
			result.loginAccount(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	//加载公告数据
	public ResultCode fetchPopupNotice(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		// A null reply sets YXFSDKManager.isConnecthaveProclation instead of
		// DialogUtil.requestFailed, so a failure here leaves the shared dialog flag as the
		// previous request left it.
		if (str == null) {
			YXFSDKManager.isConnecthaveProclation = true;
			LogUtil.getInstance("-----GetDataImpl-----").d("isConnecthaveProclation = " + YXFSDKManager.isConnecthaveProclation);
			return null;
		}
		YXFSDKManager.isConnecthaveProclation = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			result.popupNotice(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Parses with popupNotice just like fetchPopupNotice, but reports failure through
	 * DialogUtil.requestFailed.
	 */
	public ResultCode fetchSecondaryNotice(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			result.popupNotice(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode fetchNoticeRedDot(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("公告消息红点-----jsonObject = " + json.toString());
			// redNotices fills the result; the raw reply is logged first for inspection.
			result.redNotices(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestRegister(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("Register = " + json.toString());
			// Register parses the reply after it is logged.
			result.Register(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode changePassword(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// EditPas fills the result; nothing is logged on this path.
			result.EditPas(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode bindPhone(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// Parsed with PhoneBound, the same parser that bindPhoneNumber uses.
			result.PhoneBound(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same endpoint and the same PhoneBound parser as bindPhone; the two methods behave the same.
	 */
	public ResultCode bindPhoneNumber(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			result.PhoneBound(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode submitRealNameAuth(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// submitIdentity fills the result from the reply.
			result.submitIdentity(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestEmailCode(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// getEmailCode fills the result from the reply.
			result.getEmailCode(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestUserShare(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			// userShare fills the result; the reply is not logged here.
			result.userShare(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestShareLink(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("分享链接 = " + json.toString());
			// shareLink fills the result after the reply is logged.
			result.shareLink(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestGiftList(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + json);
			// The three gift methods share one log label and differ only in their parser.
			result.GiftList(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestGiftContent(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + json);
			// Parsed with GiftContent.
			result.GiftContent(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestGiftPickUp(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + json);
			// Parsed with GiftPickUp.
			result.GiftPickUp(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestRechargeRecord(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("充值记录------json = " + json);
			// Record parses the recharge list.
			result.Record(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestPayRecords(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("消费记录------json = " + json);
			// payRecords parses the spending list; the flow matches requestRechargeRecord.
			result.payRecords(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestAlipayInfo(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("支付宝------json = " + json);
			// getAlipayInfo fills the result.
			result.getAlipayInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestAlipayPay(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("支付宝------json = " + json);
			// goAlipay fills the result; requestAlipayInfo shares this endpoint and log label.
			result.goAlipay(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestProclamation(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("公告------json = " + json);
			// Proclamation parses the reply.
			result.Proclamation(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestViewNotice(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("查看公告------json = " + json);
			// userViewNotice parses the reply.
			result.userViewNotice(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ResultCode requestShowIdentity(String params) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", params);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode result = new ResultCode();
		try {
			JSONObject json = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("是否显示实名认证------json = " + json);
			// isShowIdentity parses the reply.
			result.isShowIdentity(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**请求数据
	 *
	 * @param url URL地址
	 * @param data   需要提交的数据
	 * @return 解密后的响应字符串，失败时为 null
	 */
	public String postRequest(String url, String data) {
		// Returns the decrypted reply text. Returns null when the input stream is null, and also
		// when any IOException occurs during connect, write, read or gzip; in the null-stream case
		// it also sets DialogUtil.requestFailed itself.
		LogUtil.getInstance("-----GetDataImpl-----").d("开始请求 ");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput(true) must come before getOutputStream so the POST body can be written.
			connection.setDoOutput(true);
			connection.setRequestProperty("content-type", "text/html");
			// Connect and read both time out after 30000 ms, so a stalled server ends in an
			// IOException, which the catch below turns into null.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30 * 1000);
			// 加密并压缩后写出请求数据
			OutputStream body = connection.getOutputStream();
			// Order matters. The text is encrypted first, turned into bytes with the platform
			// default charset, then gzipped. The reply is undone in reverse: gunzip, bytes to
			// text, decrypt.
			body.write(compressBytes(StringCipher.encrypt(data).getBytes()));
			body.flush();
			body.close();
			//获取输入流
			InputStream input = connection.getInputStream();
			if (input == null) {
				LogUtil.getInstance("-----GetDataImpl-----").d("没有输入流========");
				DialogUtil.requestFailed = true;
				return null;
			}
			// The reply body must be gzip data; a body without a gzip header throws ZipException,
			// an IOException, and so also yields null.
			GZIPInputStream gzip = new GZIPInputStream(new BufferedInputStream(input));
			LogUtil.getInstance("-----GetDataImpl-----").d("文件解压中1。。。");
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int i;
			// Reads at most 1024 bytes per call until read returns -1 at end of stream. For
			// example, a 2500-byte unzipped reply needs at least three reads.
			while ((i = gzip.read(chunk)) > 0) {
				output.write(chunk, 0, i);
			}
			gzip.close();
			output.close();
			connection.disconnect();
			// Bytes are decoded with the platform default charset, matching the getBytes call used
			// for the request.
			return StringCipher.decrypt(new String(output.toByteArray()));
		} catch (IOException e) {
			LogUtil.getInstance("-----GetDataImpl-----").d("请求失败 , " + e.getMessage());
			// The connection is disconnected on this failure path as well as after a successful
			// read.
			if (connection != null) {
				connection.disconnect(); // 失败时也关闭连接及其流
			}
			return null;
		}
	}

	/***
	 * 压缩
	 * @param data 需要压缩的数据
	 * @return 压缩后的数据，失败时为 null
	 */
	public static byte[] compressBytes(byte[] data) {
		// Wraps compressStream for an in-memory array. Any exception, not only IOException, is
		// logged and returns null.
		try {
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			compressStream(input, output);
			// toByteArray still works after compressStream has closed output, because closing a
			// ByteArrayOutputStream does not affect its buffer.
			byte[] compressed = output.toByteArray();

			output.flush();
			output.close();
			input.close();

			return compressed;
		} catch (Exception e) {
			LogUtil.getInstance("-----GetDataImpl-----").d("数据压缩异常！");
			e.printStackTrace();
			return null;
		}
	}

	/**压缩数据流的方法
	 *
	 * @param input 输入流字节
	 * @param output 输出流字节
	 * @throws IOException
	 */
	public static void compressStream(InputStream input, OutputStream output)
			throws IOException {
		// The gzip wrapper writes into the caller's output; closing it at the end also closes
		// output, while input is left open.
		GZIPOutputStream gzip = new GZIPOutputStream(output);
		byte[] chunk = new byte[1024];
		while (true) {
			// 从输入流读取字节
			int i = input.read(chunk, 0, chunk.length);
			// 返回 -1 表示输入流已读完
			if (i == -1) {
				// read returns -1 only at end of input. For example, a 2500-byte
				// ByteArrayInputStream is written as 1024, 1024 and 452 bytes, then the loop stops
				// here.
				break;
			}
			// 写到字节数组，针对于输入流的压缩输出
			gzip.write(chunk, 0, i);
		}
		// 写出剩余的压缩数据
		gzip.finish();
		// close after finish releases the deflater and closes the wrapped output stream.
		gzip.close();
	}

	/**
	 * @param input   压缩数据的输入流
	 * @return    解压并解密后的字符串
	 */
	public static String decompressStream(InputStream input) {
		// Performs the same gunzip, decode and decrypt steps as the reply half of postRequest, on
		// a stream the caller supplies. The stream is closed through gzip.close only when the read
		// succeeds.
		try {
			if (input == null) {
				LogUtil.getInstance("-----GetDataImpl-----").d("没有输入流========");
				// A null stream counts as a failed request and sets the shared flag, as
				// postRequest does.
				DialogUtil.requestFailed = true;
				return null;
			}
			GZIPInputStream gzip = new GZIPInputStream(new BufferedInputStream(input));
			LogUtil.getInstance("-----GetDataImpl-----").d("文件解压中1。。。");
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int i;
			// Same chunked copy as postRequest: up to 1024 bytes per read until end of stream.
			while ((i = gzip.read(chunk)) > 0) {
				output.write(chunk, 0, i);
			}
			gzip.close();
			output.close();
			return StringCipher.decrypt(new String(output.toByteArray()));
		} catch (IOException e) {
			LogUtil.getInstance("-----GetDataImpl-----").d("解压文件异常:" + e.getMessage());
			// Unlike postRequest, an IOException here also sets DialogUtil.requestFailed to true
			// before falling through to the null return.
			DialogUtil.requestFailed = true;
			e.printStackTrace();
		}

		return null;
	}
}
