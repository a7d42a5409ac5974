/*
 * Implements the SDK result callbacks by logging each result's toString, so every result passed in
 * must be non-null. The role callback does one more thing: it passes the RoleResult on to
 * GetInfoActivity.appendResult.
 */
package com.game.sdk.util;

import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;

/**
 * sdk结果回调
 */
public class SdkResultListener implements YXFSDKListener {

	@Override
	public void onLoginResult(LoginResult loginResult) {
		LogUtil.getInstance("-----RoloeTestListener-----").d("LoginResult = " + loginResult.toString());
	}

	@Override
	public void onRegitserResult(RegisterResult registerResult) {
		LogUtil.getInstance("-----RoloeTestListener-----").d("RegisterResult = " + registerResult.toString());
	}

	@Override
	public void onPayResult(PayResult payResult) {
		LogUtil.getInstance("-----RoloeTestListener-----").d("PayResult = " + payResult.toString());
	}

	@Override
	public void onRoleResult(RoleResult roleResult) {
		LogUtil.getInstance("-----RoloeTestListener-----").d("RoleResult = " + roleResult.toString());
		if(GetInfoActivity.class != null){
			// The role result is handed over through a static method, so no activity instance is
			// held here.
			GetInfoActivity.appendResult(roleResult);
		}
	}

	@Override
	public void onSwitchResult() {
		LogUtil.getInstance("-----RoloeTestListener-----").d("切换账号回调");
	}

	@Override
	public void onLoginOut() {
		LogUtil.getInstance("-----RoloeTestListener-----").d("退出回调");
	}

}
