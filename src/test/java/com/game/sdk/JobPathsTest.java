/*
 * Robolectric tests that run whole SDK jobs against the StandInServer from TestSupport.server():
 * init sending its report once the key is loaded, the notice dialog after a password login,
 * copying a gift code just claimed, and an SMS login of an unknown phone creating an account. Each
 * test gets a fresh server, reset singletons and a host activity from setUp.
 * YXFSDKManager.getInstance starts init, and the tests wait for its notice request through
 * TestSupport.initAnswered before driving the login or gift screens.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.view;
import static com.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ui.floatwindowUI.GiftItemActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.TelLoginActivity;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

/** Job paths of the game SDK that used to end wrong. */
@RunWith(RobolectricTestRunner.class)
public class JobPathsTest {
    /**
     * Holds what the SDK sent, such as roleReports and the SMS codes read back by codeSentTo.
     */
    private StandInServer server;
    private Activity game;
    /**
     * Records the LogincallBack of a successful login; the SMS test waits on it.
     */
    private final TestSupport.LoginRecorder listener = new TestSupport.LoginRecorder();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initLoadsTheKeyBeforeItsFirstRequests() {
        // With keyChars cleared, the key this run uses can only come from init itself.
        SDKAppService.keyChars = null;
        // The count taken before init lets the wait below react only to reports this init sends.
        int reports = server.roleReports.size();
        // the background work of init runs at once, as on a fast device
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        YXFSDKManager.getInstance(game);
        waitUntil("the init report", () -> server.roleReports.size() > reports);
        // The newest report is the one init just sent; its tracking_id must be 8.
        assertEquals(8, server.roleReports.get(server.roleReports.size() - 1).optInt("tracking_id"));
        TestSupport.initAnswered();
    }

    @Test
    public void popupNoticeAppearsAfterLogin() {
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        // The account is created through GameDataApi, so only the login itself goes through the
        // screen.
        TestSupport.registerAccount(game, "notice2026");
        YXFSDKManager.getInstance(game).showLogin(game, false, listener);
        Activity login = next(LoginActivity.class);
        ((EditText) view(login, "et_username")).setText("notice2026");
        ((EditText) view(login, "et_pwd")).setText("secret123");
        click(login, "btn_login");
        // Polls the shown dialogs, since the notice arrives only after the login request comes
        // back.
        waitUntil("the notice dialog", () -> noticeTitle() != null);
        assertEquals("开服公告", noticeTitle());
    }

    /**
     * Scans every dialog shown so far and returns the title text of the first one still showing
     * that has a tv_notic_title view, or null so waitUntil keeps polling.
     */
    private static String noticeTitle() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(ResourceUtil.getResourceId(d.getContext(), "id", "tv_notic_title"));
            if (d.isShowing() && title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void copyTakesTheCodeJustClaimed() throws Exception {
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        TestSupport.loginAccount(game, "gift2026");
        // The gift screen is opened straight from an intent carrying giftInfoId "2", the gift the
        // server hands out.
        Activity item = Robolectric.buildActivity(GiftItemActivity.class,
                new Intent().putExtra("giftInfoId", "2")).setup().get();
        TextView code = view(item, "code");
        // The get button shows only once the gift detail has loaded; clicking earlier has nothing
        // to claim.
        waitUntil("the gift detail", () -> view(item, "get").isShown());
        click(item, "get");
        // The code view fills when the claim request answers.
        waitUntil("the claimed code", () -> code.getText().length() > 0);
        click(item, "copy");
        ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the code shown on screen, and that code must be the one the
        // server issued.
        assertEquals(code.getText().toString(), clipboard.getText().toString());
        assertEquals("VIP2026B01", clipboard.getText().toString());
    }

    @Test
    public void smsLoginOfAPhoneWithoutAccountRegistersOne() {
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        YXFSDKManager.getInstance(game).showLogin(game, false, listener);
        Activity login = next(LoginActivity.class);
        click(login, "ll_tellogin_back");
        Activity tel = next(TelLoginActivity.class);
        ((EditText) view(tel, "et_username")).setText("13700001111");
        click(tel, "btn_sendcode");
        // sessionId gets text only once the send-code request has answered, which marks the code
        // as sent.
        TextView session = view(tel, "sessionId");
        waitUntil("code sent", () -> session.getText().length() > 0);
        ((EditText) view(tel, "et_sendcode")).setText(server.codeSentTo("13700001111"));
        click(tel, "btn_login");
        waitUntil("sms registration", () -> listener.loggedIn != null);
        // The new account's name is the phone number prefixed with m.
        assertEquals("m13700001111", listener.loggedIn.username);
        assertNotNull(SDKAppService.userinfo.password);
        assertTrue(SDKAppService.userinfo.password.length() >= 6);
        // The new account has no real name, so its login must end with one identity dialog.
        TestSupport.identityAsked(1);
    }
}
