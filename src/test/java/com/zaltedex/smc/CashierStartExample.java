/*
 * Acts as the host app for the hybrid cashier and prints each step instead of asserting anything.
 * The cashier is started twice through the host's startActivityForResult. The first run ends when
 * the page finishes with the gateway's answer; the second ends with the back key after the ticket
 * from the first run is stored. The Smc plugin then runs encryptParam with good params, an unknown
 * action, encryptParam without params, and two safe-keyboard sessions, one confirmed and one
 * cancelled. Each step prints what the host would see: the splash tip, the stored ticket, the
 * order as the gateway read it, each plugin result and the decrypted password. The wifi setup,
 * bridge lookup, answer wait and key presses come from CashierTest's static helpers.
 */
package com.zaltedex.smc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TestSupport;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.CashierGateway;
import server.StandInServer;

/**
 * Start: plays the host's part for the hybrid cashier. A host activity starts HybridClientActivity for a
 * result, the page says ready and returns the gateway's answer; a second start ends with the back key; then
 * the Smc plugin is called as Cordova would. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierStartExample {
    /**
     * The order the host hands over; the gateway later records it as the query string
     * orderNo=A1001&amount=6.00&subject=60元宝 followed by seqId.
     */
    private static final String ORDER = "{\"orderNo\":\"A1001\",\"amount\":\"6.00\",\"subject\":\"60元宝\"}";

    private static void print(String text) {
        System.out.println("[HOST] " + text);
    }

    /**
     * Under Robolectric, startActivityForResult only records the intent, so the recorded intent is
     * taken back and the cashier is built from it with the same extras the host set.
     */
    private static HybridClientActivity startCashier(Activity host) {
        Intent intent = new Intent(host, HybridClientActivity.class).putExtra("orderInfo", ORDER)
                .putExtra("stage", "test").putExtra("isDebug", true);
        host.startActivityForResult(intent, HybridClientActivity.SMC_REQUEST_CODE);
        // The intent is read from the host's shadow; if another activity start were pending first,
        // the wrong intent would be built.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HybridClientActivity.class, started).setup().get();
    }

    /**
     * Reads the result code and the SMC_RETURN_VALUE extra that the cashier set when it finished.
     */
    private static void result(HybridClientActivity cashier) {
        print("result code " + shadowOf(cashier).getResultCode() + ", returnValue "
                + shadowOf(cashier).getResultIntent().getStringExtra(HybridClientActivity.SMC_RETURN_VALUE));
    }

    @Test
    public void run() throws Exception {
        StandInServer server = TestSupport.server();
        // Wifi must be reported before the cashier starts, as it is in CashierTest's setUp.
        CashierTest.onWifi();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        HybridClientActivity cashier = startCashier(host);
        // The tip view id is resolved by its name "msg" at run time through getIdentifier, as the
        // test class does.
        TextView tip = cashier.splashDialog.findViewById(cashier.getResources().getIdentifier("msg", "id", cashier.getPackageName()));
        print("splash shown: " + tip.getText());
        JsBridge page = CashierTest.bridge(cashier);
        page.ready();
        // ready() posts work to the main thread, so the looper is idled before the splash state is
        // printed.
        ShadowLooper.idleMainLooper();
        print("page ready, splash showing: " + cashier.splashDialog);
        JSONObject answer = CashierTest.takeAnswer(cashier);
        print("page took the gateway's answer: " + answer);
        // The ticket is read from the host's "smc_device_info" preferences; an empty string means
        // none was stored.
        print("auth answered by the gateway: ticket stored in smc_device_info = "
                + host.getSharedPreferences("smc_device_info", Context.MODE_PRIVATE).getString("ticket", ""));
        // The gateway's last recorded order is the one this start sent.
        print("gateway read the order as: " + server.cashier.orders.get(server.cashier.orders.size() - 1));
        page.finish(answer.toString());
        ShadowLooper.idleMainLooper();
        result(cashier);

        // This start runs after the first one stored a ticket; CashierTest checks that the stored
        // ticket stays the same across two starts.
        HybridClientActivity second = startCashier(host);
        CashierTest.takeAnswer(second);
        print("second start, with the ticket: gateway read the order as: "
                + server.cashier.orders.get(server.cashier.orders.size() - 1));
        // The back key sets the returnValue {"msg":"异常退出"} with SMC_RESULT_CODE, as CashierTest
        // asserts.
        second.onBackPressed();
        result(second);

        SmcPlugin plugin = CashierTest.plugin(host);
        List<PluginResult> results = new ArrayList<>();
        // Each result is both printed and kept, because the keyboard step below reads the last
        // one.
        CallbackContext callback = new CallbackContext(r -> {
            results.add(r);
            print("plugin result " + r);
        });
        print("exec encryptParam [{\"params\":\"a=1&b=2\"}]");
        // CashierTest expects OK here with encryptedParams beginning "encryptedData=",
        // ILLEGAL_ACCESS_EXCEPTION for "pay", and JSON_EXCEPTION when params is missing.
        plugin.execute("encryptParam", new JSONArray("[{\"params\":\"a=1&b=2\"}]"), callback);
        print("exec pay (unknown action)");
        plugin.execute("pay", new JSONArray("[{}]"), callback);
        print("exec encryptParam without params");
        plugin.execute("encryptParam", new JSONArray("[{}]"), callback);

        JSONArray keyboardArgs = new JSONArray("[{\"inputId\":\"pwd\",\"tips\":\"请输入支付密码\",\"length\":6,\"changePwd\":false}]");
        print("exec showSafeKeyboard " + keyboardArgs);
        plugin.execute("showSafeKeyboard", keyboardArgs, callback);
        // The keyboard dialog is shown through the main looper, so it exists only after idling.
        ShadowLooper.idleMainLooper();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        StringBuilder keys = new StringBuilder();
        // Lists every button in the dialog in layout order, digits and control keys alike.
        for (Button b : CashierTest.buttons(keyboard.getWindow().getDecorView(), new ArrayList<>())) {
            keys.append(b.getText()).append(' ');
        }
        print("keypad: " + keys.toString().trim());
        for (char digit : "314159".toCharArray()) {
            CashierTest.press(keyboard, String.valueOf(digit));
        }
        CashierTest.press(keyboard, "确认");
        // After 确认 the last result holds encryptKey and encryptPwd, which decryptPassword turns
        // back into 314159.
        JSONObject typed = results.get(results.size() - 1).getMessage();
        print("gateway decrypts the password to: "
                + CashierGateway.decryptPassword(typed.getString("encryptKey"), typed.getString("encryptPwd")));
        print("exec showSafeKeyboard, then close");
        plugin.execute("showSafeKeyboard", keyboardArgs, callback);
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog sends a result with onCancel true through the same callback, which
        // prints it.
        ShadowDialog.getLatestDialog().cancel();
    }
}
