/*
 * Shows a draggable floating icon as a separate window over the activity, with a message-count
 * badge. While the icon is dragged, a RocketLauncher drop zone appears at the bottom of the
 * screen. One shared instance holds the first activity it was given. Its root window is added at
 * construction with the icon hidden until show() is called. The touch listener tracks the drag in
 * raw screen coordinates. On release it either drops the icon on the launcher, which hides it and
 * shows a tip, or snaps it to the nearest side edge. A tap without a drag goes to the click
 * listener instead. The listeners and the 5-second FloatTimer drive everything else through
 * handler messages: 0 opens FloatActivity, 1 plays the idle tuck animation, 2 stops the timer and
 * clears animations, and 3 restarts the timer.
 */
package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

/**
 * Description：悬浮浮标管理
 */

public class FloatManager {

    private Activity activity;                        //当前Activity
    private WindowManager windowManager;              //windowManager
    private WindowManager.LayoutParams layoutParams;  //浮标布局参数
    private WindowManager.LayoutParams launcherLayoutParams;    //火箭布局参数
    private LinearLayout rootView;
    private ImageView floatIcon;                      //浮标图标
    private RelativeLayout inforLayout;               //消息布局
    private TextView inforCount;                      //消息数量

    /**
     * Created once, with the first activity passed in. Later calls return this same object still
     * bound to that first activity, whatever activity they pass.
     */
    private static FloatManager instance = null;
    private RocketLauncher rocketLauncher;

    /**
     * lastRawX and lastRawY are the latest finger position in raw screen pixels, with the status
     * bar height taken off Y so it matches window coordinates.
     */
    private float lastRawX;                           //最后触动X
    private float lastRawY;                           //最后触动Y
    private float touchStartRawX;
    private float touchStartRawY;
    /**
     * These offsets are where the finger touched inside the icon. The window's top-left is lastRaw
     * minus this offset, so the icon does not jump under the finger when a drag starts.
     */
    private float touchOffsetX;                       //触动的偏差x
    private float touchOffsetY;                       //触动的偏差y
    /**
     * This is true from ACTION_DOWN until ACTION_UP. refreshLauncher reads it to decide whether to
     * show or remove the drop zone.
     */
    private boolean touching;
    private AnimationSet iconAnimation;                   //Icon动画组
    private AnimationSet infoAnimation;                   //消息动画组

    /**
     * FloatTimer counts down 5 seconds in 1-second ticks. When it finishes, it sends message 1,
     * which plays the idle animation.
     */
    private FloatTimer timer;

    /**
     * synchronized keeps two callers racing on the first call from building two windows.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null) {
            LogUtil.getInstance("-----FloatManager-----").e("FloatManager============");
            instance = new FloatManager(activity);
        }
        return instance;
    }

    public FloatManager(Activity activity) {
        init(activity);
    }

    /**
     * 初始化View组件
     */
    private void init(Activity activity) {
        this.activity = activity;
        timer = new FloatTimer(5000, 1000);     //倒计时5S，1S变化
        createFloatView();
    }

    /**
     * 创建浮标
     */
    private void createFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        LogUtil.getInstance("-----FloatManager-----").d("mActivity = " + activity);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.getInstance("-----FloatManager-----").d("mWindowManager = " + windowManager);

        // This is a regular application window laid over the activity rather than a system
        // overlay, so it needs no overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;  //应用窗口类型
        LogUtil.getInstance("-----FloatManager-----").d("浮标type = " + layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;       //图片格式

        // The window is not focusable, so the game keeps key input. It is not touch-modal, so
        // touches outside the small icon window still reach the game.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  //可以点击其他界面

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        //设置浮标所在位置
        layoutParams.x = DisplayUtil.getScreenWidth(activity) - DisplayUtil.getScreenWidth(activity);
        layoutParams.y = DisplayUtil.getScreenHeight(activity) / 2;

        //浮标大小
        layoutParams.width = DisplayUtil.dip2px(activity, 60);
        layoutParams.height = DisplayUtil.dip2px(activity, 60);

        rootView = (LinearLayout) LayoutInflater.from(activity).inflate
                (ResourceUtil.getResourceId(activity, "layout", "yxf_float_layout"), null);

        LogUtil.getInstance("-----FloatManager-----").d("mLayoutParams.width = " + layoutParams.width);
        LogUtil.getInstance("-----FloatManager-----").d("mLayoutParams.height = " + layoutParams.height);

        // The root view is added to the window now, but initViews hides the icon, so nothing shows
        // until show() makes it visible.
        windowManager.addView(rootView, layoutParams);  //添加浮标View到WindowsManager

        initViews();
    }

