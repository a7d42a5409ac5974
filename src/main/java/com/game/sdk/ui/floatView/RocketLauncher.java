/*
 * Builds the drop zone shown at the bottom of the screen while the float icon is dragged. The
 * constructor inflates its layout, makes the container background half transparent, centres a
 * 240×120dp icon, and writes that icon size into the static width and height. FloatManager reads
 * those statics to place the launcher and to test whether the icon is over it. setActive switches
 * the icon between two drawables by state.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

/**
 * Description：拖动浮标时底部显示的火箭区域
 */

public class RocketLauncher extends LinearLayout {

    /**
     * Static, so each new launcher overwrites it; setActive resolves its drawables through the
     * most recently stored context.
     */
    private static Context context;
    private ImageView icon;
    private RelativeLayout container;
    /**
     * Both are in pixels and stay 0 until the first launcher is built; every later constructor
     * writes them again.
     */
    public static int width;
    public static int height;

    public RocketLauncher(final Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "yxf_float_rocket"), this);
        container = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "launcher_ll"));
        icon = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "launcher_img"));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        // Alpha 128 out of 255 draws the container background at about half opacity.
        container.getBackground().setAlpha(128);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 240), DisplayUtil.dip2px(context, 120));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icon.setLayoutParams(iconParams);

        LogUtil.getInstance("-----RocketLauncher-----").d("width = " + icon.getLayoutParams().width);
        LogUtil.getInstance("-----RocketLauncher-----").d("height = " + icon.getLayoutParams().height);

        width = icon.getLayoutParams().width;
        height = icon.getLayoutParams().height;

    }

    /**
     * Shows the fire image while the icon is over the zone and the hold image otherwise.
     * FloatManager calls this after every position update.
     */
    public void setActive(boolean active) {
        if (active) {
            icon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "yxf_launcher_bg_fire"));
        } else {
            icon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "yxf_launcher_bg_hold"));
        }
    }
}
