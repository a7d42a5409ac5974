/*
 * Drives the extension's single ANEUtils function the way the AIR runtime does, passing a method
 * name and a JSON string, and checks the status events that the context sends back to the host
 * listener. setUp builds a fresh host activity and context for each test and records every
 * dispatched code and level pair in events. event() looks up one of those pairs and parses its
 * level as JSON. initAndLogIn is the shared first step for tests that need a logged-in player:
 * initialize, register, open the login screen, fill it in and wait for PayLogin. The tests then
 * check the server's role reports, the pay screen that opens, logout, exit, and how the float ball
 * follows the host activity's pause and resume.
 */
package com.velmetro.extension;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.next;
import static com.game.sdk.TestSupport.view;
import static com.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.game.sdk.SDKAppService;
import com.game.sdk.TestSupport;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The ANE calls as the AIR runtime makes them, through VelmeTroFunction. */
@RunWith(RobolectricTestRunner.class)
public class AneTest {
    /**
     * Every event the context dispatches, as {code, level} in arrival order; the level string
     * carries the JSON payload that the tests parse.
     */
    private final List<String[]> events = new ArrayList<>();
    private StandInServer server;
    private ActivityController<Activity> airActivity;
    private Activity air;
    private FREFunction ane;
    private FREContext context;

    @Before
    public void setUp() {
        // The tests read static fields of SDKAppService such as isLogin and keyChars, so shared
        // singletons are reset before each test.
        TestSupport.resetSingletons();
        server = TestSupport.server();
        // setup() takes the plain Activity through create, start and resume, so it can act as the
        // running host activity the extension works against.
        airActivity = Robolectric.buildActivity(Activity.class).setup();
        air = airActivity.get();
        context = new VelmeTroExtension().createContext("");
        // Context and listener are bound together here; without setHost the calls below would have
        // no activity to open screens from and no place to record events.
        context.setHost(air, (code, level) -> events.add(new String[]{code, level}));
        // Every SDK method goes through this one function; the first argument of call() selects
        // the method.
        ane = context.getFunctions().get("ANEUtils");
    }

    /**
     * Wraps both arguments as FREObjects, the SDK method name first and its JSON parameters
     * second, the same shape in which ANEUtils receives them from the runtime.
     */
    private void call(String method, String json) {
        ane.call(context, new FREObject[]{FREObject.newObject(method), FREObject.newObject(json)});
    }

    /**
     * Returns the first recorded event with this code, or null when none arrived, so a missing
     * event makes the caller's getString fail with a NullPointerException. If two PayLogin events
     * were recorded, the earlier one wins.
     */
    private JSONObject event(String code) throws Exception {
        for (String[] e : events) {
            if (e[0].equals(code)) {
                return new JSONObject(e[1]);
            }
        }
        return null;
    }

    private void initAndLogIn(String username) throws Exception {
        call("sdkInitializeWithParams", "{}");
        // The account is registered before sdkLogin so that the credentials typed below are ones
        // the server accepts.
        TestSupport.registerAccount(air, username);
        call("sdkLogin", "{}");
        // next() takes the LoginActivity that sdkLogin started, so the login screen must open
        // before its fields can be filled in.
        Activity login = next(LoginActivity.class);
        TestSupport.initAnswered();
        ((EditText) view(login, "et_username")).setText(username);
        ((EditText) view(login, "et_pwd")).setText("secret123");
        click(login, "btn_login");
        // The login answer arrives asynchronously, so this polls for a PayLogin event instead of
        // checking right after the click.
        waitUntil("PayLogin", () -> events.stream().anyMatch(e -> e[0].equals("PayLogin")));
        TestSupport.identityAsked(1);
    }

    @Test
    public void initDispatchesPayInit() throws Exception {
        call("sdkInitializeWithParams", "{}");
        assertEquals("1", event("PayInit").getString("code"));
        // Initialization must also leave SDKAppService.keyChars non-empty.
        assertTrue(SDKAppService.keyChars.length > 0);
    }

