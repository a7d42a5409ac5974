/*
 * Holds the decoded reply of server calls in one mutable object. Each parser method takes a
 * JSONObject, copies the keys that reply carries into matching public fields, and leaves every
 * other field as it was. Replies use one of two key schemes: short letter keys such as "a" and "b"
 * in the earlier parsers, and named keys such as "code" and "msg" in the rest, so a caller must
 * pick the method that matches the request it made. Missing or JSON-null keys become 0, 0L, false
 * or "" rather than null. A JSONException is printed and swallowed, so fields read before the
 * failing key keep their new values and later ones keep their old values.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface,Serializable{
	private static final String TAG =  "-----ResultCode-----";
	/**
	 * Set only by userLogin, smsLogin and submitIdentity. It stays false when their reply lacks
	 * "isok" or holds null there.
	 */
	public boolean isok = false;
	/**
	 * Every parser except isShowIdentity overwrites this. A missing key yields 0, and loginAccount
	 * builds its user list only when code equals 1, so a reply without a code never counts as
	 * success there.
	 */
	public int code;//标志
	/**
	 * Written, together with shut, only by isShowIdentity, which leaves code and msg untouched.
	 */
	public int frame;//是否显示实名认证
	public int shut;
	public String data;
	public String username;//帐号名
	public String password;//密码
	public String phone;//绑定的手机号
	public String sign;//登陆状态（标示符）
	public String sessionId;//（表示符）
	/**
	 * Filled from "e" in parseJson, from "login_time" in userLogin and smsLogin, and from
	 * "reg_time" in Register, so its meaning depends on which parser ran last.
	 */
	public long logintime;//登陆时间
	/**
	 * Filled from the reply key "memkey" by userLogin, smsLogin and Register.
	 */
	public String ptbkey;//平台币唯一标示
	public String msg;//提示信息
	
	public String gameName;//游戏名称
	public String userIcon;//用户图标
	/**
	 * Replaced by GiftList only after both reply arrays are found. If either array is missing,
	 * both lists keep their previous contents.
	 */
	public List<GiftInfo> giftInfos;
	public List<LogList> logLists;
	/**
	 * Rebuilt by GiftContent with the full details and by GiftPickUp with only activationCode set,
	 * so whichever of the two ran last owns it.
	 */
	public GiftInfo giftInfo;
	
	/**
	 * The list comes from Proclamation, while the single proclamation below comes from
	 * popupNotice.
	 */
	public List<Proclamation> proclamations;//公告
	public Proclamation proclamation;
	
	/**
	 * Shared by Record and payRecords; whichever of them ran last owns the list.
	 */
	public List<Order> orders;
	/**
	 * Written only by parseTTBJson, from the letter key "b".
	 */
	public String orderid;
	public String url;
	public int yxb;
	public int ptb;

	//公告红点
	public int redNoticesCount;

	public String partner;//支付宝账号
	public String seller_email;//支付宝账号
	public String private_key;//支付宝 
	public String pay;//goAlipay 接口返回支付宝支付信息..
	public String token;//支付宝 
	public String email;//邮箱
	public String emailCode;//邮箱验证码
	public String smscode;//获取短信验证码
	public String userid;//用户ID
	public String udtoken;
	/**
	 * Null on a fresh object until loginAccount sees code 1. Each entry then carries only a
	 * username and a password.
	 */
	public List<UserInfo> userList;//绑定用户列表
	 /**
	  * Filled by userLogin and Register only; smsLogin does not touch it.
	  */
	 public String choice;
	 public String wechat_key;
	 public String share;//分享
	 public String share_url;//分享链接
	 public String share_tip;//分享提示
	/**
	 * Returns null, because this type only fills itself from JSON and produces none.
	 */
	@Override
	public JSONObject buildJson() {
		return null;
	}

	/**
	 * Also returns null, like buildJson.
	 */
	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		try {
			
			// Letter-keyed login reply: "a" is the status, "b" to "d" are username, password and
			// sign, "e" is the login time, and "f" is the message.
			code = json.isNull("a") ? 0 : json.getInt("a");
			username = json.isNull("b") ? "" : json.getString("b");
			password = json.isNull("c") ? "" : json.getString("c");
			sign = json.isNull("d") ? "" : json.getString("d");
			// An empty or absent "e" gives 0 without calling getLong, which would throw on an
			// empty string and so skip the read of "f". For example, {"a":1,"e":""} leaves
			// logintime at 0 and still sets msg to "" because "f" is absent.
			if ("".equals(json.optString("e"))) {
				logintime = 0L;
			} else {
				logintime = json.isNull("e") ? 0L : json.getLong("e");	
			}
			msg = json.isNull("f") ? "" : json.getString("f");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Letter-keyed reply carrying only a status and a message; here the message sits under "b"
	 * rather than "f" as in parseJson.
	 */
	public void loginoutJson(JSONObject json) {
		try {
			code = json.isNull("a") ? 0 : json.getInt("a");
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Balance reply: "b" goes to ptb and "c" to yxb, each 0 when absent, and the message moves to
	 * "d".
	 */
	public void parseYXBJson(JSONObject json) {
	try {
		code = json.isNull("a") ? 0 : json.getInt("a");
		ptb = json.isNull("b") ? 0 : json.getInt("b");
		yxb = json.isNull("c") ? 0 : json.getInt("c");
		msg = json.isNull("d") ? "" : json.getString("d");
	} catch (JSONException e) {
		e.printStackTrace();			
	}
	}
	
	/**
	 * Same letter layout as loginoutJson.
	 */
	public void parseNowPayJson(JSONObject json) {
		try {
			code = json.isNull("a") ? 0 : json.getInt("a");
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();			
	}
	}
	
	/**
	 * Named-key counterpart that reads only "code" and "msg". isDiscountJson, getUserPwdMobile,
	 * getUserGameInfo, EditPas and PhoneBound do exactly the same.
	 */
	public void weChatPayJson(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();			
	}
	}
	
	public void isDiscountJson(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();			
	}
}
	
		/**
		 * Letter-keyed order reply: "b" is stored in orderid, "" when absent rather than null, and
		 * the message sits under "c".
		 */
		public void parseTTBJson(JSONObject json) {
		try {
			code = json.isNull("a") ? 0 : json.getInt("a");
			orderid = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();			
	}
	}

	public void getUserPwdMobile(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like getUserPwdMobile, but also keeps the "email" value, "" when absent.
	 */
	public void getUserPwdEmail(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			email = json.isNull("email") ? "" : json.getString("email");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void ForGetJson(JSONObject json){
		try {
			// Logs the whole reply before any field is read, so the log shows it even when a later
			// read throws.
			LogUtil.getInstance(TAG).d("找回密码------json = " + json);
			code = json.isNull("code") ? 0 : json.getInt("code");
			// The reply key "mobile" is stored in phone here and in the other parsers that read
			// it.
			phone = json.isNull("mobile") ? "" : json.getString("mobile");
			email = json.isNull("email") ? "" : json.getString("email");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getMobileSms(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			phone = json.isNull("mobile") ? "" : json.getString("mobile");
			// Keeps the server's "sessionid" and "smscode" next to the phone number; both stay ""
			// when the reply omits them.
			sessionId = json.isNull("sessionid") ? "" : json.getString("sessionid");
			smscode = json.isNull("smscode") ? "" : json.getString("smscode");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getUserGameInfo(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getWxInfo(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			// The reply key "appid" is stored in wechat_key.
			wechat_key = json.isNull("appid") ? "" : json.getString("appid");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户登陆
	 * @param json
	 */
	public void userLogin(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			username = json.isNull("username") ? "" : json.getString("username");
			sign = json.isNull("sign") ? "" : json.getString("sign");
			// The login time is read with getInt and widened to long. Register, by contrast, reads
			// its time with getLong.
			logintime = json.isNull("login_time") ? 0L : json.getInt("login_time");
			ptbkey = json.isNull("memkey") ? "" : json.getString("memkey");
			phone = json.isNull("mobile") ? "" : json.getString("mobile");
			email = json.isNull("email") ? "" : json.getString("email");
			gameName = json.isNull("gameName") ? "" : json.getString("gameName");
			userIcon = json.isNull("usericon") ? "" : json.getString("usericon");
			userid = json.isNull("userid") ? "" : json.getString("userid");
			udtoken = json.isNull("udtoken") ? "" : json.getString("udtoken");
			// "choice" is read here and in Register, but not in smsLogin.
			choice = json.isNull("choice") ? "" : json.getString("choice");
			
			// Becomes true only when the reply holds a true value; a missing or null key yields
			// false.
			isok = json.isNull("isok") ? false : json.getBoolean("isok");
			
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 手机短信登陆
	 * @param json
	 */
	public void smsLogin(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			username = json.isNull("username") ? "" : json.getString("username");
			// Unlike userLogin, this also reads "password" and skips "choice", so choice keeps
			// whatever an earlier call left.
			password = json.isNull("password") ? "" : json.getString("password");
			sign = json.isNull("sign") ? "" : json.getString("sign");
			logintime = json.isNull("login_time") ? 0L : json.getInt("login_time");
			ptbkey = json.isNull("memkey") ? "" : json.getString("memkey");
			phone = json.isNull("mobile") ? "" : json.getString("mobile");
			email = json.isNull("email") ? "" : json.getString("email");
			gameName = json.isNull("gameName") ? "" : json.getString("gameName");
			userIcon = json.isNull("usericon") ? "" : json.getString("usericon");
			userid = json.isNull("userid") ? "" : json.getString("userid");
			udtoken = json.isNull("udtoken") ? "" : json.getString("udtoken");
			isok = json.isNull("isok") ? false : json.getBoolean("isok");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			// Logged after all fields are set, so this line is skipped whenever any read above
			// throws.
			LogUtil.getInstance(TAG).d("smsLogin---------logintime = " + logintime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询绑定的用户名
	 * @param json
	 */
	@SuppressWarnings("unchecked")
	public void loginAccount(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			if (code == 1) {//查询绑定用户名成功
				// Runs only on code 1. getJSONArray throws if "userList" is absent, and the
				// exception is caught before userList is replaced, so the old list survives.
				JSONArray array = json.getJSONArray("userList");
				userList = new ArrayList<UserInfo>();
				// Each element must be a JSON object. A non-object element throws and leaves
				// userList holding only the entries added before it.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					UserInfo userInfo = new UserInfo();
					userInfo.username = obj.isNull("username") ? "" : obj.getString("username");
					userInfo.password = obj.isNull("password") ? "" : obj.getString("password");
					userList.add(userInfo);
				}
				// Debug output only; it reads the list just built and changes nothing.
				for (int i = 0; i < userList.size(); i++) {
					LogUtil.getInstance(TAG).d("获取绑定的用户名---userList = " + userList.get(i).username);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户注册
	 * @param json
	 */
	public void Register(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			username = json.isNull("username") ? "" : json.getString("username");
			sign = json.isNull("sign") ? "" : json.getString("sign");
			// The registration time comes from "reg_time" and shares logintime with the login
			// parsers.
			logintime = json.isNull("reg_time") ? 0L : json.getLong("reg_time");
			ptbkey = json.isNull("memkey") ? "" : json.getString("memkey");
			phone = json.isNull("mobile") ? "" : json.getString("mobile");
			email = json.isNull("email") ? "" : json.getString("email");
			gameName = json.isNull("gameName") ? "" : json.getString("gameName");
			userIcon = json.isNull("usericon") ? "" : json.getString("usericon");
			userid = json.isNull("userid") ? "" : json.getString("userid");
			udtoken = json.isNull("udtoken") ? "" : json.getString("udtoken");
			choice = json.isNull("choice") ? "" : json.getString("choice");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getEmailCode(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			email = json.isNull("email") ? "" : json.getString("email");
			// Keeps the server's session id and email code next to the email, each "" when absent.
			sessionId = json.isNull("sessionid") ? "" : json.getString("sessionid");
			emailCode = json.isNull("emailCode") ? "" : json.getString("emailCode");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void submitIdentity(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			// Same isok rule as userLogin: only an explicit true sets it.
			isok = json.isNull("isok") ? false : json.getBoolean("isok");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void userShare(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			// Only this parser writes share, from the key of the same name.
			share = json.isNull("share") ? "" : json.getString("share");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void shareLink(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			share_url = json.isNull("share_url") ? "" : json.getString("share_url");
			// The reply key "tip" is stored in share_tip.
			share_tip = json.isNull("tip") ? "" : json.getString("tip");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void EditPas(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void PhoneBound(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void uploadfile(JSONObject json){
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			userIcon = json.isNull("userIcon") ? "" : json.getString("userIcon");
			msg = json.isNull("msg") ? "" : json.getString("msg");	
			// Copies the new icon into the shared SDKAppService.userinfo, which must already be
			// set, since a NullPointerException here is not caught by the JSONException handler.
			// The copy comes after msg, so a failure reading any key above skips it.
			SDKAppService.userinfo.userIcon = userIcon;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void GiftList(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("礼包中心---Gift");
			code = json.isNull("code") ? 0 : json.getInt("code");
			gameName = json.isNull("gameName") ? "" : json.getString("gameName");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			
			LogUtil.getInstance(TAG).d("礼包中心---Gift---code = " + code);
			LogUtil.getInstance(TAG).d("礼包中心---Gift---gameName = " + gameName);
			LogUtil.getInstance(TAG).d("礼包中心---Gift---msg = " + msg);
			
			// Both arrays are fetched before either list is created. If "giftList" or "logList" is
			// missing, the exception leaves giftInfos and logLists as they were, while code,
			// gameName and msg are already updated.
			JSONArray array = json.getJSONArray("giftList");
			JSONArray arrayLogList = json.getJSONArray("logList");
			giftInfos = new ArrayList<>();
			logLists = new ArrayList<>();
			// Every gift field is stored as a string, with "" for a missing or null key, including
			// the counts total and remainGif.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				GiftInfo giftInfo = new GiftInfo();
				 giftInfo.id = obj.isNull("id") ? "" : obj.getString("id");
				 giftInfo.title = obj.isNull("title") ? "" : obj.getString("title");
				 giftInfo.gameid = obj.isNull("gameid") ? "" : obj.getString("gameid");
				 giftInfo.content = obj.isNull("content") ? "" : obj.getString("content");
				 giftInfo.method = obj.isNull("method") ? "" : obj.getString("method");
				 giftInfo.starttime = obj.isNull("starttime") ? "" : obj.getString("starttime");
				 giftInfo.endtime = obj.isNull("endtime") ? "" : obj.getString("endtime");
				 giftInfo.total = obj.isNull("total") ? "" : obj.getString("total");
				 giftInfo.remainGif = obj.isNull("remainGif") ? "" : obj.getString("remainGif");
				 giftInfo.showCode = obj.isNull("showCode") ? "" : obj.getString("showCode");
				 giftInfo.activationCode = obj.isNull("activationCode") ? "" : obj.getString("activationCode");
				
				giftInfos.add(giftInfo);
			}
			// Each log entry's "code" goes into logList.code, not into this object's status code.
			for (int i = 0; i < arrayLogList.length(); i++) {
				JSONObject obj = arrayLogList.getJSONObject(i);
				LogList logList = new LogList();
				 logList.code = obj.isNull("code") ? "" : obj.getString("code");
				 logList.title = obj.isNull("title") ? "" : obj.getString("title");
				 logList.starttime = obj.isNull("starttime") ? "" : obj.getString("starttime");
				 logList.endtime = obj.isNull("endtime") ? "" : obj.getString("endtime");
				 
				logLists.add(logList);
			}
			
			// Debug output of both lists, relying on the toString of GiftInfo and LogList.
			for (int i = 0; i < giftInfos.size(); i++) {
				LogUtil.getInstance(TAG).d("礼包中心---giftInfos = " + giftInfos.get(i).toString());
			}
			for (int i = 0; i < logLists.size(); i++) {
				LogUtil.getInstance(TAG).d("礼包中心---logLists = " + logLists.get(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void GiftContent(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("礼包中心---Gift");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			
			LogUtil.getInstance(TAG).d("礼包中心---Gift---code = " + code);
			LogUtil.getInstance(TAG).d("礼包中心---Gift---msg = " + msg);

			// giftInfo is replaced first, and its remainGif, showCode and activationCode come from
			// the top level of the reply. The descriptive fields come from the nested "giftData"
			// object, so if that object is missing, giftInfo keeps only these three values.
			giftInfo = new GiftInfo();
			giftInfo.remainGif = json.isNull("remainGif") ? "" : json.getString("remainGif");
			giftInfo.showCode = json.isNull("showCode") ? "" : json.getString("showCode");
			giftInfo.activationCode = json.isNull("activationCode") ? "" : json.getString("activationCode");
			
			JSONObject obj = json.getJSONObject("giftData");
			LogUtil.getInstance(TAG).d("礼包中心---Gift---jsonObject = " + obj);
			giftInfo.id = obj.isNull("id") ? "" : obj.getString("id");
			giftInfo.title = obj.isNull("title") ? "" : obj.getString("title");
			giftInfo.gameid = obj.isNull("gameid") ? "" : obj.getString("gameid");
			giftInfo.content = obj.isNull("content") ? "" : obj.getString("content");
			giftInfo.method = obj.isNull("method") ? "" : obj.getString("method");
			giftInfo.starttime = obj.isNull("starttime") ? "" : obj.getString("starttime");
			giftInfo.endtime = obj.isNull("endtime") ? "" : obj.getString("endtime");
			giftInfo.total = obj.isNull("total") ? "" : obj.getString("total");
			 
			LogUtil.getInstance(TAG).d("礼包中心---GiftInfo = " + giftInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void GiftPickUp(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("礼包中心---Gift");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			
			// A fresh GiftInfo with only activationCode set replaces any details that GiftContent
			// stored.
			giftInfo = new GiftInfo();
			giftInfo.activationCode = json.isNull("activationCode") ? "" : json.getString("activationCode");
			LogUtil.getInstance(TAG).d("礼包中心---Gift---activationCode = " + giftInfo.activationCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void userViewNotice(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("查看公告");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			// A missing count yields 0 here, unlike redNotices below.
			redNoticesCount = json.isNull("redNoticesCount") ? 0 :json.getInt("redNoticesCount");
			LogUtil.getInstance(TAG).d("查看公告---redNoticesCount = " + redNoticesCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void redNotices(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("公告消息红点");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			// For {"code":1} this yields -1, whereas userViewNotice would yield 0 for the same
			// reply.
			redNoticesCount = json.isNull("redNoticesCount") ? -1 :json.getInt("redNoticesCount");
			LogUtil.getInstance(TAG).d("公告消息红点---redNoticesCount = " + redNoticesCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void getAlipayInfo(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("支付宝");
			code = json.isNull("code") ? 0 : json.getInt("code");
			// The partner, seller email, key and token strings are each "" when absent.
			partner = json.isNull("partner") ? "" : json.getString("partner");
			seller_email = json.isNull("seller_email") ? "" : json.getString("seller_email");
			private_key = json.isNull("private_key") ? "" : json.getString("private_key");
			token = json.isNull("token") ? "" : json.getString("token");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void goAlipay(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("支付宝");
			code = json.isNull("code") ? 0 : json.getInt("code");
			// The "pay" value is kept exactly as returned, without further parsing.
			pay = json.isNull("pay") ? "" : json.getString("pay");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void Proclamation(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("公告---Proclamation");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			// proclamations is replaced only after "noticesList" is found. Each entry's "id"
			// becomes proid, and all values, including popup and read, are stored as strings.
			JSONArray array = json.getJSONArray("noticesList");
			proclamations = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);		
				Proclamation proclamation = new Proclamation();
				proclamation.proid = obj.isNull("id") ? "" : obj.getString("id");
				proclamation.title = obj.isNull("title") ? "" : obj.getString("title");
				proclamation.popup = obj.isNull("popup") ? "" : obj.getString("popup");
				proclamation.content = obj.isNull("content") ? "" : obj.getString("content");
				proclamation.createtime = obj.isNull("createtime") ? "" : obj.getString("createtime");
				proclamation.type = obj.isNull("type") ? "" : obj.getString("type");
				proclamation.read = obj.isNull("read") ? "" : obj.getString("read");
				proclamations.add(proclamation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void popupNotice(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("推送公告");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");
			
			// noticesInfo is itself a JSON document held as a string, so it is parsed a second
			// time below. An empty or missing value returns early and leaves proclamation
			// unchanged.
			String notices = json.isNull("noticesInfo") ? "" : json.getString("noticesInfo");
			LogUtil.getInstance(TAG).d("推送公告---noticesInfo = " + notices);
			if ("".equals(notices)||TextUtils.isEmpty(notices)) {
				return;
			}
			// A malformed string throws JSONException here, which is caught before proclamation is
			// replaced.
			JSONObject obj = new JSONObject(notices);	
			LogUtil.getInstance(TAG).d("推送公告---object = " + obj);
			proclamation = new Proclamation();
			// Only five fields are filled; unlike the entries built by Proclamation, type and read
			// are not set.
			proclamation.proid = obj.isNull("id") ? "" : obj.getString("id");
			proclamation.title = obj.isNull("title") ? "" : obj.getString("title");
			proclamation.popup = obj.isNull("popup") ? "" : obj.getString("popup");
			proclamation.content = obj.isNull("content") ? "" : obj.getString("content");
			proclamation.createtime = obj.isNull("createtime") ? "" : obj.getString("createtime");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void Record(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("充值记录---充值----Record");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");			
			// Recharge history comes from "rechargesList". payRecords fills the same orders field,
			// with the same mapping, from "records".
			JSONArray array = json.getJSONArray("rechargesList");
			LogUtil.getInstance(TAG).d("充值记录---充值---Record---array = " + array.toString());
			orders = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);		
				Order order = new Order();
				order.game = obj.isNull("game_name") ? "" : obj.getString("game_name");
				order.orderid = obj.isNull("orderid") ? "" : obj.getString("orderid");
				order.amount = obj.isNull("amount") ? "" : obj.getString("amount");
				order.status = obj.isNull("status") ? "" : obj.getString("status");
				order.create_time = obj.isNull("create_time") ? "" : obj.getString("create_time");
				// The display name under "payname" is stored in paytype, and "game_name" goes to
				// game.
				order.paytype = obj.isNull("payname") ? "" : obj.getString("payname");
				orders.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public void payRecords(JSONObject json){
		try {
			LogUtil.getInstance(TAG).d("消费记录---充值----Record");
			code = json.isNull("code") ? 0 : json.getInt("code");
			msg = json.isNull("msg") ? "" : json.getString("msg");			
			// Same mapping as Record; only the array key differs, so the two results cannot be
			// told apart by their fields.
			JSONArray array = json.getJSONArray("records");
			LogUtil.getInstance(TAG).d("消费记录---充值---Record---array = " + array.toString());
			orders = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);		
				Order order = new Order();
				order.game = obj.isNull("game_name") ? "" : obj.getString("game_name");
				order.orderid = obj.isNull("orderid") ? "" : obj.getString("orderid");
				order.amount = obj.isNull("amount") ? "" : obj.getString("amount");
				order.status = obj.isNull("status") ? "" : obj.getString("status");
				order.create_time = obj.isNull("create_time") ? "" : obj.getString("create_time");
				order.paytype = obj.isNull("payname") ? "" : obj.getString("payname");
				orders.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	public void isShowIdentity(JSONObject json){
		try {
			// Logs the full reply, then reads only frame and shut, each 0 when absent; code and
			// msg keep their previous values.
			LogUtil.getInstance(TAG).d("是否显示实名认证--isShowIdentity = " + json.toString());
			frame = json.isNull("frame") ? 0 : json.getInt("frame");
			shut = json.isNull("shut") ? 0 : json.getInt("shut");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
