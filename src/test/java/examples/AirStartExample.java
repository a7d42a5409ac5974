/*
 * Acts as the AIR runtime and prints each step instead of asserting anything. It creates the
 * extension and its context on a plain host activity, prints every status event, and sends
 * ANEUtils seven calls in the order a game would: initialize, login, set role, create role, pay,
 * logout and exit. After each call, screen() drains the activities that were started; during login
 * it registers an account, fills in the login screen and taps login. settle() then idles the main
 * looper for two seconds so that requests can finish, and a second screen() catches screens opened
 * by their answers. After login it also drags the float ball and prints where it was let go.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.game.sdk.TestSupport;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ResourceUtil;
import com.velmetro.extension.VelmeTroExtension;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start: plays the AIR runtime's part. The AIR app's activity loads the extension, creates its context and
 * calls ANEUtils with the seven methods in a game's order; every status event is printed.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AirStartExample {

    /**
     * Takes every pending started-activity intent from the application shadow, prints its class,
     * and builds the LoginActivity when one appears so that the login step can fill it in.
     */
    private static void screen() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[AIR] screen opened: " + next.getComponent().getShortClassName());
            if (next.getComponent().getClassName().endsWith("LoginActivity")) {
                login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            }
        }
    }

    /**
     * Set by screen() and read during the sdkLogin step; it stays null if no login screen was
     * started.
     */
    private static Activity login;

    /** Runs the main looper for two seconds while the requests a call started finish. */
    private static void settle() throws InterruptedException {
        // Two seconds at 20 ms per pass is roughly 100 idles of the main looper; the sleeps give
        // background requests time to post their answers.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        Activity air = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = new VelmeTroExtension();
        // The extension is initialized before its context is created, in the order the runtime
        // uses.
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setHost(air, (code, level) -> System.out.println("[AIR] status event " + code + " " + level));
        FREFunction ane = context.getFunctions().get("ANEUtils");

        // Each entry is a method name followed by its JSON parameters, sent in this order;
        // sdkSetRoleWithParams passes roleLevel as the string "1".
        String[][] calls = {
                {"sdkInitializeWithParams", "{}"},
                {"sdkLogin", "{}"},
                {"sdkSetRoleWithParams", "{\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"1\",\"zoneId\":\"s1\",\"zoneName\":\"一区\"}"},
                {"sdkCreateRole", "{}"},
                {"sdkPayWithParams", "{\"cpOrderId\":\"cp001\",\"amount\":\"6\",\"productName\":\"60元宝\",\"notifyUrl\":\"\"}"},
                {"sdkLogout", "{}"},
                {"sdkExitGame", "{}"}};
        for (String[] call : calls) {
            System.out.println("[AIR] ANEUtils " + call[0] + " " + call[1]);
            ane.call(context, new FREObject[]{FREObject.newObject(call[0]), FREObject.newObject(call[1])});
            // Drained right after the call so that the login screen exists before its fields are
            // filled in.
            screen();
            if (call[0].equals("sdkLogin")) {
                // the player logs in on the login screen with an account the server knows
                JSONObject reg = new JSONObject().put("username", "airplayer1").put("password", "secret123");
                // The account is registered through GameDataApi first so that the server accepts
                // the credentials typed next.
                GameDataApi.getInstance(air).requestRegister(new JSONObject().put("userAndOneRegister", reg).toString());
                ((EditText) login.findViewById(ResourceUtil.getResourceId(login, "id", "et_username"))).setText("airplayer1");
                ((EditText) login.findViewById(ResourceUtil.getResourceId(login, "id", "et_pwd"))).setText("secret123");
                login.findViewById(ResourceUtil.getResourceId(login, "id", "btn_login")).performClick();
            }
            settle();
            // A second drain picks up screens opened only after a request finished during
            // settle().
            screen();
            if (call[0].equals("sdkLogin")) {
                TestSupport.identityAsked(1);
                dragFloatBall(air);
            }
        }
    }

    /** The player drags the float ball across the screen and lets it go; only a tap opens the float menu. */
    private static void dragFloatBall(Activity air) throws InterruptedException {
        View ball = TestSupport.floatBall(air);
        System.out.println("[AIR] float ball shown: " + (ball != null && ball.getVisibility() == View.VISIBLE));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; ball != null && i < actions.length; i++) {
            // The x positions are 10 + 100 × min(i, 2), giving 10, 110, 210 and 210 for down,
            // move, move and up, all at y 200; nothing is sent if no ball is shown.
            TestSupport.touch(ball, actions[i], 10 + 100 * Math.min(i, 2), 200);
        }
        settle();
        if (ball != null) {
            // The release position is read from the ball's root window layout params, which the
            // drag moves.
            System.out.println("[AIR] float ball dragged and let go at x=" + ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).x);
        }
        screen();
    }
}
