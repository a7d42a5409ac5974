/*
 * Hosts a five-page personal center: a ViewPager fed by UserCenterAdapter, with a row of five
 * tabs, each a text label over a background image. The current tab is shown only through tab
 * styling. Every change of selection, whether from a tab click, a swipe or the starting "page"
 * extra, calls the four update methods with a 1-based position so that backgrounds, heights,
 * colours, sizes and padding agree. Tab clicks and the cancel icon also dismiss the popup shared
 * through UserCenterFragmentManager's static fields. The activity receives the crop result for a
 * new avatar, compresses and saves it, and passes the file to UserCenterFragmentManager for
 * upload.
 */
package com.game.sdk.ui.floatwindowUI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.UserCenterAdapter;
import com.game.sdk.fragment.UserCenterFragmentManager;
import com.game.sdk.util.BitmapUtils;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

import java.io.File;
import java.io.IOException;

/**
 * 个人中心主页
 */

public class UserCenterActivity extends FragmentActivity implements android.view.View.OnClickListener {
    /**
     * Alias for this, assigned at the start of onCreate; every resource lookup in the class goes
     * through it.
     */
    private Activity activity;

    /**
     * Tab labels. In pager order they are user center (0), charge record (1), consume (2), edit
     * password (3) and security bound (4), which differs from the order declared here.
     */
    private TextView userCenterTab, consumeTab, chargeRecordTab, editPasTab, securityBoundTab;
    /**
     * Background images behind each tab. The selected one gets a light drawable and the taller
     * selectedTabParams; the others get dark drawables and normalTabParams. cancelButton is the
     * close icon.
     */
    private ImageView userCenterBg, consumeBg, chargeRecordBg, editPasBg, securityBoundBg, cancelButton;

    private ViewPager viewPager;
    private UserCenterAdapter adapter;

    /**
     * Two shared LayoutParams objects, created in initPager and reused across all five
     * backgrounds. Both are 0 wide with weight 1, so the tabs split the row evenly; only the
     * height differs.
     */
    private LinearLayout.LayoutParams selectedTabParams, normalTabParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 各页由适配器按位置重建，不恢复系统保存的 Fragment（它们只带着适配器给的页码）
        super.onCreate(null);
        //横屏竖屏判断
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The view ids looked up in findViews must exist in this layout.
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_user_center"));

