/*
 * Drives account flows end to end under Robolectric. Each test opens SDK screens through
 * YXFSDKManager, types into fields found by resource name and clicks buttons. It then waits for
 * the background request's effect: a started activity, a toast, the login listener or server
 * state. listener.loggedIn is the main signal; openLogin clears it, so after a refused attempt it
 * stays null. Some steps call GameDataApi directly to create accounts on the server or to read
 * them back.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.waitUntil;
import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.floatwindowUI.EmailBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneUnbundActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.ui.mainUI.FPPhoneActivity;
import com.game.sdk.ui.mainUI.ForgetPasActivity;
import com.game.sdk.ui.mainUI.ForgetPasChooseActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.RegisterActivity;
import com.game.sdk.ui.mainUI.TelLoginActivity;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Accounts through the app's screens and GameDataApi against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity game;
    private StandInServer server;
    /**
     * Records the user the login callback reports; one instance serves every login in a test.
     */
    private final TestSupport.LoginRecorder listener = new TestSupport.LoginRecorder();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = TestSupport.server();
        // The host is a plain Activity fully set up by Robolectric; getInstance binds the SDK
        // manager to it before TestSupport.initAnswered runs.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
    }

    private Activity openLogin() {
        // Cleared first so a later wait on loggedIn sees only a login from this screen, and a
        // refused attempt leaves it null.
        listener.loggedIn = null;
        YXFSDKManager.getInstance(game).showLogin(game, false, listener);
        return next(LoginActivity.class);
    }

    /**
     * Finds the field by resource name under root. The cast fails if the view is not an EditText,
     * and a missing id gives a null-pointer failure.
     */
    private static void type(View root, String id, String text) {
        ((EditText) root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id))).setText(text);
    }

    /**
     * Each call opens a fresh login screen, which also clears loggedIn.
     */
    private void passwordLogin(String username, String password) {
        Activity login = openLogin();
        type(login.getWindow().getDecorView(), "et_username", username);
        type(login.getWindow().getDecorView(), "et_pwd", password);
        click(login, "btn_login");
    }

    @Test
    public void registeredAccountLogsInChangesPasswordAndTheOldOneFails() {
        Activity login = openLogin();
        click(login, "ll_telregister_back");
        Activity register = next(RegisterActivity.class);
        ViewPager pager = view(register, "viewpager");
        // Page 1 of the register pager is selected, and the wait lets the pager create its pages.
        pager.setCurrentItem(1);
        TestSupport.waitUntil("user page", () -> pager.getChildCount() >= 2);
        View userPage = null;
        // Picks the page with a focusable user-name field and no code field, which is the
        // name-and-password form. A page without et_username fails on isFocusable, and if several
        // pages match, the last one wins. If none matches, userPage stays null and typing into it
        // fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View name = page.findViewById(ResourceUtil.getResourceId(register, "id", "et_username"));
            if (page.findViewById(ResourceUtil.getResourceId(register, "id", "et_code")) == null && name.isFocusable()) {
                userPage = page;
            }
        }
        type(userPage, "et_username", "player2026");
        type(userPage, "et_pwd", "secret123");
        userPage.findViewById(ResourceUtil.getResourceId(register, "id", "btn_game_in")).performClick();
        // Registration is confirmed once SDKAppService.userinfo names the new account.
        waitUntil("registered", () -> SDKAppService.userinfo != null && "player2026".equals(SDKAppService.userinfo.username));

        passwordLogin("player2026", "secret123");
        waitUntil("login", () -> listener.loggedIn != null);
        assertEquals("player2026", listener.loggedIn.username);

        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ViewPager tabs = view(center, "viewpager");
        // Tab 3 holds the password form; the wait is on pas_old appearing in the activity.
        tabs.setCurrentItem(3);
        TestSupport.waitUntil("edit page", () -> center.findViewById(ResourceUtil.getResourceId(center, "id", "pas_old")) != null);
        View root = center.getWindow().getDecorView();
        type(root, "pas_old", "secret123");
        type(root, "pas_new", "better456");
        type(root, "pas_new_again", "better456");
        click(center, "submit");
        // Success shows only as the toast, which says the password was changed and asks the user
        // to log in again.
        waitUntil("password changed", () -> "修改密码成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        passwordLogin("player2026", "better456");
        waitUntil("login with the new password", () -> listener.loggedIn != null);

        // The old password is now refused. The toast reports a wrong account or password, and
        // loggedIn, cleared by openLogin, stays null.
        passwordLogin("player2026", "secret123");
        waitUntil("refusal shown", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(listener.loggedIn);
        TestSupport.identityAsked(3);
    }

    /** An account registered by phone: its user name is the number, its password phone123. */
    private void phoneAccount(String mobile) throws Exception {
        // Requests a code for the number with operatetype 0, then registers using the sessionId
        // and smscode from that response; result code 1 counts as success.
        GameDataApi api = GameDataApi.getInstance(game);
        JSONObject sms = new JSONObject().put("username", "").put("appid", "1001").put("mobile", mobile)
                .put("operatetype", 0).put("versioncode", "3.0");
        ResultCode code = api.requestMobileSms(new JSONObject().put("getMobileSms", sms).toString());
        JSONObject reg = new JSONObject().put("mobile", mobile).put("password", "phone123")
                .put("sessionid", code.sessionId).put("smscode", code.smscode).put("versioncode", "3.0");
        assertEquals(1, api.requestRegister(new JSONObject().put("mobileRegister", reg).toString()).code);
    }

    /** The activity the app starts next, once its background request has finished. */
    private static Activity nextAfterRequest(Class<?> expected) {
        // The activity starts only after a background request, so the wait polls Robolectric for
        // any started activity before next takes it.
        waitUntil(expected.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** What the server holds for an account: its bound phone and e-mail, as password recovery reads them. */
    private ResultCode held(String username) throws Exception {
        // Reads the account through the password-recovery call; the returned ResultCode carries
        // its phone and email, which are "" when unbound.
        JSONObject q = new JSONObject().put("username", username).put("appid", "1001").put("versioncode", "3.0");
        return GameDataApi.getInstance(game).recoverPassword(new JSONObject().put("forgetPwd", q).toString());
    }

    @Test
    public void smsCodeLogsInTheAccountBoundToThePhone() throws Exception {
        phoneAccount("13912345678");

        Activity login = openLogin();
        click(login, "ll_tellogin_back");
        Activity tel = next(TelLoginActivity.class);
        type(tel.getWindow().getDecorView(), "et_username", "13912345678");
        click(tel, "btn_sendcode");
        TextView session = view(tel, "sessionId");
        // sessionId fills once the send request returns, which marks that the server has issued a
        // code.
        waitUntil("code sent", () -> session.getText().length() > 0);
        // The code comes from the server's record of what it sent to this number.
        type(tel.getWindow().getDecorView(), "et_sendcode", server.codeSentTo("13912345678"));
        click(tel, "btn_login");
        waitUntil("sms login", () -> listener.loggedIn != null);
        assertEquals("13912345678", listener.loggedIn.username);
        // Either flag counts as logged in.
        assertTrue(SDKAppService.isLogin || SDKAppService.userinfo != null);
        TestSupport.identityAsked(1);
    }

    @Test
    public void recycleLogsOutTellsTheGameAndHidesTheFloatBall() throws Exception {
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called. Returning null suits
        // void callbacks, but a callback with a primitive result would throw.
        YXFSDKManager.getInstance(game).setSDKListener((YXFSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YXFSDKListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        TestSupport.loginAccount(game, "leaver1");
        FloatManager.getInstance(game).show();
        assertNotNull(TestSupport.floatBall(game));
        // Baseline count, so the wait below can detect the report that recycle triggers.
        int reports = server.roleReports.size();

        YXFSDKManager.getInstance(game).recycle();
        assertTrue(heard.contains("onLoginOut"));
        waitUntil("logout report", () -> server.roleReports.size() > reports);
        // The first report after the baseline must carry tracking_id 5.
        assertEquals(5, server.roleReports.get(reports).getInt("tracking_id"));
        waitUntil("logged out", () -> !SDKAppService.isLogin);
        assertNull(TestSupport.floatBall(game));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        phoneAccount("13911112222");
        Activity login = openLogin();
        click(login, "btn_forget");
        Activity forget = next(ForgetPasActivity.class);
        type(forget.getWindow().getDecorView(), "username", "13911112222");
        click(forget, "submit");
        // The choice screen opens only after the account lookup request, so nextAfterRequest waits
        // for it.
        Activity choose = nextAfterRequest(ForgetPasChooseActivity.class);
        click(choose, "phone_bound");
        Activity phone = next(FPPhoneActivity.class);
        click(phone, "get_code");
        TextView session = view(phone, "sessionId");
        waitUntil("code sent", () -> session.getText().length() > 0);
        type(phone.getWindow().getDecorView(), "code", server.codeSentTo("13911112222"));
        type(phone.getWindow().getDecorView(), "new_pas", "renewed789");
        click(phone, "submit");
        // Reset success shows as the app returning to LoginActivity.
        nextAfterRequest(LoginActivity.class);

        passwordLogin("13911112222", "renewed789");
        waitUntil("login with the new password", () -> listener.loggedIn != null);
        // The registration password phone123 is refused after the reset.
        passwordLogin("13911112222", "phone123");
        waitUntil("refusal shown", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(listener.loggedIn);
        TestSupport.identityAsked(1);
    }

    /** The user centre's security tab, as the float menu opens it, with the binding of the given row clicked. */
    private Activity security(String row) {
        // Builds a new UserCenterActivity on each call and opens tab 4. The row click starts the
        // binding screen, which the caller then takes with next.
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ViewPager tabs = view(center, "viewpager");
        tabs.setCurrentItem(4);
        waitUntil("security tab", () -> center.findViewById(ResourceUtil.getResourceId(center, "id", row)) != null);
        click(center, row);
        return center;
    }

    /** Asks for a code on a binding screen, then submits it with the account's password. */
    private void submitCode(Activity screen, String sessionView, String target, String code) {
        View root = screen.getWindow().getDecorView();
        TextView session = view(screen, sessionView);
        // A code is requested only when the session view is empty, so a second submit on the same
        // screen reuses the session and the code already sent.
        if (session.getText().length() == 0) {
            click(screen, "get_code");
            waitUntil("code sent", () -> session.getText().length() > 0);
        }
        // null means use the code the server sent to target; any other value, such as "0", is
        // typed as given.
        type(root, "code", code != null ? code : server.codeSentTo(target));
        // secret123 is the password this account logs in with earlier in the test.
        type(root, "pas", "secret123");
        click(screen, "submit");
    }

    @Test
    public void phoneAndEmailAreBoundWithTheirCodesAndThePhoneIsUnbound() throws Exception {
        TestSupport.registerAccount(game, "binder2026");
        passwordLogin("binder2026", "secret123");
        waitUntil("login", () -> listener.loggedIn != null);

        security("phone_bound");
        Activity bind = next(PhoneBoundActivity.class);
        type(bind.getWindow().getDecorView(), "new_phone", "13933334444");
        // A wrong code "0" comes first: the toast says the verification code is wrong, and the
        // phone stays "".
        submitCode(bind, "sessionId", "13933334444", "0");
        waitUntil("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", held("binder2026").phone);
        // Same screen as before, so submitCode skips the request and types the real code.
        submitCode(bind, "sessionId", "13933334444", null);
        nextAfterRequest(UserCenterActivity.class);
        assertEquals("13933334444", held("binder2026").phone);

        security("phone_bound");
        Activity unbind = next(PhoneUnbundActivity.class);
        // Unbinding takes a code sent to the bound number and clears the phone back to "".
        submitCode(unbind, "sessionId", "13933334444", null);
        nextAfterRequest(UserCenterActivity.class);
        assertEquals("", held("binder2026").phone);

        security("email_bound");
        Activity mail = next(EmailBoundActivity.class);
        type(mail.getWindow().getDecorView(), "new_email", "binder@mail.cn");
        // The email screen names its session view sessionid, in lower case.
        submitCode(mail, "sessionid", "binder@mail.cn", null);
        nextAfterRequest(UserCenterActivity.class);
        assertEquals("binder@mail.cn", held("binder2026").email);
        TestSupport.identityAsked(1);
    }

    @Test
    public void aSavedAccountPickedFromTheLoginListLogsIn() {
        // Each account is registered and then logged in, which adds it to the login list;
        // passwordLogin clears loggedIn before each wait.
        for (String name : new String[]{"saved2026a", "saved2026b"}) {
            TestSupport.registerAccount(game, name);
            passwordLogin(name, "secret123");
            waitUntil("login", () -> listener.loggedIn != null);
        }
        Activity login = openLogin();
        click(login, "iv_userselect");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = menu.getContentView().findViewById(ResourceUtil.getResourceId(login, "id", "lv_pw"));
        // Both logged-in accounts must be listed.
        assertEquals(2, accounts.getAdapter().getCount());
        // The list order is not assumed: the index of saved2026a is read from the first item.
        int picked = "saved2026a".equals(((UserInfo) accounts.getAdapter().getItem(0)).username) ? 0 : 1;
        // Clicking the item fills the user-name field, which is checked before logging in.
        accounts.performItemClick(null, picked, picked);
        assertEquals("saved2026a", ((EditText) view(login, "et_username")).getText().toString());
        click(login, "btn_login");
        waitUntil("login", () -> listener.loggedIn != null);
        assertEquals("saved2026a", listener.loggedIn.username);
        TestSupport.identityAsked(3);
    }
}
