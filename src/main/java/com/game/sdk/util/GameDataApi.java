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
	private static GameDataApi instance;
	private static Context context;

	private GameDataApi(Context paramContext) {
		context = paramContext;
	}

	public static GameDataApi getInstance(Context paramContext) {
		if (null == instance) {
			instance = new GameDataApi(paramContext);
		}
		if (context == null) {
			context = paramContext;
		}
		return instance;
	}
	/**
	 * 服务器返回游戏货币和平台币的兑换设置
	 */
	public ResultCode getGameGold(String paramString) {
		ResultCode localGetDataResult = null;
		try {
			JSONObject localJSONObject = new JSONObject();
			String str = postRequest("https://api.gamesdk.example/sdk/gamepay/getGameGold.php", paramString);
			if (null != str)
				localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("str = " + str);
			localGetDataResult = new ResultCode();
			localGetDataResult.parseYXBJson(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 平台币支付
	 */
	public ResultCode gamePay(String paramString1, int paramInt, String paramString2, String paramString3, String paramString4, String paramString5, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, String paramString15) {
		ResultCode localGetDataResult = null;
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("a", paramString1);
			localJSONObject.put("b", paramInt);
			localJSONObject.put("c", paramString2);
			localJSONObject.put("d", paramString3);
			localJSONObject.put("e", paramString4);
			localJSONObject.put("f", paramString5);
			localJSONObject.put("g", paramString9);
			localJSONObject.put("h", paramString10);
			localJSONObject.put("j", paramString11);
			localJSONObject.put("k", paramString12);
			localJSONObject.put("l", paramString13);
			localJSONObject.put("m", paramString14);
			localJSONObject.put("z", paramString15);
			localJSONObject.put("versioncode", "3.0");
			LogUtil.getInstance("-----GetDataImpl-----").d("sdkjson :" + localJSONObject.toString());
			String ss = postRequest("https://api.gamesdk.example/sdk/gamepay/gamePay.php", localJSONObject.toString());
			if (ss == null) {
				DialogUtil.requestFailed = true;
				return null;
			}
			DialogUtil.requestFailed = false;
			LogUtil.getInstance("-----GetDataImpl-----").d("sdkjson :" + ss);
			JSONObject localJSONObject1 = new JSONObject(ss);
			localGetDataResult = new ResultCode();
			localGetDataResult.parseTTBJson(localJSONObject1);
			LogUtil.getInstance("-----GetDataImpl-----").d("专属饭团-----code = " + localGetDataResult.code);
			LogUtil.getInstance("-----GetDataImpl-----").d("专属饭团-----msg = " + localGetDataResult.msg);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 获取折扣
	 */
	public ResultCode getDiscount(String paramString1, String paramString2, String paramString3, String paramString4) {
		ResultCode localGetDataResult = null;
		try {
			JSONObject localJSONObject1 = new JSONObject();
			localJSONObject1.put("agent", paramString1);
			localJSONObject1.put("appid", paramString2);
			localJSONObject1.put("gameid", paramString3);
			localJSONObject1.put("username", paramString4);
			localJSONObject1.put("versioncode", "3.0");
			JSONObject localJSONObject2 = new JSONObject();
			localJSONObject2.put("isDiscount", localJSONObject1);
			LogUtil.getInstance("-----GetDataImpl-----").d("获取折扣-----提交参数-----json = " + localJSONObject2.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/index/phpservice.php", localJSONObject2.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("获取折扣-----str = " + str);
			if (null != str) {
				JSONObject localJSONObject = new JSONObject(str);
				localGetDataResult = new ResultCode();
				localGetDataResult.isDiscountJson(localJSONObject);
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}


	public ResultCode weChatPay(String paramString1, int paramInt, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11)
	{
		ResultCode localGetDataResult = null;
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("agent", paramString1);
			localJSONObject.put("amount", paramInt);
			localJSONObject.put("appid", paramString2);
			localJSONObject.put("gameid", paramString3);
			localJSONObject.put("memkey", paramString4);
			localJSONObject.put("serverid", paramString5);
			localJSONObject.put("roleid", paramString6);
			localJSONObject.put("productname", paramString7);
			localJSONObject.put("username", paramString8);
			localJSONObject.put("attach", paramString9);
			localJSONObject.put("imeil", paramString10);
			localJSONObject.put("productdesc", paramString11);
			localJSONObject.put("versioncode", "3.0");
			JSONObject localJSONObject1 = new JSONObject();
			localJSONObject1.put("pay", localJSONObject);
			LogUtil.getInstance("-----GetDataImpl-----").d("微信支付-----提交参数-----json = " + localJSONObject1.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/cnbpay/phpservice.php", localJSONObject1.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("微信支付-----str = " + str);
			if (null != str) {
				JSONObject jstr = new JSONObject(str);
				localGetDataResult = new ResultCode();
				localGetDataResult.weChatPayJson(jstr);
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	/**
	 * 设置游戏货币根据 花平台币 的金额；
	 */
	public ResultCode ttbPay(String paramString1, int paramInt, String paramString2,String paramString3, String paramString4,  String paramString5,String paramString6, String paramString7,String paramString8,String paramString9,String paramString10,String paramString11,String paramString12) {
		ResultCode localGetDataResult = null;
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("a", paramString1);
			localJSONObject.put("b", paramInt);
			localJSONObject.put("c", paramString2);
			localJSONObject.put("d", paramString3);
			localJSONObject.put("e", paramString4);
			localJSONObject.put("f", paramString5);
			localJSONObject.put("g", paramString6);
			localJSONObject.put("h", paramString7);
			localJSONObject.put("j", paramString8);
			localJSONObject.put("k", paramString9);
			localJSONObject.put("l", paramString10);
			localJSONObject.put("m", paramString11);
			localJSONObject.put("z", paramString12);
			localJSONObject.put("versioncode", "3.0");
			LogUtil.getInstance("-----GetDataImpl-----").d("平台币支付-----提交-----json = " + localJSONObject.toString());
			String str = postRequest("https://api.gamesdk.example/sdk/ttbpay/ttbnew.php", localJSONObject.toString());
			if (str == null) {
				DialogUtil.requestFailed = true;
				return null;
			}
			DialogUtil.requestFailed = false;
			JSONObject localJSONObject1 = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("平台币支付-----返回-----json = " + localJSONObject1.toString());
			localGetDataResult = new ResultCode();
			localGetDataResult.parseTTBJson(localJSONObject1);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 获取qq,与tel
	 */
	public void loadServiceInfo() {
		try {
			LogUtil.getInstance("-----GetDataImpl-----").d("获取qq与tel");
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("a", SDKAppService.appid);
			localJSONObject.put("versioncode", "3.0");
			String str = postRequest("https://api.gamesdk.example/sdk/getKefu.php", localJSONObject.toString());
			LogUtil.getInstance("-----GetDataImpl-----").d("获取QQ和客服电话号码-----str = " + str);
			if (null != str) {
				String str1 = new JSONObject(str).getString("data");
				JSONObject laJson = new JSONObject(str1);
				SDKAppService.service_tel = (laJson.isNull("a") ? "4000000000" : laJson.getString("a"));
				SDKAppService.service_qq = (laJson.isNull("b") ? "10000001" : laJson.getString("b"));
				SDKAppService.ttbrate = (laJson.isNull("c") ? 10 : laJson.getInt("c"));
				SDKAppService.notice = (laJson.isNull("d") ? "" : laJson.getString("d"));
				SDKAppService.isgift = (laJson.isNull("e") ? 0 : laJson.getInt("e"));
				SDKAppService.wechat = (laJson.isNull("f") ? "" : laJson.getString("f"));
				SDKAppService.bbs_url = (laJson.isNull("g") ? "https://bbs.gameforum.example/forum.php" : laJson.getString("g"));
			}
		} catch (Exception localException) {
			SDKAppService.service_tel = "4000000000";
			SDKAppService.service_qq = "10000001";
			localException.printStackTrace();
		}
	}
	// 用户选择退出游戏
	public ResultCode logout(String paramString) {
		LogUtil.getInstance("-----GetDataImpl-----").d("loginOut = :" + "退出");
		String str = postRequest("https://api.gamesdk.example/sdk/logout.php", paramString);

		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.loginoutJson(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 忘记密码， 传递用户账号名字
	 */
	public ResultCode recoverPassword(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------result = " + localGetDataResult.code);
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.ForGetJson(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 手机找回
	 */
	public ResultCode findPasswordByMobile(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------手机找回-----result = " + localGetDataResult.code);
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.getUserPwdMobile(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 邮箱找回
	 */
	public ResultCode findPasswordByEmail(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		LogUtil.getInstance("-----GetDataImpl-----").d("忘记密码------邮箱找回-----result = " + localGetDataResult.code);
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.getUserPwdEmail(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	/**
	 * 获取手机验证码
	 */
	public ResultCode requestMobileSms(String paramString) {
		LogUtil.getInstance("-----GetDataImpl-----").d("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php");
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.getMobileSms(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 获取用户角色信息；
	 */
	public ResultCode fetchUserGameInfo(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/ad/adservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + str);
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.getUserGameInfo(localJSONObject);
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + localGetDataResult.code);
			LogUtil.getInstance("-----GetDataImpl-----").d("获取用户角色信息 = " + localGetDataResult.msg);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 用户登录
	 */
	public ResultCode requestUserLogin(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("userLogin = " + localJSONObject.toString());
			localGetDataResult.userLogin(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**
	 * 短信 登入
	 */
	public ResultCode requestSmsLogin(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("smsLogin = " + localJSONObject.toString());
			localGetDataResult.smsLogin(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestAccountLogin(String paramString) {
		LogUtil.getInstance("-----GetDataImpl-----").d("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php");
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("loginAccount = " + localJSONObject.toString());
			localGetDataResult.loginAccount(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	//加载公告数据
	public ResultCode fetchPopupNotice(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			YXFSDKManager.isConnecthaveProclation = true;
			LogUtil.getInstance("-----GetDataImpl-----").d("isConnecthaveProclation = " + YXFSDKManager.isConnecthaveProclation);
			return null;
		}
		YXFSDKManager.isConnecthaveProclation = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.popupNotice(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	public ResultCode fetchSecondaryNotice(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.popupNotice(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode fetchNoticeRedDot(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("公告消息红点-----jsonObject = " + localJSONObject.toString());
			localGetDataResult.redNotices(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestRegister(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("Register = " + localJSONObject.toString());
			localGetDataResult.Register(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode changePassword(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.EditPas(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode bindPhone(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.PhoneBound(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode bindPhoneNumber(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.PhoneBound(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode submitRealNameAuth(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.submitIdentity(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestEmailCode(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.getEmailCode(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestUserShare(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			localGetDataResult.userShare(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestShareLink(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("分享链接 = " + localJSONObject.toString());
			localGetDataResult.shareLink(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestGiftList(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + localJSONObject);
			localGetDataResult.GiftList(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestGiftContent(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + localJSONObject);
			localGetDataResult.GiftContent(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestGiftContentDetail(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("礼包中心------json = " + localJSONObject);
			localGetDataResult.GiftContent2(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestRechargeRecord(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("充值记录------json = " + localJSONObject);
			localGetDataResult.Record(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestPayRecords(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("消费记录------json = " + localJSONObject);
			localGetDataResult.payRecords(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestAlipayInfo(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("支付宝------json = " + localJSONObject);
			localGetDataResult.getAlipayInfo(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestAlipayPay(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("支付宝------json = " + localJSONObject);
			localGetDataResult.goAlipay(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestProclamation(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("公告------json = " + localJSONObject);
			localGetDataResult.Proclamation(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestViewNotice(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("查看公告------json = " + localJSONObject);
			localGetDataResult.userViewNotice(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}

	public ResultCode requestShowIdentity(String paramString) {
		String str = postRequest("https://api.gamesdk.example/sdk/cyfloatapi/phpservice.php", paramString);
		if (str == null) {
			DialogUtil.requestFailed = true;
			return null;
		}
		DialogUtil.requestFailed = false;
		ResultCode localGetDataResult = new ResultCode();
		try {
			JSONObject localJSONObject = new JSONObject(str);
			LogUtil.getInstance("-----GetDataImpl-----").d("是否显示实名认证------json = " + localJSONObject);
			localGetDataResult.isShowIdentity(localJSONObject);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localGetDataResult;
	}
	/**请求数据
	 *
	 * @param paramString1 URL地址
	 * @param paramString2   需要提交的数据
	 * @return 解密后的响应字符串，失败时为 null
	 */
	public String postRequest(String paramString1, String paramString2) {
		LogUtil.getInstance("-----GetDataImpl-----").d("开始请求 ");
		HttpURLConnection localHttpURLConnection = null;
		try {
			URL localURL = new URL(paramString1);
			localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setRequestProperty("content-type", "text/html");
			localHttpURLConnection.setConnectTimeout(30000);
			localHttpURLConnection.setReadTimeout(30 * 1000);
			// 加密并压缩后写出请求数据
			OutputStream localObject = localHttpURLConnection.getOutputStream();
			((OutputStream) localObject).write(compressBytes(StringCipher.encrypt(paramString2).getBytes()));
			((OutputStream) localObject).flush();
			((OutputStream) localObject).close();
			//获取输入流
			InputStream localInputStream = localHttpURLConnection.getInputStream();
			if (localInputStream == null) {
				LogUtil.getInstance("-----GetDataImpl-----").d("没有输入流========");
				DialogUtil.requestFailed = true;
				return null;
			}
			GZIPInputStream localGZIPInputStream = new GZIPInputStream(new BufferedInputStream(localInputStream));
			LogUtil.getInstance("-----GetDataImpl-----").d("文件解压中1。。。");
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			byte[] arrayOfByte = new byte[1024];
			int i;
			while ((i = localGZIPInputStream.read(arrayOfByte)) > 0) {
				localByteArrayOutputStream.write(arrayOfByte, 0, i);
			}
			localGZIPInputStream.close();
			localByteArrayOutputStream.close();
			localHttpURLConnection.disconnect();
			return StringCipher.decrypt(new String(localByteArrayOutputStream.toByteArray()));
		} catch (IOException localIOException) {
			LogUtil.getInstance("-----GetDataImpl-----").d("请求失败 , " + localIOException.getMessage());
			if (localHttpURLConnection != null) {
				localHttpURLConnection.disconnect(); // 失败时也关闭连接及其流
			}
			return null;
		}
	}

	/***
	 * 压缩
	 * @param paramArrayOfByte 需要压缩的数据
	 * @return 压缩后的数据，失败时为 null
	 */
	public static byte[] compressBytes(byte[] paramArrayOfByte) {
		try {
			ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			compressStream(localByteArrayInputStream, localByteArrayOutputStream);
			byte[] compressed = localByteArrayOutputStream.toByteArray();

			localByteArrayOutputStream.flush();
			localByteArrayOutputStream.close();
			localByteArrayInputStream.close();

			return compressed;
		} catch (Exception localException) {
			LogUtil.getInstance("-----GetDataImpl-----").d("数据压缩异常！");
			localException.printStackTrace();
			return null;
		}
	}

	/**压缩数据流的方法
	 *
	 * @param pis 输入流字节
	 * @param baos 输出流字节
	 * @throws IOException
	 */
	public static void compressStream(InputStream pis, OutputStream baos)
			throws IOException {
		GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(baos);
		byte[] arrayOfByte = new byte[1024];
		while (true) {
			// 从输入流读取字节
			int i = pis.read(arrayOfByte, 0, arrayOfByte.length);
			// 返回 -1 表示输入流已读完
			if (i == -1) {
				break;
			}
			// 写到字节数组，针对于输入流的压缩输出
			localGZIPOutputStream.write(arrayOfByte, 0, i);
		}
		// 写出剩余的压缩数据
		localGZIPOutputStream.finish();
		localGZIPOutputStream.close();
	}

	/**
	 * @param pid   压缩数据的输入流
	 * @return    解压并解密后的字符串
	 */
	public static String decompressStream(InputStream pid) {
		try {
			if (pid == null) {
				LogUtil.getInstance("-----GetDataImpl-----").d("没有输入流========");
				DialogUtil.requestFailed = true;
				return null;
			}
			GZIPInputStream localGZIPInputStream = new GZIPInputStream(new BufferedInputStream(pid));
			LogUtil.getInstance("-----GetDataImpl-----").d("文件解压中1。。。");
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			byte[] arrayOfByte = new byte[1024];
			int i;
			while ((i = localGZIPInputStream.read(arrayOfByte)) > 0) {
				localByteArrayOutputStream.write(arrayOfByte, 0, i);
			}
			localGZIPInputStream.close();
			localByteArrayOutputStream.close();
			String str2 = new String(localByteArrayOutputStream.toByteArray());
			return StringCipher.decrypt(str2);
		} catch (IOException localIOException) {
			LogUtil.getInstance("-----GetDataImpl-----").d("解压文件异常:" + localIOException.getMessage());
			DialogUtil.requestFailed = true;
			localIOException.printStackTrace();
		}

		return null;
	}
}
