package com.game.sdk;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.PtbActivity;
import com.game.sdk.util.GameDataApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private PaymentCallback paid;

    /** A new account logged in through GameDataApi, as the login screen does. */
    static void login(Activity game, String username, String password) throws Exception {
        GameDataApi api = GameDataApi.getInstance(game);
        JSONObject reg = new JSONObject().put("username", username).put("password", password).put("versioncode", "3.0");
        api.requestRegister(new JSONObject().put("userAndOneRegister", reg).toString());
        JSONObject login = new JSONObject().put("username", username).put("password", password).put("versioncode", "3.0");
        ResultCode rc = api.requestUserLogin(new JSONObject().put("userLogin", login).toString());
        assertEquals(1, rc.code);
        com.game.sdk.domain.UserInfo user = new com.game.sdk.domain.UserInfo();
        user.username = rc.username;
        user.userid = rc.userid;
        SDKAppService.userinfo = user;
        SDKAppService.ptbkey = rc.ptbkey;
        SDKAppService.logincallBack = new com.game.sdk.domain.LogincallBack();
        SDKAppService.isLogin = true;
    }

    @Test
    public void platformCoinPaymentIsRefusedWithoutCoinsAndAcceptedAfterATopUp() throws Exception {
        TestSupport.resetSingletons();
        StandInServer server = TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        login(game, "payer2026", "secret123");
        SDKAppService.ttb = 0;

        OnPaymentListener listener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallback callback) {
                paid = callback;
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
            }
        };
        YXFSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "60元宝", "a1", listener);
        Activity charge = next(ChargeActivity.class);
        click(charge, "fan");
        click(charge, "btn_goto_pay");
        Activity ptb = next(PtbActivity.class);
        click(ptb, "tv_pay");
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        next(ChargeWebActivity.class);
        ResultCode refused = GameDataApi.getInstance(game).ttbPay("ptb", 60, "", "1001", "", "payer2026", "r1", "s1", "2001", "元宝", "", "", "");
        assertEquals(0, refused.code);
        assertEquals("余额不足", refused.msg);
        assertNull(paid);

        server.credit("payer2026", 100, 0);
        click(charge, "btn_goto_pay");
        ptb = next(PtbActivity.class);
        click(ptb, "tv_refresh");
        waitUntil("balance", () -> SDKAppService.ttb == 100);
        click(ptb, "tv_pay");
        waitUntil("payment", () -> paid != null);
        assertEquals(6, paid.money);
        JSONObject gold = new JSONObject().put("a", "1001").put("b", "payer2026").put("c", "2001");
        assertEquals(40, GameDataApi.getInstance(game).getGameGold(gold.toString()).ptb);
    }
}
