package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.util.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YXFSDKManagerTest {

    @Test
    public void initSavesDeviceInfoAndLoadsTheCipherKey() {
        TestSupport.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager.getInstance(activity);

        SharedPreferences sp = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
        assertTrue(sp.getBoolean("isFirstSaveDM", false));
        assertFalse(sp.getString("imeil", "").isEmpty());
        assertEquals(SDKAppService.dm.imeil, sp.getString("imeil", ""));
        assertEquals(new String(new DesDeclaration().getK()), new String(SDKAppService.keyChars));

        String json = "{\"userLogin\":{\"username\":\"张三\"}}";
        String wire = StringCipher.encrypt(json);
        assertTrue(wire.startsWith("x") && wire.endsWith("y"));
        assertEquals(json, StringCipher.decrypt(wire));
    }
}
