/*
 * Lazily sets up the Universal Image Loader singleton and one shared display-options object, both
 * under class-level synchronization.
 */
package com.game.sdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 头像等网络图片加载
 */
public class ImageLoaderUtil {
    private static DisplayImageOptions options;

    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // Uses the application context, so the default configuration holds no activity;
            // isInited makes init run once.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public static synchronized DisplayImageOptions getDisplayOptions(Context context) {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }
}
