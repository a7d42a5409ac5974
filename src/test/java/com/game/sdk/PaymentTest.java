/*
 * Robolectric tests of the SDK's payment screens against StandInServer: refused payments and
 * retrying them, a platform-coin payment that passes after a top-up, the user-centre records of
 * both, and a WeChat payment through its web order page. Outcomes reach the listener below, which
 * is set into ChargeActivity.paymentListener when a pay screen is opened straight from an intent,
 * or passed to showPay otherwise. Each test resets the singletons, starts its own server, logs in
 * a new account and waits for init before paying.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.view;
import static com.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.GameCurrencyActivity;
import com.game.sdk.ui.mainUI.NowPayActivity;
import com.game.sdk.ui.mainUI.PtbActivity;
import com.game.sdk.ui.mainUI.WebFullActivity;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Last success the SDK reported; stays null while no payment has gone through.
     */
    private PaymentCallback paid;
    /**
     * Last error the SDK reported; it carries the server's msg, a code and the order's money.
     */
    private PaymentErrorMsg refused;

    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallback callback) {
            paid = callback;
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            refused = msg;
        }
    };

    /**
     * Builds the extras a pay screen reads when it is opened directly instead of through
     * ChargeActivity; money is an int extra of 6, while showPay takes it as the string "6".
     */
    private static Intent order(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("roleid", "r1").putExtra("money", 6)
                .putExtra("serverid", "s1").putExtra("productname", "元宝").putExtra("productdesc", "")
                .putExtra("fcallbackurl", "").putExtra("attach", "a1");
    }

    @Test
    public void aPaymentTheServerRefusesIsReportedAndCanBeRetried() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        TestSupport.loginAccount(game, "refused2026");
        ChargeActivity.paymentListener = listener;
        SDKAppService.ttb = 100; // an out-of-date balance: the server holds none
        // The platform-coin screen trusts the local balance of 100 and sends the order, which the
        // server refuses.
        Activity ptb = Robolectric.buildActivity(PtbActivity.class, order(PtbActivity.class)).setup().get();
        click(ptb, "tv_pay");
        waitUntil("the refusal", () -> refused != null);
        assertEquals("余额不足", refused.msg);
        // The latest dialog is the result shown for the refusal; closing it through btn_sure must
        // leave tv_pay enabled so the user can pay again.
        Dialog result = ShadowDialog.getLatestDialog();
        result.findViewById(ResourceUtil.getResourceId(ptb, "id", "btn_sure")).performClick();
        assertTrue(view(ptb, "tv_pay").isEnabled());

        // With no game currency at a rate of 10, the game-currency screen refuses the order.
        SDKAppService.yxb = 0;
        SDKAppService.ttbrate = 10;
        Activity yxb = Robolectric.buildActivity(GameCurrencyActivity.class, order(GameCurrencyActivity.class)).setup().get();
        click(yxb, "tv_pay");
        // The toast is checked straight after the click, with no wait for a request, and the
        // button must stay enabled.
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertTrue(view(yxb, "tv_pay").isEnabled());
    }

    @Test
    public void platformCoinPaymentIsRefusedWithoutCoinsAndAcceptedAfterATopUp() throws Exception {
        TestSupport.resetSingletons();
        StandInServer server = TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        TestSupport.loginAccount(game, "payer2026");
        // A zero local balance makes the platform-coin screen refuse.
        SDKAppService.ttb = 0;

        YXFSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "60元宝", "a1", listener);
        Activity charge = next(ChargeActivity.class);
        // fan is clicked before btn_goto_pay, the same order the screen test uses to reach the
        // platform-coin screen.
        click(charge, "fan");
        click(charge, "btn_goto_pay");
        Activity ptb = next(PtbActivity.class);
        click(ptb, "tv_pay");
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // After the refusal a ChargeWebActivity must have started.
        next(ChargeWebActivity.class);
        // Sending the same order straight through GameDataApi shows that the server refuses it
        // too, with code 0, and that no success reaches the listener.
        ResultCode refused = GameDataApi.getInstance(game).ttbPay("ptb", 60, "", "1001", "", "payer2026", "r1", "s1", "2001", "元宝", "", "", "");
        assertEquals(0, refused.code);
        assertEquals("余额不足", refused.msg);
        assertNull(paid);

        // Credits 100 platform coins on the server, so the next attempt can only pass once the
        // screen refreshes its balance.
        server.credit("payer2026", 100, 0);
        click(charge, "btn_goto_pay");
        ptb = next(PtbActivity.class);
        // tv_refresh reloads the balance; paying before ttb reads 100 would be refused locally
        // again.
        click(ptb, "tv_refresh");
        waitUntil("balance", () -> SDKAppService.ttb == 100);
        click(ptb, "tv_pay");
        waitUntil("payment", () -> paid != null);
        assertEquals(6, paid.money);
        // Queries the gold left with the same values passed to ttbPay above, under the keys a, b
        // and c: the 100 credited less the 60 this 6-money order costs leaves 40.
        JSONObject gold = new JSONObject().put("a", "1001").put("b", "payer2026").put("c", "2001");
        assertEquals(40, GameDataApi.getInstance(game).getGameGold(gold.toString()).ptb);
    }

    @Test
    public void theUserCentreListsATopUpAndAPlatformCoinPayment() throws Exception {
        TestSupport.resetSingletons();
        StandInServer server = TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        TestSupport.loginAccount(game, "records2026");
        // The credit of 100 becomes the top-up row, and paying the order afterwards adds the
        // consumption row.
        server.credit("records2026", 100, 0);
        ChargeActivity.paymentListener = listener;
        SDKAppService.ttb = 100;
        Activity ptb = Robolectric.buildActivity(PtbActivity.class, order(PtbActivity.class)).setup().get();
        click(ptb, "tv_pay");
        waitUntil("payment", () -> paid != null);

        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ViewPager tabs = view(center, "viewpager");
        // Each row holds a pager index, the id of the list on that page and the amount its single
        // record must show: 100 for the top-up and 60 for the payment.
        String[][] lists = {{"1", "charge_list", "100"}, {"2", "consume_list", "60"}};
        for (String[] list : lists) {
            tabs.setCurrentItem(Integer.parseInt(list[0]));
            // Pages fill their lists after a request, so the wait runs until the list exists and
            // has rows.
            waitUntil(list[1], () -> {
                ListView rows = center.findViewById(ResourceUtil.getResourceId(center, "id", list[1]));
                return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            });
            ListView rows = view(center, list[1]);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals(list[2], ((Order) rows.getAdapter().getItem(0)).amount);
        }
    }

    @Test
    public void aWeChatPaymentIsPaidOnlyFromItsOrderPageAndLeavingThePageReportsAFailure() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        TestSupport.loginAccount(game, "wechat2026");
        ChargeActivity.paymentListener = listener;
        // NowPayActivity does not show the order itself; it starts WebFullActivity with the order
        // page.
        Robolectric.buildActivity(NowPayActivity.class, order(NowPayActivity.class)).setup();
        waitUntil("the order page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity page = next(WebFullActivity.class);
        WebView web = view(page, "wechat_webview");
        // The order page's web view must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's script bridge is registered as sdk; its back method is called through
        // reflection as page script would.
        Object bridge = shadowOf(web).getJavascriptInterface("sdk");
        Method back = bridge.getClass().getMethod("back");
        back.setAccessible(true);
        // While another page is loading, back must not report the payment.
        client.onPageStarted(web, "https://elsewhere.example/pay", null);
        back.invoke(bridge);
        assertNull(paid);
        // Once the order page itself is loading again, back reports the success with the order's
        // money.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        back.invoke(bridge);
        assertEquals(6, paid.money);

        // From here, starting an intent that nothing resolves throws, as on a device without the
        // WeChat app; the client must still take over the weixin: link and return true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        // A second page built from the same intent, left by the back key, reports the failure to
        // the listener with code 201 and the money 6.
        Activity again = Robolectric.buildActivity(WebFullActivity.class, page.getIntent()).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(201, refused.code);
        assertEquals(6, refused.money);
    }
}