        // Must be assigned before findViews and initPager, which resolve ids and build adapter and
        // params through this field.
        this.activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 200, 20);
        // findViews has to run before initPager and bindClickListeners, since both use the view
        // fields it fills.
        findViews();
        initPager();
        bindClickListeners();
    }

    /**
     * Sends all five tabs and the cancel icon to onClick, which tells them apart by resource id.
     */
    private void bindClickListeners() {
        userCenterTab.setOnClickListener(this);
        consumeTab.setOnClickListener(this);
        chargeRecordTab.setOnClickListener(this);
        editPasTab.setOnClickListener(this);
        securityBoundTab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sets up the pager and applies the starting tab styling. The "page" extra is 0-based while
     * the update methods take 1-based positions. For example, page 2 styles position 3, the
     * consume tab, and shows pager item 2.
     */
    private void initPager() {
        // Without the extra, the activity opens on page 0, the user center tab.
        int page = getIntent().getIntExtra("page", 0);
        adapter = new UserCenterAdapter(getSupportFragmentManager(), activity, 5);
        viewPager.setAdapter(adapter);
        // Restyling on selection covers swipes, which never pass through onClick.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.getItemPosition(position);
                updateLayoutParams(position + 1);
                updateBackgrounds(position + 1);
                updateTextColors(position + 1);
                updateTextSizes(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must exist before the first updateLayoutParams call below. Selected backgrounds fill the
        // row height; unselected ones are 30dp tall.
        selectedTabParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 0), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        normalTabParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 0), DisplayUtil.dpToPx(activity, 30), 1);

        // A page outside 0 to 4 gives a position outside 1 to 5, which no switch case matches, so
        // the tabs keep their layout defaults.
        updateLayoutParams(page + 1);
        updateBackgrounds(page + 1);
        updateTextColors(page + 1);
        updateTextSizes(page + 1);
        // The listener reports only a change of page, and a fresh pager already shows item 0, so
        // for page 0 the styling comes only from the explicit calls above.
        viewPager.setCurrentItem(page);
    }

    /**
     * Looks up every view by resource name through ResourceUtil, so each name here must match an
     * id in yxf_activity_user_center.
     */
    private void findViews() {
        userCenterTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center"));
        consumeTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "consume"));
        chargeRecordTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "charge_record"));
        editPasTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "edit_pas"));
        securityBoundTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "security_bound"));
        userCenterBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center_bg"));
        consumeBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "consume_bg"));
        chargeRecordBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "charge_record_bg"));
        editPasBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "edit_pas_bg"));
        securityBoundBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "security_bound_bg"));
        cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "cancel"));
        viewPager = (ViewPager) findViewById(ResourceUtil.getResourceId(activity, "id", "viewpager"));
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared in turn; the first match handles
        // the click and returns.
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "user_center")) {
            // The flag is cleared together with the dismiss, so a later click does not try to
            // dismiss the same popup again.
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            // Position 1 styles the user center tab; the pager item set below is one lower.
            updateLayoutParams(1);
            updateBackgrounds(1);
            updateTextColors(1);
            updateTextSizes(1);
            viewPager.setCurrentItem(0);
            return;
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "charge_record")) {
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            updateLayoutParams(2);
            updateBackgrounds(2);
            updateTextColors(2);
            updateTextSizes(2);
            viewPager.setCurrentItem(1);
            return;
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "consume")) {
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            updateLayoutParams(3);
            updateBackgrounds(3);
            updateTextColors(3);
            updateTextSizes(3);
            viewPager.setCurrentItem(2);
            return;
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "edit_pas")) {
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            updateLayoutParams(4);
            updateBackgrounds(4);
            updateTextColors(4);
            updateTextSizes(4);
            viewPager.setCurrentItem(3);
            return;
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "security_bound")) {
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            updateLayoutParams(5);
            updateBackgrounds(5);
            updateTextColors(5);
            updateTextSizes(5);
            viewPager.setCurrentItem(4);
            return;
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "cancel")) {
            // The popup is closed here as well, so none is left open when this activity finishes.
            if (UserCenterFragmentManager.popupShowing) {
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.popupShowing = false;
            }
            // Leaves the same way as the back key: FloatActivity is started and this activity
            // finished.
            startActivity(new Intent(activity, FloatActivity.class));
            finish();
        }
    }

    /**
     * The background at each end of the row always uses a left_ or right_ drawable, and the three
     * middle ones use center_ drawables. Exactly one of the five gets the light variant. A
     * position outside 1 to 5 changes nothing.
     */
    private void updateBackgrounds(int position) {
        switch (position) {
            case 1:
                userCenterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_light"));
                chargeRecordBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                consumeBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                editPasBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                securityBoundBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_dark"));
                break;
            case 2:
                userCenterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_dark"));
                chargeRecordBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_light"));
                consumeBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                editPasBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                securityBoundBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_dark"));
                break;
            case 3:
                userCenterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_dark"));
                chargeRecordBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                consumeBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_light"));
                editPasBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                securityBoundBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_dark"));
                break;
            case 4:
                userCenterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_dark"));
                chargeRecordBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                consumeBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                editPasBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_light"));
                securityBoundBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_dark"));
                break;
            case 5:
                userCenterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_dark"));
                chargeRecordBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                consumeBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                editPasBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "center_dark"));
                securityBoundBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_light"));
                break;
        }
    }

    private void updateTextSizes(int position) {
        // Read on every call, so the sizes follow the SDK manager's current orientation setting
        // rather than a value stored at startup.
        boolean landscape = YXFSDKManager.getInstance(activity).isLandscape();
        // setTextSize with a plain number uses scaled pixels. The selected label is 2 larger than
        // the rest: 16 against 14 in landscape, 12 against 14 in portrait.
        int selectedTextSize = landscape ? 16 : 14;
        int normalTextSize = landscape ? 14 : 12;

        switch (position) {
            case 1:
                userCenterTab.setTextSize(selectedTextSize);
                chargeRecordTab.setTextSize(normalTextSize);
                consumeTab.setTextSize(normalTextSize);
                editPasTab.setTextSize(normalTextSize);
                securityBoundTab.setTextSize(normalTextSize);
                // The selected label gets 0dp top padding and the others 10dp, so unselected text
                // sits lower; their backgrounds are also the shorter 30dp ones.
                userCenterTab.setPadding(0, DisplayUtil.dpToPx(activity, 0), 0, 0);
                chargeRecordTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                consumeTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                editPasTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                securityBoundTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                break;
            case 2:
                userCenterTab.setTextSize(normalTextSize);
                chargeRecordTab.setTextSize(selectedTextSize);
                consumeTab.setTextSize(normalTextSize);
                editPasTab.setTextSize(normalTextSize);
                securityBoundTab.setTextSize(normalTextSize);
                userCenterTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                chargeRecordTab.setPadding(0, DisplayUtil.dpToPx(activity, 0), 0, 0);
                consumeTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                editPasTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                securityBoundTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                break;
            case 3:
                userCenterTab.setTextSize(normalTextSize);
                chargeRecordTab.setTextSize(normalTextSize);
                consumeTab.setTextSize(selectedTextSize);
                editPasTab.setTextSize(normalTextSize);
                securityBoundTab.setTextSize(normalTextSize);
                userCenterTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                chargeRecordTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                consumeTab.setPadding(0, DisplayUtil.dpToPx(activity, 0), 0, 0);
                editPasTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                securityBoundTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                break;
            case 4:
                userCenterTab.setTextSize(normalTextSize);
                chargeRecordTab.setTextSize(normalTextSize);
                consumeTab.setTextSize(normalTextSize);
                editPasTab.setTextSize(selectedTextSize);
                securityBoundTab.setTextSize(normalTextSize);
                userCenterTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                chargeRecordTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                consumeTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                editPasTab.setPadding(0, DisplayUtil.dpToPx(activity, 0), 0, 0);
                securityBoundTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                break;
            case 5:
                userCenterTab.setTextSize(normalTextSize);
                chargeRecordTab.setTextSize(normalTextSize);
                consumeTab.setTextSize(normalTextSize);
                editPasTab.setTextSize(normalTextSize);
                securityBoundTab.setTextSize(selectedTextSize);
                userCenterTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                chargeRecordTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                consumeTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                editPasTab.setPadding(0, DisplayUtil.dpToPx(activity, 10), 0, 0);
                securityBoundTab.setPadding(0, DisplayUtil.dpToPx(activity, 0), 0, 0);
                break;
        }
    }

    /**
     * The selected label is white and the other four grey; a position outside 1 to 5 leaves the
     * colours unchanged.
     */
    private void updateTextColors(int position) {
        switch (position) {
            case 1:
                userCenterTab.setTextColor(Color.WHITE);
                chargeRecordTab.setTextColor(Color.GRAY);
                consumeTab.setTextColor(Color.GRAY);
                editPasTab.setTextColor(Color.GRAY);
                securityBoundTab.setTextColor(Color.GRAY);
                break;
            case 2:
                userCenterTab.setTextColor(Color.GRAY);
                chargeRecordTab.setTextColor(Color.WHITE);
                consumeTab.setTextColor(Color.GRAY);
                editPasTab.setTextColor(Color.GRAY);
                securityBoundTab.setTextColor(Color.GRAY);
                break;
            case 3:
                userCenterTab.setTextColor(Color.GRAY);
                chargeRecordTab.setTextColor(Color.GRAY);
                consumeTab.setTextColor(Color.WHITE);
                editPasTab.setTextColor(Color.GRAY);
                securityBoundTab.setTextColor(Color.GRAY);
                break;
            case 4:
                userCenterTab.setTextColor(Color.GRAY);
                chargeRecordTab.setTextColor(Color.GRAY);
                consumeTab.setTextColor(Color.GRAY);
                editPasTab.setTextColor(Color.WHITE);
                securityBoundTab.setTextColor(Color.GRAY);
                break;
            case 5:
                userCenterTab.setTextColor(Color.GRAY);
                chargeRecordTab.setTextColor(Color.GRAY);
                consumeTab.setTextColor(Color.GRAY);
                editPasTab.setTextColor(Color.GRAY);
                securityBoundTab.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Swaps in the two shared params objects instead of creating new ones, so selectedTabParams
     * and normalTabParams must be set before the first call. Each setLayoutParams call requests a
     * new layout of the tab row.
     */
    private void updateLayoutParams(int position) {
        switch (position) {
            case 1:
                userCenterBg.setLayoutParams(selectedTabParams);
                chargeRecordBg.setLayoutParams(normalTabParams);
                consumeBg.setLayoutParams(normalTabParams);
                editPasBg.setLayoutParams(normalTabParams);
                securityBoundBg.setLayoutParams(normalTabParams);
                break;
            case 2:
                userCenterBg.setLayoutParams(normalTabParams);
                chargeRecordBg.setLayoutParams(selectedTabParams);
                consumeBg.setLayoutParams(normalTabParams);
                editPasBg.setLayoutParams(normalTabParams);
                securityBoundBg.setLayoutParams(normalTabParams);
                break;
            case 3:
                userCenterBg.setLayoutParams(normalTabParams);
                chargeRecordBg.setLayoutParams(normalTabParams);
                consumeBg.setLayoutParams(selectedTabParams);
                editPasBg.setLayoutParams(normalTabParams);
                securityBoundBg.setLayoutParams(normalTabParams);
                break;
            case 4:
                userCenterBg.setLayoutParams(normalTabParams);
                chargeRecordBg.setLayoutParams(normalTabParams);
                consumeBg.setLayoutParams(normalTabParams);
                editPasBg.setLayoutParams(selectedTabParams);
                securityBoundBg.setLayoutParams(normalTabParams);
                break;
            case 5:
                userCenterBg.setLayoutParams(normalTabParams);
                chargeRecordBg.setLayoutParams(normalTabParams);
                consumeBg.setLayoutParams(normalTabParams);
                editPasBg.setLayoutParams(normalTabParams);
                securityBoundBg.setLayoutParams(selectedTabParams);
                break;
        }
    }

    //处理系统裁剪返回的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first passes the result on to the standard Activity handling before the
        // crop case is checked.
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.getInstance("-----UserCenterActivity-----").d("main-----requestCode = " + requestCode);
        LogUtil.getInstance("-----UserCenterActivity-----").d("main-----resultCode = " + resultCode);
        LogUtil.getInstance("-----UserCenterActivity-----").d("main-----data = " + data);

        // Only the crop request is handled here; other request codes reach just super and the log.
        // The resultCode argument is not checked, so only a null Intent stops the upload path.
        if (requestCode ==  UserCenterFragmentManager.REQUEST_CROP) {
            // 获取返回数据
            if (data == null) {
                // A null Intent ends the handling here, with no toast and no loading dialog.
                LogUtil.getInstance("-----UserCenterActivity-----").d("裁剪data数据返回报错，为空值");
                return;
            }
            // The cropped image arrives as a Bitmap under the "data" extra. It is compressed,
            // written to a file and passed to uploadAvatar while a loading dialog is shown.
            try {
                //获取截取的图片
                Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
                //压缩图片
                Bitmap compressBitmap = BitmapUtils.compressBitmap(bitmap);
                //保存图片到本地
                File file = BitmapUtils.saveBitmapToFile(activity, compressBitmap);
                // Shown only after the file has been written, right before the upload starts. An
                // IOException from compressing or saving skips both the dialog and the upload.
                DialogUtil.showLoading(activity, "正在上传中...请稍候");
                UserCenterFragmentManager.uploadAvatar(file);

            } catch (IOException e) {
                e.printStackTrace();
                // The toast is the only sign of a failed save; no upload is attempted.
                Toast.makeText(activity, "头像保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.getInstance("-----UserCenterActivity-----").d("requestCode:======" + requestCode);
        if (requestCode == 0x10) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "照相权限未打开", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; FloatActivity is then started in its place, the same as
        // with the cancel icon.
        super.onBackPressed();
        startActivity(new Intent(activity, FloatActivity.class));
        finish();
    }
}