    @Test
    public void loginThroughTheLoginScreenDispatchesPayLogin() throws Exception {
        initAndLogIn("anelogin1");
        JSONObject login = event("PayLogin");
        // The PayLogin payload mirrors SDKAppService state: logincallBack.userId as userId,
        // logincallBack.sign as token and agentid as platformId.
        assertEquals(SDKAppService.logincallBack.userId, login.getString("userId"));
        assertEquals(SDKAppService.logincallBack.sign, login.getString("token"));
        assertEquals(SDKAppService.agentid, login.getString("platformId"));
        assertTrue(login.getString("token").length() > 0);
    }

    @Test
    public void setRoleReportsCreateEnterAndLevelUp() throws Exception {
        initAndLogIn("anerole1");
        // The same role is sent at level 1 and then at level 2; the wait below needs reports with
        // tracking_id 1, 3 and 4 before it goes on.
        call("sdkSetRoleWithParams", "{\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLevel\":1,\"zoneId\":\"s3\",\"zoneName\":\"三区\"}");
        call("sdkSetRoleWithParams", "{\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLevel\":2,\"zoneId\":\"s3\",\"zoneName\":\"三区\"}");
        waitUntil("role reports", () -> types().contains(1) && types().contains(3) && types().contains(4));
        // Iterates over a copy so that reports still arriving on the server side cannot disturb
        // the loop.
        for (JSONObject report : new ArrayList<>(server.roleReports)) {
            // Only the report with tracking_id 4 is checked: it carries zoneId "s3" as serverid
            // and the second call's level 2 as the string "2".
            if (report.getInt("tracking_id") == 4) {
                assertEquals("s3", report.getString("serverid"));
                assertEquals("2", report.getString("level"));
            }
        }
    }

    /**
     * Collects each report's tracking_id; optInt gives 0 for a report without one.
     */
    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (JSONObject report : new ArrayList<>(server.roleReports)) {
            types.add(report.optInt("tracking_id"));
        }
        return types;
    }

    @Test
    public void payOpensThePayScreenWithTheAmountInYuan() throws Exception {
        initAndLogIn("anepay1");
        // The amount "6" is shown as "6" in tv_money, and cpOrderId reaches ChargeActivity as the
        // intent extra "attach".
        call("sdkPayWithParams", "{\"cpOrderId\":\"cp1\",\"amount\":\"6\",\"productName\":\"元宝\",\"notifyUrl\":\"\"}");
        Activity charge = next(ChargeActivity.class);
        assertEquals("6", ((TextView) view(charge, "tv_money")).getText().toString());
        assertEquals("cp1", charge.getIntent().getStringExtra("attach"));
    }

    @Test
    public void logoutDispatchesPayLogout() throws Exception {
        initAndLogIn("anelogout1");
        call("sdkLogout", "{}");
        // PayLogout is checked at once, but isLogin only clears later, so that part is polled.
        assertEquals("1", event("PayLogout").getString("code"));
        waitUntil("logged out", () -> !SDKAppService.isLogin);
    }

    @Test
    public void exitFinishesTheGameActivity() throws Exception {
        call("sdkInitializeWithParams", "{}");
        call("sdkExitGame", "{}");
        // sdkExitGame finishes the host activity itself rather than the extension's own screen.
        assertTrue(air.isFinishing());
        TestSupport.initAnswered();
    }

    @Test
    public void pausingTheAirActivityHidesTheFloatBallAndResumingShowsIt() throws Exception {
        initAndLogIn("aneball1");
        assertNotNull(TestSupport.floatBall(air));
        // floatBall() gives null once the host is paused and a view again after resume, so the
        // ball follows the host's lifecycle.
        airActivity.pause();
        assertNull(TestSupport.floatBall(air));
        airActivity.resume();
        assertNotNull(TestSupport.floatBall(air));
    }
}
