package com.game.sdk;

import java.lang.reflect.Field;

/** Each Robolectric test gets a new application: the SDK's singletons of the previous one are dropped. */
public final class TestSupport {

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
        SDKAppService.isLogin = false;
        SDKAppService.userinfo = null;
    }
}
