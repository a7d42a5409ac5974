/*
 * Robolectric checks of what YXFSDKManager's init leaves behind and of SDKAppService: device info
 * saved into the config preferences, the cipher key loaded and used by StringCipher, the
 * permission screen when permissions are denied, and the service's foreground notification. Each
 * init test resets the singletons first and waits for init's notice request before checking.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class YXFSDKManagerTest {

    @Test
    public void initSavesDeviceInfoAndLoadsTheCipherKey() {
        TestSupport.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(activity);
        TestSupport.initAnswered();

        // Init must have stored the device id under imeil and marked it with isFirstSaveDM, and
        // the stored id must match SDKAppService.dm.
        SharedPreferences sp = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
        assertTrue(sp.getBoolean("isFirstSaveDM", false));
        assertFalse(sp.getString("imeil", "").isEmpty());
        assertEquals(SDKAppService.dm.imeil, sp.getString("imeil", ""));
        // The key init loads into keyChars must be the one DesDeclaration gives.
        assertEquals(new String(new DesDeclaration().getK()), new String(SDKAppService.keyChars));

        // The JSON holds non-ASCII text, so the round trip also checks the character encoding.
        String json = "{\"userLogin\":{\"username\":\"张三\"}}";
        String wire = StringCipher.encrypt(json);
        // The encrypted form starts with x and ends with y.
        assertTrue(wire.startsWith("x") && wire.endsWith("y"));
        assertEquals(json, StringCipher.decrypt(wire));
    }

    @Test
    public void initWithoutPermissionsAsksForThemAndExplainsARefusal() {
        TestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // Denying overrides the grants that resetSingletons made, so init has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(game);
        TestSupport.initAnswered();
        // The permission screen starts after init's first answer, so the test waits for a started
        // activity.
        TestSupport.waitUntil("permission screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = TestSupport.next(PermissonActivity.class);
        // Only the first permission the screen requested is answered below.
        String asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];

        // With a rationale due and the answer a refusal, the screen must show the expected alert
        // text and stay open instead of finishing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked, true);
        screen.onRequestPermissionsResult(0x101, new String[]{asked}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("该应用需要赋予相关的权限，不开启将无法正常工作！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theServiceRunsInTheForegroundWithANotificationOnlyThisAppCanOpen() {
        // create then startCommand runs the service as a start request would.
        SDKAppService service = Robolectric.buildService(SDKAppService.class, new Intent()).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        // A nonzero id shows the service called startForeground.
        assertTrue(shadow.getLastForegroundNotificationId() != 0);
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification.getSmallIcon());
        // The notification's PendingIntent must be immutable and its intent limited to this app's
        // own package.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(service.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getPackage());
    }
}
