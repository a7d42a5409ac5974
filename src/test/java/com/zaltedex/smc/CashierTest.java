/*
 * Runs HybridClientActivity and SmcPlugin under Robolectric against the server from TestSupport
 * and checks what a host sees. setUp gets the server, clears the static MobileHelper instance
 * through reflection and reports an active wifi network, so each test starts from the same device
 * state. start() builds the cashier from an intent carrying the order, "test" stage and debug
 * flag. bridge() reaches the page's "clientApp" JavaScript interface, and takeAnswer() polls it
 * until the page has local data, which is the gateway's answer to the order. The cashier tests
 * cover the splash, the result returned on finish and on the back key, ticket storage and the
 * encrypted order. The plugin tests collect each PluginResult in results and press the safe
 * keyboard's buttons by their text. Several helpers are static and package-visible because
 * CashierStartExample uses them too.
 */
package com.zaltedex.smc;

import static com.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TestSupport;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.CashierGateway;
import server.StandInServer;

/** The hybrid cashier against the stand-in gateway, and its Cordova plugin. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * The order sent to the gateway; the encryption test expects it back in the same field order
     * as orderNo=A1001&amount=6.00&subject=60元宝.
     */
    private static final String ORDER = "{\"orderNo\":\"A1001\",\"amount\":\"6.00\",\"subject\":\"60元宝\"}";
    private StandInServer server;
    /**
     * Plugin results in arrival order; tests index them by position, so every execute that calls
     * back adds exactly one entry.
     */
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The MobileHelper instance is held in a static field that would otherwise carry over
        // between tests; setAccessible lets the test clear it whatever its access.
        Field helper = Class.forName("com.zaltedex.smc.logging.MobileHelper").getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        onWifi();
    }

    /** The device is on a wifi network, as the platform reports it. */
    static void onWifi() {
        // A wifi NetworkInfo in the CONNECTED state with subtype 0 and marked available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name unset, so "WIFI" is written into the field directly for
        // code that reads getTypeName.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * setup() runs the cashier through create, start and resume, so the splash and page exist on
     * return. No request code is set, so this path returns its result only through the shadow.
     */
    static ActivityController<HybridClientActivity> start(String orderInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridClientActivity.class)
                .putExtra("orderInfo", orderInfo).putExtra("stage", "test").putExtra("isDebug", true);
        return Robolectric.buildActivity(HybridClientActivity.class, intent).setup();
    }

    static JsBridge bridge(HybridClientActivity activity) {
        // The page is assumed to be the first child of the content view; any other layout makes
        // this cast or lookup fail.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // "clientApp" is the name under which the activity registers its bridge with the WebView.
        return (JsBridge) shadowOf(page).getJavascriptInterface("clientApp");
    }

    /** What the page does once loaded: takes the gateway's answer to the order. */
    static JSONObject takeAnswer(HybridClientActivity activity) throws Exception {
        JsBridge bridge = bridge(activity);
        // A one-element array lets the lambda store the value it read; the wait ends on the first
        // non-null getLocalData and that same string is parsed.
        String[] answer = new String[1];
        waitUntil("the order answer", () -> (answer[0] = bridge.getLocalData()) != null);
        return new JSONObject(answer[0]);
    }

    private int orders() {
        return server.cashier.orders.size();
    }

    @Test
    public void splashShowsTheFirstTipUntilThePageIsReady() throws Exception {
        HybridClientActivity activity = start(ORDER).get();
        Dialog splash = activity.splashDialog;
        assertTrue(splash.isShowing());
        TextView tip = splash.findViewById(activity.getResources().getIdentifier("msg", "id", activity.getPackageName()));
        assertEquals(activity.getString(activity.getResources().getIdentifier("smc_tip_1", "string", activity.getPackageName())),
                tip.getText().toString());
        // The splash stays up until the page reports ready and the posted dismissal runs on the
        // idled looper.
        bridge(activity).ready();
        ShadowLooper.idleMainLooper();
        assertTrue(!splash.isShowing());
        // Waits for the answer so that the request the start began finishes inside this test.
        takeAnswer(activity);
    }

    @Test
    public void thePagesResultIsReturnedWithCode1002() throws Exception {
        HybridClientActivity activity = start(ORDER).get();
        JSONObject answer = takeAnswer(activity);
        // A fresh order comes back in the "unpaid" state.
        assertEquals("unpaid", answer.getString("state"));
        // Whatever string the page passes to finish() is returned unchanged as the returnValue
        // extra.
        bridge(activity).finish(answer.toString());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(HybridClientActivity.SMC_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals(answer.toString(), shadowOf(activity).getResultIntent().getStringExtra("returnValue"));
    }

    @Test
    public void theBackKeyReturnsAnAbnormalExit() throws Exception {
        HybridClientActivity activity = start(ORDER).get();
        takeAnswer(activity);
        activity.onBackPressed();
        assertEquals(HybridClientActivity.SMC_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("{\"msg\":\"异常退出\"}", shadowOf(activity).getResultIntent().getStringExtra("returnValue"));
    }

    @Test
    public void authStoresTheTicketTheGatewayIssues() throws Exception {
        // The cashier stores its device data in the app's "smc_device_info" preferences.
        SharedPreferences device = RuntimeEnvironment.getApplication().getSharedPreferences("smc_device_info", Context.MODE_PRIVATE);
        takeAnswer(start(ORDER).get());
        String ticket = device.getString("ticket", "");
        assertTrue(ticket.length() > 0);
        assertTrue(device.getString("pubKey", "").length() > 0);
        // A second start must keep the first ticket: the value after it equals the one read
        // before.
        takeAnswer(start(ORDER).get());
        assertEquals(ticket, device.getString("ticket", ""));
    }

    @Test
    public void theOrderTravelsEncryptedAndTheGatewayReadsTheSameText() throws Exception {
        JSONObject answer = takeAnswer(start(ORDER).get());
        // The gateway records the decrypted text of each order; the last entry belongs to this
        // start.
        String decrypted = server.cashier.orders.get(orders() - 1);
        // seqId and the phone numbers are only added to an order that is encrypted
        assertTrue(decrypted, decrypted.startsWith("orderNo=A1001&amount=6.00&subject=60元宝&seqId="));
        assertEquals("A1001", answer.getJSONObject("order").getString("orderNo"));
    }

    private CallbackContext callback() {
        // Each callback appends to the shared results list, so result indexes follow the order of
        // execute calls.
        return new CallbackContext(results::add);
    }

    static SmcPlugin plugin(Activity activity) {
        SmcPlugin plugin = new SmcPlugin();
        // The plugin reaches its activity only through cordova, so a lambda returning the given
        // activity is enough here.
        plugin.cordova = () -> activity;
        return plugin;
    }

    @Test
    public void encryptParamAnswersTheParamsAndRejectsWhatItCannotRead() throws Exception {
        HybridClientActivity activity = start(ORDER).get();
        takeAnswer(activity);
        SmcPlugin plugin = plugin(activity);
        // The first result must be OK with encryptedParams beginning "encryptedData="; a missing
        // params key gives JSON_EXCEPTION, and an unknown action gives ILLEGAL_ACCESS_EXCEPTION.
        plugin.execute("encryptParam", new JSONArray("[{\"params\":\"a=1&b=2\"}]"), callback());
        assertEquals(PluginResult.Status.OK, results.get(0).getStatus());
        String encrypted = results.get(0).getMessage().getString("encryptedParams");
        assertTrue(encrypted, encrypted.startsWith("encryptedData="));

        plugin.execute("encryptParam", new JSONArray("[{}]"), callback());
        assertEquals(PluginResult.Status.JSON_EXCEPTION, results.get(1).getStatus());
        plugin.execute("unknown", new JSONArray("[{}]"), callback());
        assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, results.get(2).getStatus());
    }

    /**
     * Walks the view tree depth first and adds every Button in layout order to found, which is
     * also returned, so the caller passes a new list each time. A Button is collected without
     * looking inside it.
     */
    static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Clicks the first button whose text matches exactly and stops; when no key matches it fails
     * with an AssertionError naming the key.
     */
    static void press(Dialog keyboard, String text) {
        for (Button b : buttons(keyboard.getWindow().getDecorView(), new ArrayList<>())) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + text);
    }

    @Test
    public void safeKeyboardReturnsThePasswordEncryptedOrACancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmcPlugin plugin = plugin(activity);
        JSONArray args = new JSONArray("[{\"inputId\":\"pwd\",\"tips\":\"请输入支付密码\",\"length\":6,\"changePwd\":false}]");
        // execute returns true for showSafeKeyboard; the dialog appears only after the main looper
        // is idled.
        assertTrue(plugin.execute("showSafeKeyboard", args, callback()));
        ShadowLooper.idleMainLooper();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        List<String> keys = new ArrayList<>();
        for (Button b : buttons(keyboard.getWindow().getDecorView(), new ArrayList<>())) {
            keys.add(b.getText().toString());
        }
        // containsAll checks only that the ten digits are present, whatever their order and
        // whatever other keys the keypad has.
        assertTrue(keys.containsAll(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        for (char digit : "314159".toCharArray()) {
            press(keyboard, String.valueOf(digit));
        }
        press(keyboard, "确认");
        // The confirmed entry is the first result; it reports the inputId and length it was opened
        // with, and the encrypted password decrypts back to the six digits typed.
        JSONObject result = results.get(0).getMessage();
        assertEquals("pwd", result.getString("inputId"));
        assertEquals(6, result.getInt("length"));
        assertEquals("314159", CashierGateway.decryptPassword(result.getString("encryptKey"), result.getString("encryptPwd")));

        plugin.execute("showSafeKeyboard", args, callback());
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the dialog still calls back, here as the second result with onCancel true.
        assertTrue(results.get(1).getMessage().getBoolean("onCancel"));

        // Changing a password: the first delete clears what was typed, as it clears the dots.
        plugin.execute("showSafeKeyboard", new JSONArray(args.toString().replace("\"changePwd\":false", "\"changePwd\":true")), callback());
        ShadowLooper.idleMainLooper();
        keyboard = ShadowDialog.getLatestDialog();
        // Trace: 2 and 7 are typed, the delete leaves the entry empty, and the next six keys make
        // 314159, which 确认 returns as the third result.
        for (String key : List.of("2", "7", "删除", "3", "1", "4", "1", "5", "9", "确认")) {
            press(keyboard, key);
        }
        result = results.get(2).getMessage();
        assertEquals("314159", CashierGateway.decryptPassword(result.getString("encryptKey"), result.getString("encryptPwd")));
    }
}
