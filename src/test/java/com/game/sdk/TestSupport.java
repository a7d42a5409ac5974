package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.dialog.ShowIdentityDialog;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Each Robolectric test gets a new application: the SDK's singletons of the previous one are dropped. */
public final class TestSupport {

    /**
     * Clears each SDK singleton's static instance field, so the next getInstance builds one for
     * this test's application. A listed class without a field named instance fails the test.
     */
    public static void resetSingletons() {
        String[] classes = {"com.game.sdk.YXFSDKManager", "com.game.sdk.ui.floatView.FloatManager",
                "com.game.sdk.a.userlogin.UserLoginDao", "com.game.sdk.util.GameDataApi", "com.game.sdk.util.LogcatHelper"};
        try {
            for (String name : classes) {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A new application does not reset these statics, so login state and the notice are
        // cleared here.
        SDKAppService.isLogin = false;
        SDKAppService.userinfo = null;
        // initAnswered waits for proclation to be set again.
        SDKAppService.proclation = null;
        // the user has granted what init() asks for, so no permission screen comes between
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A new account on the stand-in server, registered through GameDataApi with password secret123. */
    public static void registerAccount(Activity activity, String username) {
        try {
            JSONObject reg = new JSONObject().put("username", username).put("password", "secret123")
                    .put("versioncode", "3.0");
            ResultCode rc = GameDataApi.getInstance(activity)
                    .requestRegister(new JSONObject().put("userAndOneRegister", reg).toString());
            // rc.msg becomes the failure text when the server does not answer with code 1.
            assertEquals(rc.msg, 1, rc.code);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account logged in through GameDataApi, as the login screen does. */
    public static void loginAccount(Activity game, String username) throws Exception {
        GameDataApi api = GameDataApi.getInstance(game);
        // Registers first, so each username must be new to the server.
        registerAccount(game, username);
        JSONObject login = new JSONObject().put("username", username).put("password", "secret123").put("versioncode", "3.0");
        ResultCode rc = api.requestUserLogin(new JSONObject().put("userLogin", login).toString());
        assertEquals(1, rc.code);
        // Only username and userid are filled. The rest of UserInfo keeps its defaults.
        UserInfo user = new UserInfo();
        user.username = rc.username;
        user.userid = rc.userid;
        SDKAppService.userinfo = user;
        SDKAppService.ptbkey = rc.ptbkey;
        SDKAppService.logincallBack = new LogincallBack();
        SDKAppService.isLogin = true;
    }

    /** What the game's login listener was told. */
    public static class LoginRecorder implements OnLoginListener {
        public LogincallBack loggedIn;

        @Override
        public void loginSuccess(LogincallBack back) {
            loggedIn = back;
        }

        /**
         * Failures are not recorded. A test waiting on loggedIn times out instead.
         */
        @Override
        public void loginError(LoginErrorMsg msg) {
        }
    }

    public static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's background requests complete, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 s. The main looper is idled about every 20 ms, so results posted from
        // background threads get delivered.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // what names the awaited condition in the failure message.
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Init's popup-notice request has come back; its answer closes any progress dialog, a login's too. */
    public static void initAnswered() {
        waitUntil("init's popup notice", () -> SDKAppService.proclation != null);
    }

    /**
     * The identity requests that LoginSuccess sends after each of the given number of logins have come back:
     * the stand-in's new accounts have no real name, so each is shown the identity dialog.
     */
    public static void identityAsked(int logins) {
        // At least, not exactly: dialogs from earlier logins stay in the shown list.
        waitUntil("the identity dialog", () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ShowIdentityDialog).count() >= logins);
    }

    public static <T extends View> T view(Activity a, String name) {
        // Fails with the id name when the view is missing, so callers need no null check.
        T v = a.findViewById(ResourceUtil.getResourceId(a, "id", name));
        assertNotNull(name, v);
        return v;
    }

    /** The activity the app started last, created from its intent. */
    public static Activity next(Class<?> expected) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is consumed, so a later next() never returns the same start again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Pending main-thread work runs before the screen is built.
        ShadowLooper.idleMainLooper();
        // The screen is built from the very intent, so it sees the extras the SDK put on it.
        return (Activity) Robolectric.buildActivity((Class) expected, intent).setup().get();
    }

    /** The float ball in the windows the game's window manager holds, or null when none holds it. */
    public static View floatBall(Activity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        View ball = null;
        for (View window : windows.getViews()) {
            // The first match is kept. Later windows without the ball do not overwrite it.
            ball = ball != null ? ball : window.findViewById(ResourceUtil.getResourceId(game, "id", "iv_float"));
        }
        return ball;
    }

    /** A finger at (rawX, rawY) that stays on the float ball, which moves with it. */
    public static void touch(View ball, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // The local position stays at (10, 10), so the finger stays on the ball while the raw
        // position moves it.
        event.setLocation(10, 10);
        ball.dispatchTouchEvent(event);
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity a, String name) {
        View v = view(a, name);
        // performClick is false when the view has no click listener, which fails the test with the
        // view's name.
        assertTrue(name, v.performClick());
        // Lets posted work, such as activity starts, run before the caller checks for it.
        ShadowLooper.idleMainLooper();
    }
}