    /**
     * 各个组件初始化
     */
    private void initViews() {

        floatIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_float"));
        inforLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "infor_ll"));
        inforCount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "infor_count"));

        LogUtil.getInstance("-----FloatManager-----").d("redNoticesCount = " + YXFSDKManager.redNoticesCount);

        //消息为空则隐藏消息图标和显示计数
        if (YXFSDKManager.redNoticesCount <= 0) {
            inforLayout.setVisibility(View.GONE);
        } else {
            inforLayout.setVisibility(View.VISIBLE);
            inforCount.setText(YXFSDKManager.redNoticesCount + "");
        }

        // Measures the inflated layout at its natural size, with no limits from a parent.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (floatIcon != null && rootView != null && windowManager != null) {
            floatIcon.setVisibility(View.GONE);

            //浮标拖动监听
            floatIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    LogUtil.getInstance("-----FloatManager-----").d("onTouch");

                    //消息为空则隐藏消息图标和显示计数
                    if (YXFSDKManager.redNoticesCount <= 0) {
                        inforLayout.setVisibility(View.GONE);
                    } else {
                        inforLayout.setVisibility(View.VISIBLE);
                        inforCount.setText(YXFSDKManager.redNoticesCount + "");
                    }

                    switch (event.getAction()) {
                        // On press the badge is hidden and message 2 stops the idle timer and
                        // clears the animation, so the icon is back to full view while it is
                        // dragged. The start point is kept so ACTION_UP can measure the drag
                        // distance.
                        case MotionEvent.ACTION_DOWN: {      //按下时
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_DOWN");

                            inforLayout.setVisibility(View.INVISIBLE);
                            handler.sendEmptyMessage(2);
                            touching = true;
                            touchOffsetX = event.getX();
                            touchOffsetY = event.getY();

                            touchStartRawX = event.getRawX();
                            touchStartRawY = event.getRawY() - getStatusBarHeight();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY() - getStatusBarHeight();
                            break;
                        }
                        // On each move the launcher is shown, because touching is true. The window
                        // then follows the finger, and updateViewPosition updates the launcher's
                        // image.
                        case MotionEvent.ACTION_MOVE: {        //移动时
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_MOVE");

                            inforLayout.setVisibility(View.INVISIBLE);
                            handler.sendEmptyMessage(2);
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY() - getStatusBarHeight();


                            refreshLauncher();
                            updateViewPosition();
                            break;
                        }
                        // touching is cleared first, so the refreshLauncher call in the else
                        // branch removes the drop zone instead of showing it.
                        case MotionEvent.ACTION_UP: {      //抬起时
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_UP");

                            if (YXFSDKManager.redNoticesCount <= 0) {
                                inforLayout.setVisibility(View.INVISIBLE);
                            } else {
                                inforLayout.setVisibility(View.VISIBLE);
                            }

                            touching = false;

                            // The hit test uses the position left by the last ACTION_MOVE, checked
                            // before the launcher is taken away.
                            if (isInLauncher()) {

                                onDroppedOnLauncher();

                            } else {
                                refreshLauncher();

                                //浮标抬手回到边角
                                if (lastRawX - touchOffsetX <= DisplayUtil.getScreenWidth(activity) / 2) {
                                    lastRawX = 0;//左边角
                                    touchOffsetX = 0;
                                } else {
                                    lastRawX = DisplayUtil.getScreenWidth(activity);//右边角
                                    touchOffsetX = 0;
                                }

                                updateViewPosition();
                                // Message 3 restarts the 5-second timer, so the icon tucks away
                                // after 5 seconds with no touch.
                                handler.sendEmptyMessage(3);
                            }

                            //拖动后抬手不算点击
                            if (Math.hypot(event.getRawX() - touchStartRawX, event.getRawY() - getStatusBarHeight() - touchStartRawY)
                                    > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                                return true;
                            }
                            break;
                        }
                    }

                    // Returning false lets the click listener fire on a tap.
                    return false;
                }
            });

            //浮标拖动点击
            floatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.getInstance("-----FloatManager-----").d("onClick");
                    handler.sendEmptyMessage(0);
                    floatIcon.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 浮标放入火箭
     */
    private void onDroppedOnLauncher() {

        //浮标位置回到屏幕左侧中间
        lastRawX = 0;
        touchOffsetX = 0;
        lastRawY = DisplayUtil.getScreenHeight(activity) / 2;
        touchOffsetY = 0;
        updateViewPosition();

        //浮标隐藏
        hide();

        //火箭隐藏
        hideLauncher();

        //弹出提示
        YXFSDKManager.getInstance(activity).showTip();
    }

    /**
     * 判断浮标是否放入火箭
     */
    private boolean isInLauncher() {

        boolean isInLauncher = false;

        if (launcherLayoutParams != null && layoutParams.x != 0 && launcherLayoutParams.x != 0 && layoutParams.y != 0 && launcherLayoutParams.y != 0) {
            if ((layoutParams.x >= launcherLayoutParams.x && layoutParams.x < launcherLayoutParams.x + RocketLauncher.width)
                    && (layoutParams.y >= launcherLayoutParams.y && layoutParams.y < launcherLayoutParams.y + RocketLauncher.height)) {
                isInLauncher = true;
            } else {
                isInLauncher = false;
            }
        }

        return isInLauncher;
    }

    /**
     * The drop zone is shown only during a touch and removed otherwise.
     */
    private void refreshLauncher() {
        if (touching) {
            showLauncher();
        } else {
            hideLauncher();
        }
    }

    /**
     * Sets the reference to null after removal, so the next showLauncher builds a new view.
     * launcherLayoutParams is kept and reused.
     */
    private void hideLauncher() {
        if (rocketLauncher != null && rocketLauncher.getParent() != null) {
            windowManager.removeView(rocketLauncher);
            rocketLauncher = null;
        }
    }

    /**
     * 火箭布局
     */
    private void showLauncher() {

        Activity activity = this.activity;
        this.activity.getParent();
        // The window manager is fetched again and the display size read from it, to place the
        // launcher.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        if (rocketLauncher == null) {
            rocketLauncher = new RocketLauncher(this.activity);

            if (launcherLayoutParams == null) {

                launcherLayoutParams = new WindowManager.LayoutParams();

                // From API 19 (KITKAT) an application window on the game's window, like the float
                // ball, and below that the phone type, which needs the overlay permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    launcherLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                } else {
                    launcherLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }

                //设置火箭所在浮标位置
                launcherLayoutParams.x = width / 2 - RocketLauncher.width / 2;
                launcherLayoutParams.y = height - RocketLauncher.height;

                //不获取焦点，外部触摸可传递
                launcherLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                //图片格式
                launcherLayoutParams.format = PixelFormat.RGBA_8888;

                //左上角对齐
                launcherLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                //设置火箭布局大小
                launcherLayoutParams.width = DisplayUtil.getScreenWidth(this.activity);
                launcherLayoutParams.height = RocketLauncher.height;
            }

            windowManager.addView(rocketLauncher, launcherLayoutParams);
        }
    }

    /**
     * Sets the window's top-left as finger position minus touch offset, applies it, and then
     * updates the launcher's image for the new position.
     */
    private void updateViewPosition() {

        LogUtil.getInstance("-----FloatManager-----").d("updateViewPosition");

        layoutParams.x = (int) (lastRawX - touchOffsetX);
        layoutParams.y = (int) (lastRawY - touchOffsetY);

        windowManager.updateViewLayout(rootView, layoutParams);
        updateLauncherState();
    }

    /**
     * Does nothing when no drop zone is shown. Otherwise it lights the launcher while the icon is
     * over it.
     */
    private void updateLauncherState() {
        if (rocketLauncher != null) {
            rocketLauncher.setActive(isInLauncher());
        }
    }

    /**
     * running is set to true on each tick and back to false only in onFinish; cancel() does not
     * change it.
     */
    private class FloatTimer extends CountDownTimer {

        boolean running = false;

        public FloatTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //在倒计时完成后，开始转圈动画
            handler.sendEmptyMessage(1);
            running = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //在倒计时过程中，获取剩余时间
            LogUtil.getInstance("-----FloatManager-----").d("FloatWindowView--------------TimeCount-------倒计时：" + millisUntilFinished / 1000 + "秒");
            running = true;
        }
    }

    /**
     * 浮标消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  //浮标点击,进入用户界面

                    LogUtil.getInstance("-----FloatManager-----").d("-----点击浮标,进入用户中心-----");

                    FloatManager.this.hide();
                    Intent intent = new Intent(activity, FloatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 1:

                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----MOBILE_QUERY");

                    // The animation plays only while the icon window is attached; after hide() the
                    // message does nothing.
                    if (rootView.getParent() != null) {

                        iconAnimation = new AnimationSet(true);
                        infoAnimation = new AnimationSet(true);

                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.4f);  //透明度由1变为0.4

                        AlphaAnimation infoAlphaAnimation = new AlphaAnimation(1f, 0.6f);//消息框透明度设置为0.6

                        // Near the left edge, the icon spins 540° about its centre, fades to 0.4
                        // and slides 30dp left. fillAfter keeps it tucked and faded. The badge
                        // uses the same slide and fades to 0.6.
                        if (lastRawX - touchOffsetX <= DisplayUtil.getScreenWidth(activity) / 2) {

                            //靠左边角
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 540, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);//旋转数值,中心X和中心Y,中心大小百分相对自身
                            TranslateAnimation translateAnimation = new TranslateAnimation(DisplayUtil.dip2px(activity, 0),
                                    DisplayUtil.dip2px(activity, -30), DisplayUtil.dip2px(activity, 0), DisplayUtil.dip2px(activity, 0));//位移相关参数（x,y）

                            iconAnimation.addAnimation(rotateAnimation);
                            iconAnimation.addAnimation(alphaAnimation);
                            iconAnimation.addAnimation(translateAnimation);
                            iconAnimation.setDuration(800);
                            iconAnimation.setFillAfter(true);//终止在动画的结束位置


                            //消息框靠左边角
                            infoAnimation.addAnimation(infoAlphaAnimation);
                            infoAnimation.addAnimation(translateAnimation);
                            infoAnimation.setDuration(800);
                            infoAnimation.setFillAfter(true);

                        } else if (lastRawX - touchOffsetX > DisplayUtil.getScreenWidth(activity) / 2) {

                            //靠右边角

                            RotateAnimation rotateAnimation = new RotateAnimation(0, -360, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            TranslateAnimation translateAnimation = new TranslateAnimation(DisplayUtil.dip2px(activity, 0),
                                    DisplayUtil.dip2px(activity, 30), DisplayUtil.dip2px(activity, 0), DisplayUtil.dip2px(activity, 0));//x轴移动,y轴不动

                            iconAnimation.addAnimation(rotateAnimation);
                            iconAnimation.addAnimation(alphaAnimation);
                            iconAnimation.addAnimation(translateAnimation);
                            iconAnimation.setDuration(800);
                            iconAnimation.setFillAfter(true);

                            //消息框靠右边角

                            infoAnimation.addAnimation(infoAlphaAnimation);
                            TranslateAnimation infoTranslateAnimation = new TranslateAnimation(DisplayUtil.dip2px(activity, 0),
                                    DisplayUtil.dip2px(activity, 3), DisplayUtil.dip2px(activity, 0), DisplayUtil.dip2px(activity, 0));//x轴移动,y轴不动

                            infoAnimation.addAnimation(infoTranslateAnimation);
                            infoAnimation.setDuration(800);
                            infoAnimation.setFillAfter(true);

                        }

                        floatIcon.startAnimation(iconAnimation);

                        //存在消息时，设置消息框动画
                        if (YXFSDKManager.redNoticesCount > 0) {
                            inforLayout.startAnimation(infoAnimation);
                        }
                    }

                    break;
                case 2:

                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----CLEAR_ANIMATION");
                    LogUtil.getInstance("-----FloatManager-----").d("isStart = " + timer.running);

                    //判断计时器是否在运行，取消，清除动画
                    if (timer.running)
                        timer.cancel();
                    floatIcon.clearAnimation();

                    if (YXFSDKManager.redNoticesCount > 0) {
                        inforLayout.clearAnimation();
                    }

                    break;
                case 3:

                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----RESET_ANIMATION");
                    LogUtil.getInstance("-----FloatManager-----").d("isStart = " + timer.running);

                    // Whether or not the timer is running, it ends up started from a full 5
                    // seconds.
                    if (timer.running) {
                        timer.cancel();
                        timer.start();
                    } else {
                        timer.start();
                    }

                    break;

            }
        }
    };

    /**
     * 显示浮标
     */
    public void show() {

        LogUtil.getInstance("-----FloatManager-----").d("显示浮标");
        LogUtil.getInstance("-----FloatManager-----").d("mView = " + rootView);

        if (rootView != null) {

            //把浮标View添加到WindowManager里面去
            if (rootView.getParent() == null) {

                LogUtil.getInstance("-----FloatManager-----").d("mWindowManager = " + windowManager);
                //添加浮标到窗口
                windowManager.addView(rootView, layoutParams);

            } else {
                //更新浮标
                windowManager.updateViewLayout(rootView, layoutParams);
            }

            floatIcon.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 隐藏浮标
     */
    public void hide() {

        LogUtil.getInstance("-----FloatManager-----").d("移出浮标");

        if (rootView != null && rootView.getParent() != null) {
            handler.sendEmptyMessage(2);
            //从Window中移浮标
            windowManager.removeView(rootView);
        }
    }

    /**
     * 获取状态栏高度
     */
    private float getStatusBarHeight() {
        float statusBarHeight = 0;
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);

        return frame.top;
    }
}
