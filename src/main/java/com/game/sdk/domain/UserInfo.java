/*
 * Serializable account record whose string fields default to empty text rather than null.
 * outInfoToJson combines the identity and device fields with the app and game ids and the SDK
 * version code to build the logout request body.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Constants;

/** 登录的用户信息
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String username = "";
    public String password = "";
    public String userid = "";
    public String phone = "";
    public String email = "";
    public String userIcon = "";
    public String gameName = "";
    /** 充值页面: "0" 通用, "1" 专属
     */
    public String choice = "";
    public String imeil = "";
    public String deviceinfo = "";
    public String agent = "";
    public boolean isok;

    /** 注销请求的内容
     */
    public JSONObject outInfoToJson() {
        JSONObject json = new JSONObject();
        JSONObject out = new JSONObject();
        try {
            json.put("username", username);
            json.put("userid", userid);
            json.put("imei", imeil);
            json.put("deviceinfo", deviceinfo);
            json.put("agent", agent);
            json.put("appid", SDKAppService.appid);
            json.put("gameid", SDKAppService.gameid);
            json.put("device", 2);
            json.put("versioncode", Constants.SDK_VERSION_CODE);
            // The shape is {"logout":{"username":...,"device":2,...}}; if a put fails, the
            // exception is only printed and the returned object lacks this key.
            out.put("logout", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }
}
