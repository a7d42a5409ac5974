/*
 * Connects a secure keyboard dialog to a Cordova callback. show posts a ShowKeyboardRunnable,
 * handed this object, onto the activity's UI thread. The dialog callbacks then answer the
 * JavaScript side, and every reply carries the inputId given at construction so the caller can
 * tell which field responded.
 */
package com.zaltedex.smc.keyboard;

import android.app.Activity;

import com.zaltedex.smc.logging.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全键盘操作类
 */
public class Safekeyboard implements SafekeyboardDialog.OnPasswordCallback {

    private static final String TAG = "keyboard";
    private static final boolean SETTING_RANDOMKEY = true;
    private static final boolean SETTING_ENABLE_BTN_STATE = true;
    private String inputId;
    private CallbackContext cordovaCallback;

    public Safekeyboard(CallbackContext callbackContext, String inputId) {
        this.inputId = inputId;
        this.cordovaCallback = callbackContext;
    }

    /**
     * 显示安全键盘
     */
    public boolean show(Activity activity, int passwordLength, String btnText, boolean requestFullScreen) {
        try {
            // Returns true once the runnable is queued, not once the keyboard is visible; an
            // exception while queuing is logged and yields false.
            activity.runOnUiThread(new ShowKeyboardRunnable(this, activity, passwordLength, btnText, requestFullScreen));
            return true;
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    @Override
    public void onPasswordEncryptFinish(String encryptKey, String encryptPwd, int keyLength) {
        try {
            JSONObject json = new JSONObject();
            json.put("encryptKey", encryptKey);
            json.put("encryptPwd", encryptPwd);
            json.put("inputId", inputId);
            // The key length is reported under the plain key "length".
            json.put("length", keyLength);
            cordovaCallback.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
        } catch (JSONException e) {
            // If building the JSON fails, only the JSON_EXCEPTION status is sent, without inputId.
            cordovaCallback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    @Override
    public void onCancel() {
        try {
            JSONObject json = new JSONObject();
            // Cancellation still uses status OK, so the receiver must check the onCancel key.
            json.put("onCancel", true);
            json.put("inputId", inputId);
            cordovaCallback.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
        } catch (JSONException e) {
            cordovaCallback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
}
