/*
 * Robolectric tests that open each SDK screen family the way the SDK starts it, through showLogin,
 * showPay, the float ball and its menu, or a direct intent, and check that the views the screens
 * look up by resource name exist. setUp resets the singletons, starts the server, builds a host
 * game activity and waits for init, so every test begins with an initialised SDK. loggedIn fills
 * SDKAppService's login state by hand for the screens that need a user, without a server login.
 * TestSupport.next builds each screen from the intent the previous step started, so each step also
 * asserts which screen was started.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.TestSupport;
import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.touch;
import static com.game.sdk.TestSupport.view;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.GiftActivity;
import com.game.sdk.ui.floatwindowUI.NoticeActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.FPEmailActivity;
import com.game.sdk.ui.mainUI.FPPhoneActivity;
import com.game.sdk.ui.mainUI.FPResultActivity;
import com.game.sdk.ui.mainUI.ForgetPasActivity;
import com.game.sdk.ui.mainUI.ForgetPasChooseActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.PtbActivity;
import com.game.sdk.ui.mainUI.RegisterActivity;
import com.game.sdk.ui.mainUI.TelLoginActivity;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each screen family opens the way the SDK starts it, with the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The host activity the SDK is started from; showLogin, showPay and the float ball all use it.
     */
    private Activity game;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
    }

    @Test
    public void loginScreenAndItsRegisterAndPhoneLoginScreensOpen() {
        // A null listener is passed; opening the screens needs no login result.
        YXFSDKManager.getInstance(game).showLogin(game, false, null);
        Activity login = next(LoginActivity.class);
        EditText username = login.findViewById(ResourceUtil.getResourceId(login, "id", "et_username"));
        assertNotNull(username);
        view(login, "et_pwd");
        view(login, "rl_login");

        // The register link must start RegisterActivity, whose pager has three pages.
        click(login, "ll_telregister_back");
        Activity register = next(RegisterActivity.class);
        ViewPager pager = view(register, "viewpager");
        assertEquals(3, pager.getAdapter().getCount());
        view(register, "btn_send_code");
        // A second copy of the register screen is recreated, as after a configuration change, and
        // must rebuild its send-code button.
        ActivityController<RegisterActivity> restored = Robolectric.buildActivity(RegisterActivity.class, register.getIntent()).setup();
        view(restored.recreate().get(), "btn_send_code");

        // The login screen stays usable after starting the register screen; its phone-login link
        // must start TelLoginActivity.
        click(login, "ll_tellogin_back");
        Activity tel = next(TelLoginActivity.class);
        view(tel, "btn_sendcode");
    }

    @Test
    public void passwordRecoveryScreensOpenFromTheLoginScreen() {
        YXFSDKManager.getInstance(game).showLogin(game, false, null);
        Activity login = next(LoginActivity.class);
        click(login, "btn_forget");
        Activity forget = next(ForgetPasActivity.class);
        view(forget, "username");

        // The chooser is opened directly with a phone and an empty email.
        Intent choose = new Intent(forget, ForgetPasChooseActivity.class)
                .putExtra("username", "u1").putExtra("phone", "13800000000").putExtra("email", "");
        Activity chooser = Robolectric.buildActivity(ForgetPasChooseActivity.class, choose).setup().get();
        // The phone choice must start FPPhoneActivity carrying the username over.
        click(chooser, "phone_bound");
        Activity phone = next(FPPhoneActivity.class);
        assertEquals("u1", ((TextView) view(phone, "username")).getText().toString());
        // With the email empty, the email choice must start FPResultActivity.
        click(chooser, "email_bound");
        next(FPResultActivity.class);
        // The email screen must open with its extras without throwing; nothing else is checked.
        Robolectric.buildActivity(FPEmailActivity.class, new Intent().putExtra("username", "u1").putExtra("email", "a@b.cn")).setup();
    }

    /**
     * Sets only the login fields the screens read; no ptbkey is set and no request is made.
     */
    private void loggedIn() {
        UserInfo user = new UserInfo();
        user.username = "player1";
        user.userid = "1";
        SDKAppService.userinfo = user;
        SDKAppService.logincallBack = new LogincallBack();
        SDKAppService.isLogin = true;
    }

    @Test
    public void payScreenOpensFromShowPayAndLeadsToPlatformCoinPay() {
        loggedIn();
        // The charge screen must show the logged-in username.
        YXFSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "60元宝", "a", null);
        Activity charge = next(ChargeActivity.class);
        assertEquals("player1", ((TextView) view(charge, "tv_username")).getText().toString());
        click(charge, "fan");
        click(charge, "btn_goto_pay");
        Activity ptb = next(PtbActivity.class);
        view(ptb, "tv_pay");

        // The description and the attach field are optional.
        YXFSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", null, null, null);
        next(ChargeActivity.class);
    }

    /**
     * Shows the float ball, lets the main looper add its window, then finds the ball among the
     * window manager's views.
     */
    private View floatBall() {
        FloatManager.getInstance(game).show();
        ShadowLooper.idleMainLooper();
        return TestSupport.floatBall(game);
    }

    @Test
    public void draggingTheFloatBallMovesItToAnEdgeAndOnlyATapOpensTheMenu() {
        loggedIn();
        View ball = floatBall();
        // Presses at x 10 and drags to x 260 on the same row before lifting.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 120, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 260, 200);
        touch(ball, MotionEvent.ACTION_UP, 260, 200);
        // A drag must start no activity, and the ball must stay visible and attached to its
        // window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertNotNull(ball.getRootView().getParent());
        // After the drag the window must sit at one screen edge, x 0 or the full screen width.
        int x = ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).x;
        assertTrue("at x " + x, x == 0 || x == DisplayUtil.getScreenWidth(game));

        // Pressing and lifting at the same point counts as a tap and must open the float menu.
        touch(ball, MotionEvent.ACTION_DOWN, 260, 200);
        touch(ball, MotionEvent.ACTION_UP, 260, 200);
        next(FloatActivity.class);
    }

    @Test
    public void floatBallOpensTheMenuAndUserCentreTabs() {
        loggedIn();
        floatBall().performClick();
        ShadowLooper.idleMainLooper();
        Activity floatMenu = next(FloatActivity.class);
        // The menu's user_center label shows the username set by loggedIn.
        assertEquals("player1", ((TextView) view(floatMenu, "user_center")).getText().toString());
        click(floatMenu, "user_center_ll");
        Activity center = next(UserCenterActivity.class);
        ViewPager pager = view(center, "viewpager");
        // Five pages; each entry of pageViews is a view that page builds, in pager order.
        assertEquals(5, pager.getAdapter().getCount());
        String[] pageViews = {"circle_img", "charge_list", "consume_list", "pas_old", "phone_bound"};
        for (int i = 0; i < pageViews.length; i++) {
            // Idling after switching pages lets the pager build the page before its view is looked
            // up.
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            view(center, pageViews[i]);
        }
    }

    @Test
    public void giftAndNoticeListsOpenFromTheFloatMenu() {
        loggedIn();
        // The float menu is built directly instead of through the ball.
        Activity floatMenu = Robolectric.buildActivity(FloatActivity.class).setup().get();
        click(floatMenu, "gift");
        Activity gift = next(GiftActivity.class);
        ViewPager pager = view(gift, "viewPager");
        // The gift pager gets its adapter only once the gift list has loaded; two pages are
        // expected.
        TestSupport.waitUntil("gift list", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        view(gift, "gift_list");

        click(floatMenu, "notice");
        Activity notice = next(NoticeActivity.class);
        view(notice, "mylist");
    }

    @Test
    public void customerServiceOpensTheServicePageWhosePhoneLinkDials() throws Exception {
        loggedIn();
        Activity floatMenu = Robolectric.buildActivity(FloatActivity.class).setup().get();
        click(floatMenu, "customer_service");
        CustomerServiceActivity service = (CustomerServiceActivity) next(CustomerServiceActivity.class);
        // The customer service screen must load the service page from the API host.
        String url = shadowOf((WebView) view(service, "wv_content")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.gamesdk.example/sdk/cyfloatapi/customerService.html?"));
        // The loaded page is fetched and searched for its phone_alert call; the digits it passes
        // are captured.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher phone = Pattern.compile("customerService\\.phone_alert\\('([0-9]+)'\\)").matcher(page);
        assertTrue(page, phone.find());

        // CALL_PHONE is granted before phone_alert is called, which must then start an ACTION_CALL
        // intent for exactly that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        service.phone_alert(phone.group(1));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + phone.group(1), dial.getDataString());
    }
}
