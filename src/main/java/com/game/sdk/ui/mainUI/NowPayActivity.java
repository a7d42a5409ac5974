/*
 * Starts a WeChat payment as soon as the screen is created. onCreate reads role, server, amount
 * and product details from the launching Intent. startPay then makes an order id, and
 * requestPayment calls the payment API on a background thread. On a result code of 1, the returned
 * message is opened as a URL in WebFullActivity and this screen finishes. Otherwise a toast shows
 * the error and the screen stays open.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;

import java.util.Random;

public class NowPayActivity extends Activity {



    private static  String cachedOrderId = null;
    private static ProgressDialog progressDialog = null;
    private  String orderId;

    private String roleId;
    private String serverId;
    private int money;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private String attach;
    private Context appContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.getInstance("-----NowPayActivity-----").d("-----NowPayActivity-----");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(ResourceUtil.getResourceId(this,"layout","yxf_activity_alipay"));

        appContext= getApplicationContext();
        // 接收参数
        Intent intent = getIntent();

        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // A missing "money" extra yields 0, which is passed on unchanged to the payment call.
        money = intent.getIntExtra("money", 0);

        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        LogUtil.getInstance("-----NowPayActivity-----").d(roleId + "," + serverId + "," + money + "," + productName + "," + productDesc + "," + callbackUrl + "," + attach);
        // Payment begins here with no user action on this screen.
        startPay();
    }

    public void startPay() {
        orderId = generateOrderId();
        requestPayment();
    }

    private void requestPayment() {
        // doInBackground runs the network call off the main thread, and onPostExecute runs back on
        // the main thread, where starting activities and showing toasts is allowed.
        new AsyncTask<Void, ResultCode, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                // Reads static values from SDKAppService, including the logged-in user's name; any
                // exception is printed and turned into null, which onPostExecute treats as
                // failure.
                try {
                    return GameDataApi.getInstance(appContext).weChatPay(SDKAppService.agentid, money, SDKAppService.appid, SDKAppService.gameid, SDKAppService.ptbkey, serverId, roleId, productName, SDKAppService.userinfo.username, attach, SDKAppService.dm.imeil,productDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Only code 1 counts as success; msg then holds the page URL, and money is
                // forwarded as charge_money.
                if (null != resultCode && resultCode.code == 1) {
                    LogUtil.getInstance("-----NowPayActivity-----").d("code.msg = " + resultCode.msg);
                    Intent intent_WebView = new Intent(NowPayActivity.this, WebFullActivity.class);
                    intent_WebView.putExtra("charge_money",money);
                    intent_WebView.putExtra("url", resultCode.msg);
                    startActivity(intent_WebView);
                    finish();
                }  else {
                    // A null result shows the generic MessageStrings.requestFailed text, otherwise
                    // the server's msg.
                    String temp = resultCode == null ? MessageStrings.requestFailed : resultCode.msg;
                    Toast.makeText(appContext, temp, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }


    // 当前时间戳加四位随机数
    private String generateOrderId() {
        String str = "";
        Random rand = new Random();
        // nextInt(9999) gives 0 to 9998, and the next line maps it into 1000 to 9999.
        int tempOrderId = rand.nextInt(9999);
        // Arithmetic runs left to right before concatenation, so % 9000 gives 0 to 8999 and + 1000
        // gives a four-digit number before + "" makes it a string, e.g. 9500 → 500 → 1500.
        str = tempOrderId % 9000 + 1000 + "";
        // The millisecond timestamp is prefixed, so the id is the timestamp digits followed by the
        // four random digits.
        str = System.currentTimeMillis() + str;
        return str;
    }

}
