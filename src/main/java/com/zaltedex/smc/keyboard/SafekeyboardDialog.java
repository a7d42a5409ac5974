/*
 * Shows a numeric PIN pad in a dialog and returns the typed digits only in encrypted form. The
 * constructor fixes the orientation and the digit order on the keys; onCreate then builds the
 * whole view tree in code unless a custom view was set. Each key press goes through onClick, which
 * updates the shared passwordChar buffer, the row of dot images and the confirm key's enabled
 * state together. On confirm, the digits are encrypted with Triple DES under a fresh random
 * 24-character key, and that key is passed through NativeJni.encrypt. Both results, plus the digit
 * count, go to OnPasswordCallback, and the buffers are zeroed. The resource setters and
 * setPasswordCallback must be called before the dialog is shown.
 */
package com.zaltedex.smc.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.smc.jni.NativeJni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers itself as the click listener for every key and for the close button, so onClick tells
 * them apart by reference or by label text.
 */
public class SafekeyboardDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {


    private static final String SO = "safekeyboard.so";
    private static final String LIB = "safekeyboard.lib";

    private OnPasswordCallback mCallback;
    private int mButtonId = 0;
    /**
     * Digit for each grid cell, indexed [row][column]; initView reads it only for cells that are
     * neither the delete key nor the confirm key.
     */
    private int[][] mNumbers;
    private ImageView[] mIvPwdPoint;
    private Button[] mBtnPwdKey;
    private View mContentView;
    /**
     * One slot per dot; typed digits fill it from index 0 and '\0' marks a free slot, so the
     * filled part is always a prefix.
     */
    private char[] passwordChar;
    private boolean mIsPortrait = true;
    /**
     * Stays true until the first delete in change-password mode; that first delete wipes the whole
     * entry instead of one digit.
     */
    private boolean mIsFirst = true;
    private boolean mChangePwd = false;
    private boolean enableBtnState;
    /**
     * Each resource id below is -1 until a setter stores one, and -1 makes initView draw the
     * matching part with generated drawables.
     */
    private int mLockResId = -1;
    private int mTopBgResId = -1;
    private int mBottomBgResId = -1;
    private int mPwdResId = -1;
    private int mPwdInputResId = -1;
    private int mNumberKeySelectorResId = -1;
    private int mDelKeySelectorResId = -1;
    private int mOkKeySelectorResId = -1;
    private int mCloseSelectorResId = -1;
    private int mNumberKeyColorSelectorResId = -1;
    private int mDelKeyColorSelectorResId = -1;
    private int mOkKeyColorSelectorResId = -1;
    private Button mBtnClose;
    private String tips;
    private Context mContext;
    private Window mWindow;
    /**
     * Shared by every generated gradient; with 60 * sqrt(2) it is about 84.85.
     */
    private static final float RADIUS = (float) (60 * Math.sqrt(2.0f));
    private static final float RAD = 10;
    /**
     * Corner radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * so TOP rounds only the first two corners and BOTTOM only the last two.
     */
    private static final float[] RADII_ROUND = new float[]{RAD, RAD, RAD, RAD, RAD, RAD, RAD, RAD};
    private static final float[] RADII_ROUND_TOP = new float[]{RAD, RAD, RAD, RAD, 0f, 0f, 0f, 0f};
    private static final float[] RADII_ROUND_BOTTOM = new float[]{0f, 0f, 0f, 0f, RAD, RAD, RAD, RAD};

    /**
     * Row indexes into a color table: createButtonBG uses row n for the middle layer and row n + 1
     * for the top layer, so NORMAL uses rows 1 and 2, PRESS rows 3 and 4, DISABLE rows 5 and 6.
     */
    private static final int BTN_NORMAL = 0x01;
    private static final int BTN_PRESS = 0x03;
    private static final int BTN_DISABLE = 0x05;

    /**
     * Row 0 is the outer border gradient, and rows 1 to 6 are the state pairs picked by the BTN_
     * constants; it needs seven rows so that BTN_DISABLE + 1 = 6 stays in range.
     */
    private static final int[][] grayColor = {
            {-9145468, -10856084},
            {-1, -3553073},
            {-1250066, -1579030, -2105373, -2500131, -2763302},
            {-6316374, -8224366},
            {-9079675, -8882297, -8684918, -7566438, -6908509},
            {-1250066, -1184273},
            {-2829095, -2565923, -2039581, -1579030, -1250066}};

    /**
     * Has only rows 0 to 4, enough for the normal and pressed states, which is why
     * createBlueButtonSelector falls back to grayColor for the disabled state.
     */
    private static final int[][] blueColor = {
            {-13398838, -16489562},
            {-5184773, -16416319},
            {-11223308, -12208915, -13785629, -15559464, -16544815},
            {-7944215, -14970933},
            {-16610607, -15690793, -13982494, -12143122, -11091979}};

    /**
     * pwdLength sets the number of dots and buffer slots; randomKey shuffles the digits on the
     * keys; mChangePwd shows every dot at the start as a placeholder for an existing password.
     */
    public SafekeyboardDialog(Context context, int pwdLength, String tips, boolean enableBtnState, boolean randomKey, boolean mChangePwd) {
        super(context);
        this.mContext = context;
        this.mWindow = getWindow();
        this.mIvPwdPoint = new ImageView[pwdLength];
        this.tips = tips;
        this.passwordChar = new char[mIvPwdPoint.length];
        // Twelve keys match both layouts: 4 rows of 3 in portrait and 2 rows of 6 in landscape.
        this.mBtnPwdKey = new Button[12];
        this.mChangePwd = mChangePwd;
        this.enableBtnState = enableBtnState;
        // Called before initRandomNumber, which reads its digit order from NativeJni.getRandomKey.
        NativeJni.load(context);
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Any other orientation value, such as undefined, leaves mIsPortrait at its default of
        // true, so the portrait grid is used.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.mIsPortrait = false;//landscape
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mIsPortrait = true;//portrait
        }
        initRandomNumber(randomKey);
    }

    /**
     * Returns at once if libsmc.so is already in the app files directory; otherwise it streams the
     * copy for this ABI from assets in 1 KB chunks. An IOException is only printed, which can
     * leave a partial file behind.
     */
    private void copyLib() {
        String[] filesName = mContext.getFilesDir().list();
        for (int i = 0; i < filesName.length; i++) {
            if (filesName[i].equals("libsmc.so")) {
                return;
            }
        }
        OutputStream os = null;
        InputStream is = null;
        try {
            os = mContext.openFileOutput("libsmc.so", Context.MODE_WORLD_WRITEABLE);
            is = mContext.getAssets().open("so/" + getCPU() + "/libsmc.so");
            byte[] bytes = new byte[1024];
            int length;
            while ((length = is.read(bytes)) != -1) {
                os.write(bytes, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * The checks run in order and match by substring, so "mips64" gives "mips", "x86_64" gives
     * "x86", and any ABI matching none of them, for example "arm64-v8a", gives "armeabi".
     */
    private String getCPU() {
        String abi = Build.CPU_ABI;
        if (abi.contains("mips")) {
            return "mips";
        } else if (abi.contains("x86")) {
            return "x86";
        } else if (abi.contains("armeabi-v7a")) {
            return "armeabi-v7a";
        } else {
            return "armeabi";
        }
    }

    /**
     * password keyboard use custom view
     *
     * @param view custom content view used instead of the built-in layout
     */
    public void setCustomView(View view) {
        this.mContentView = view;
    }

    /**
     * Builds the default grid first, then optionally overwrites cells row by row from randomNum;
     * the array must hold at least ten entries.
     */
    private void initRandomNumber(boolean randomKey) {
        int[] randomNum = NativeJni.getRandomKey();
        int index = 0;
        if (mIsPortrait) {//portrait
            // Row 3 gives three cells but only the middle one shows a digit, because initView
            // turns (3,0) into delete and (3,2) into confirm.
            mNumbers = new int[][]{
                    {1, 2, 3},
                    {4, 5, 6},
                    {7, 8, 9},
                    {0, 0, 0},
            };
        } else {//landscape
            mNumbers = new int[][]{
                    {1, 2, 3, 4, 5},
                    {6, 7, 8, 9, 0},
            };
        }
        // index stops growing at 9, so in portrait the twelve cells take randomNum[0..9] and then
        // repeat randomNum[9]. Cells 9, 10 and 11 (the whole last row) all get randomNum[9], and
        // only the middle one is shown. In landscape, ten cells use randomNum[0..9] exactly once.
        if (randomKey) {
            int halfIndex = mIsPortrait ? 3 : 1;
            for (int i = 0; i < halfIndex + 1; i++) {
                for (int j = 0; j < (mIsPortrait ? 3 : 5); j++) {
                    mNumbers[i][j] = randomNum[index];
                    if (index < 9) {
                        index++;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content is set on the window, so this precedes both
        // setContentView paths.
        setDialogFeature();
        if (null != mContentView) {
            setContentView(mContentView);
        } else {
            initView();
        }
        // Example: on a 1080x1920 portrait display the window becomes 918 px wide and 1056 px
        // tall.
        if (mIsPortrait) {
            setDialogScale(0.85, 0.55);
        } else {
            setDialogScale(0.85, 0.45);
        }
    }

    private void setDialogFeature() {
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sizes the window as a fraction of the whole default display, truncating toward zero.
     */
    private void setDialogScale(double horizontal, double vertical) {
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.height = (int) (display.getHeight() * vertical);
        layoutParams.width = (int) (display.getWidth() * horizontal);
        mWindow.setAttributes(layoutParams);
    }

    /**
     * Builds a top panel (lock icon, title, close button and dot boxes) and a bottom panel of key
     * rows; in landscape the dot boxes sit beside the title instead of in their own row.
     */
    private void initView() {
        LinearLayout rootLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, MP);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(params);

        LinearLayout topBgLayout = new LinearLayout(mContext);
        params = new LinearLayout.LayoutParams(MP, WC);
        if (mTopBgResId != -1) {
            topBgLayout.setBackgroundResource(mTopBgResId);
        } else {
            topBgLayout.setBackgroundDrawable(createDialogBGTop());
        }
        topBgLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(topBgLayout, params);

        RelativeLayout topLayout = new RelativeLayout(mContext);
        params = new LinearLayout.LayoutParams(MP, WC);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        topBgLayout.addView(topLayout, params);

        LinearLayout topHorizontalLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(WC, WC);
        // Centers the title row only in portrait; in landscape it stays at the left, leaving room
        // for the dot boxes added into it.
        if (mIsPortrait)
            RParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        topLayout.addView(topHorizontalLayout, RParams);

        ImageView lockIv = new ImageView(mContext);
        if (mLockResId != -1) {
            lockIv.setImageResource(mLockResId);
        } else {
            // With no lock image set, the ImageView stays empty and disabled.
            lockIv.setEnabled(false);
        }
        params = new LinearLayout.LayoutParams(WC, WC);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = dip2px(5);
        topHorizontalLayout.addView(lockIv, params);

        TextView titleTv = new TextView(mContext);
        titleTv.setText(tips);
        titleTv.setTextColor(Color.parseColor("#747384"));
        titleTv.setTextSize(18);
        params = new LinearLayout.LayoutParams(WC, WC);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = dip2px(10);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = dip2px(5);
        topHorizontalLayout.addView(titleTv, params);

        mBtnClose = new Button(mContext);
        if (mCloseSelectorResId != -1)
            mBtnClose.setBackgroundResource(mCloseSelectorResId);
        else {
            // The generated close icon needs the context to be an Activity, so this cast throws
            // when a different Context was passed and no close selector was set.
            mBtnClose.setBackgroundDrawable(createCloseIcon((Activity) mContext));
        }
        mBtnClose.setOnClickListener(this);
        RParams = new RelativeLayout.LayoutParams(dip2px(30), dip2px(30));
        RParams.rightMargin = dip2px(5);
        RParams.topMargin = dip2px(5);
        RParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        RParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        topLayout.addView(mBtnClose, RParams);

        LinearLayout pwdKeyLayout = new LinearLayout(mContext);
        pwdKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(WC, WC);
        params.topMargin = dip2px(15);
        params.bottomMargin = dip2px(15);
        // Portrait puts the boxes in their own centered row under the title; landscape appends
        // them to the title row.
        if (mIsPortrait) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            topBgLayout.addView(pwdKeyLayout, params);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
            topHorizontalLayout.addView(pwdKeyLayout, params);
        }
        for (int i = 0; i < mIvPwdPoint.length; i++) {
            RelativeLayout inputBoxLayout = new RelativeLayout(mContext);
            if (mPwdResId != -1) {
                inputBoxLayout.setBackgroundResource(mPwdResId);
            } else {
                Drawable drawable = createInputBoxBG();
                inputBoxLayout.setBackgroundDrawable(drawable);
            }
            params = new LinearLayout.LayoutParams(dip2px(30), dip2px(30));
            params.leftMargin = dip2px(5);
            params.rightMargin = dip2px(5);
            pwdKeyLayout.addView(inputBoxLayout, params);

            mIvPwdPoint[i] = new ImageView(mContext);
            if (mPwdInputResId != -1) {
                mIvPwdPoint[i].setImageResource(mPwdInputResId);
            } else {
                mIvPwdPoint[i].setImageDrawable(createBlackPoint());
            }
            // In change-password mode every dot starts visible even though passwordChar is still
            // empty.
            mIvPwdPoint[i].setVisibility(mChangePwd ? View.VISIBLE : View.INVISIBLE);
            RParams = new RelativeLayout.LayoutParams(dip2px(15), dip2px(15));
            RParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            inputBoxLayout.addView(mIvPwdPoint[i], RParams);
        }
        LinearLayout bottomBgLayout = new LinearLayout(mContext);
        params = new LinearLayout.LayoutParams(MP, WC);
        if (mBottomBgResId != -1) {
            bottomBgLayout.setBackgroundResource(mBottomBgResId);
        } else {
            bottomBgLayout.setBackgroundDrawable(createDialogBGBottom());
        }
        bottomBgLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(bottomBgLayout, params);

        // Outer padding is 5 dp and gaps between rows are 2 dp, so the first row gets a 5 dp top
        // and the last row (i == 3 in portrait, i == 1 in landscape) a 5 dp bottom.
        for (int i = 0; i < (mIsPortrait ? 4 : 2); i++) {
            LinearLayout horizontal = new LinearLayout(mContext);
            if (i == 0)
                horizontal.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(2));
            else {
                if (mIsPortrait) {
                    if (i == 3)
                        horizontal.setPadding(dip2px(5), dip2px(2), dip2px(5), dip2px(5));
                    else
                        horizontal.setPadding(dip2px(5), dip2px(2), dip2px(5), dip2px(2));
                } else {
                    if (i == 1)
                        horizontal.setPadding(dip2px(5), dip2px(2), dip2px(5), dip2px(5));
                    else
                        horizontal.setPadding(dip2px(5), dip2px(2), dip2px(5), dip2px(2));
                }

            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(MP, WC);
            rowParams.weight = 1;
            horizontal.setOrientation(LinearLayout.HORIZONTAL);
            // Landscape rows have six cells but mNumbers has five columns; column 5 is always
            // delete or confirm, so mNumbers[i][5] is never read.
            for (int j = 0; j < (mIsPortrait ? 3 : 6); j++) {
                RelativeLayout backgroundlayout = new RelativeLayout(mContext);
                backgroundlayout.setPadding(dip2px(5), 0, dip2px(5), 0);
                params = new LinearLayout.LayoutParams(MP, WC);
                params.weight = 1;
                horizontal.addView(backgroundlayout, params);

                // mButtonId runs across rows, so a key's index is row * columns + column. The
                // confirm key is 3 * 3 + 2 = 11 in portrait and 1 * 6 + 5 = 11 in landscape, the
                // last slot that setPwdPoint toggles.
                mBtnPwdKey[mButtonId] = new Button(mContext);
                mBtnPwdKey[mButtonId].setId(mButtonId);
                mBtnPwdKey[mButtonId].setOnClickListener(this);
                RParams = new RelativeLayout.LayoutParams(MP, MP);
                // Picks the delete key: bottom-left in portrait, end of the first row in
                // landscape. onClick recognises it by the same label text.
                if (mIsPortrait ? (i == 3 && j == 0) : (i == 0 && j == 5)) {
                    mBtnPwdKey[mButtonId].setText("\u5220\u9664");
                    mBtnPwdKey[mButtonId].setTextSize(20);
                    if (mDelKeyColorSelectorResId != -1) {
                        mBtnPwdKey[mButtonId].setTextColor(mContext.getResources().getColorStateList(mDelKeyColorSelectorResId));
                    } else {
                        mBtnPwdKey[mButtonId].setTextColor(createGrayButtonTextSelector());
                    }
                    if (mDelKeySelectorResId != -1) {
                        mBtnPwdKey[mButtonId].setBackgroundResource(mDelKeySelectorResId);
                    } else {
                        mBtnPwdKey[mButtonId].setBackgroundDrawable(createGrayButtonSelector());
                    }
                } else if (mIsPortrait ? (i == 3 && j == 2) : (i == 1 && j == 5)) {
                    mBtnPwdKey[mButtonId].setText("\u786e\u8ba4");
                    mBtnPwdKey[mButtonId].setTextSize(20);
                    mBtnPwdKey[mButtonId].setTextColor(0xFFFFFFFF);
                    mBtnPwdKey[mButtonId].setEnabled(false);
                    if (mOkKeySelectorResId != -1) {
                        mBtnPwdKey[mButtonId].setBackgroundResource(mOkKeySelectorResId);
                    } else {
                        mBtnPwdKey[mButtonId].setBackgroundDrawable(createBlueButtonSelector());
                    }
                } else {
                    mBtnPwdKey[mButtonId].setText(String.valueOf(mNumbers[i][j]));
                    mBtnPwdKey[mButtonId].setTextSize(20);
                    if (mNumberKeyColorSelectorResId != -1) {
                        mBtnPwdKey[mButtonId].setTextColor(mContext.getResources().getColorStateList(mNumberKeyColorSelectorResId));
                    } else {
                        // enableBtnState chooses state-aware text and backgrounds (pressed and
                        // disabled looks) over one fixed normal look.
                        if (enableBtnState)
                            mBtnPwdKey[mButtonId].setTextColor(createGrayButtonTextSelector());
                        else
                            mBtnPwdKey[mButtonId].setTextColor(Color.parseColor("#747384"));
                    }
                    if (mNumberKeySelectorResId != -1) {
                        mBtnPwdKey[mButtonId].setBackgroundResource(mNumberKeySelectorResId);
                    } else {
                        if (enableBtnState) {
                            mBtnPwdKey[mButtonId].setBackgroundDrawable(createGrayButtonSelector());
                        } else {
                            mBtnPwdKey[mButtonId].setBackgroundDrawable(createButtonBG(grayColor, BTN_NORMAL));
                        }
                    }
                }
                RParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                backgroundlayout.addView(mBtnPwdKey[mButtonId], RParams);
                mButtonId++;
            }
            bottomBgLayout.addView(horizontal, rowParams);
        }
        setContentView(rootLayout);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 3.0, dip2px(5) =
     * (int) 15.5 = 15 and dip2px(30) = 90.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, rounded the same way; at density 2.0, 45 px gives (int) 23.0 = 23.
     */
    public int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, so the result can differ
     * from px2dip for the same input.
     */
    public int px2sp(float pxValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Returning true reports every touch as consumed for any view this listener is attached to.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Runs for back-press or outside-touch cancels; mCallback must be set by then, or the call
     * throws.
     */
    @Override
    public void cancel() {
        super.cancel();
        mCallback.onCancel();
    }

    /**
     * Every view routed here must be a Button, since the cast runs before any branch; the close
     * button is matched by reference, the others by label.
     */
    @Override
    public void onClick(View v) {
        Button btn = (Button) v;
        if (v == mBtnClose) {
            dismiss();
            mCallback.onCancel();
        } else if (btn.getText().toString().equals("\u786e\u8ba4")) {
            // Confirm is enabled only when the last dot is visible, which happens only when every
            // slot is filled, so the password string holds exactly pwdLength digits.
            String password = modifyableString(passwordChar);
            // 24 chars from an ASCII alphabet give 24 UTF-8 bytes, the key length DESede needs.
            char[] randomCharArray = getRandomCharArray(24);
            String key = modifyableString(randomCharArray);
            String encryptedPassword = encryptDESede(password, key);
            String encryptKey = NativeJni.encrypt(key);
            // Measured before the Arrays.fill calls below, which reset getCharLength to 0.
            int passwordLength = getCharLength(passwordChar);
            Arrays.fill(randomCharArray, '\0');
            Arrays.fill(passwordChar, '\0');
            mCallback.onPasswordEncryptFinish(encryptKey, encryptedPassword, passwordLength);
            dismiss();
        } else if (btn.getText().toString().equals("\u5220\u9664")) {
            // In change-password mode the first delete clears everything, even after digits were
            // typed: with "12" entered it empties the buffer and hides all dots instead of
            // removing only the 2.
            if (mIsFirst && mChangePwd) {
                Arrays.fill(passwordChar, '\0');
                setPwdPoint(0);
                mIsFirst = false;
            } else if (getCharLength(passwordChar) > 0) {
                deleteChar(passwordChar);
                setPwdPoint(getCharLength(passwordChar));
            }

        } else {
            // Extra presses once all slots are full are ignored; each key label is a single digit,
            // so charAt(0) is the digit.
            if (getCharLength(passwordChar) < mIvPwdPoint.length) {
                appendChar(passwordChar, btn.getText().charAt(0));
                setPwdPoint(getCharLength(passwordChar));
            }

        }
    }

    /**
     * Tries a non-public String constructor taking (offset, count, char[]) through reflection; if
     * it is missing or refuses access, any exception falls back to new String(chars).
     */
    private String modifyableString(char[] chars) {

        try {
            Constructor cons = String.class.getDeclaredConstructor(int.class, int.class, char[].class);
            cons.setAccessible(true);
            return (String) cons.newInstance(0, chars.length, chars);
        } catch (Exception e) {
            return new String(chars);
        }
    }

    /**
     * Counts up to the first '\0', which equals the number of entered digits because appendChar
     * and deleteChar keep the filled part contiguous; ['1','2','\0','\0'] gives 2.
     */
    private int getCharLength(char[] chars) {
        int j = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\0')
                break;
            j++;
        }
        return j;
    }

    /**
     * Writes into the first free slot; with no free slot the array is left unchanged.
     */
    private void appendChar(char[] chars, char ch) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\0') {
                chars[i] = ch;
                break;
            }
        }
    }

    /**
     * Clears the last filled slot, scanning from the end; an all-'\0' array is left unchanged.
     */
    private void deleteChar(char[] chars) {
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] != '\0') {
                chars[i] = '\0';
                break;
            }
        }
    }

    /**
     * Shows the first index dots and hides the rest; needs the dots and keys that initView
     * creates. With pwdLength 6, index 6 enables confirm and index 5 disables it.
     */
    private void setPwdPoint(int index) {
        for (int i = 0; i < mIvPwdPoint.length; i++) {
            if (i < index) {
                mIvPwdPoint[i].setVisibility(View.VISIBLE);
            } else {
                mIvPwdPoint[i].setVisibility(View.INVISIBLE);
            }
        }
        if (mIvPwdPoint[mIvPwdPoint.length - 1].getVisibility() == View.VISIBLE) {
            mBtnPwdKey[mBtnPwdKey.length - 1].setEnabled(true);
        } else {
            mBtnPwdKey[mBtnPwdKey.length - 1].setEnabled(false);
        }
    }

    /**
     * Stored only; initView reads it when the dialog is first created.
     */
    public void setLock(int LockResId) {
        this.mLockResId = LockResId;
    }

    /**
     * set two background drawable
     *
     * @param top    background drawable of top
     * @param bottom background drawable of bottom
     */
    public void setBg(int top, int bottom) {
        this.mTopBgResId = top;
        this.mBottomBgResId = bottom;
    }

    /**
     * set selector drawable
     *
     * @param num selector drawable of number button
     * @param del selector drawable of delete button
     * @param ok  selector drawable of ok button
     */
    public void setKeySelector(int num, int del, int ok) {
        this.mNumberKeySelectorResId = num;
        this.mDelKeySelectorResId = del;
        this.mOkKeySelectorResId = ok;
    }

    /**
     * set text color selectors
     *
     * @param mNumberKeyColorSelectorResId text color selector of number button
     * @param mDelKeyColorSelectorResId    text color selector of delete button
     * @param mOkKeyColorSelectorResId     text color selector of ok button
     */
    public void setKeyColorSelector(int mNumberKeyColorSelectorResId, int mDelKeyColorSelectorResId, int mOkKeyColorSelectorResId) {
        this.mNumberKeyColorSelectorResId = mNumberKeyColorSelectorResId;
        this.mDelKeyColorSelectorResId = mDelKeyColorSelectorResId;
        this.mOkKeyColorSelectorResId = mOkKeyColorSelectorResId;
    }

    /**
     * pwd is the background of each dot box, input the image of the dot inside it; -1 keeps the
     * generated look.
     */
    public void setPwdBg(int pwd, int input) {
        this.mPwdResId = pwd;
        this.mPwdInputResId = input;
    }

    /**
     * Setting this avoids createCloseIcon and so the need for an Activity context.
     */
    public void setCloseSelectorBg(int closeSelector) {
        this.mCloseSelectorResId = closeSelector;
    }

    /**
     * Must be set before any close, cancel or confirm, because those paths call it without a null
     * check.
     */
    public void setPasswordCallback(OnPasswordCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The top layer is inset 1 px on the left, top and right but not the bottom, so the lower
     * gradient shows as a three-sided border that runs into the bottom panel.
     */
    private LayerDrawable createDialogBGTop() {
        //create gradient
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-5000253, -6118734});
        //set shape.the rectangular is default setting
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientRadius(RADIUS);
        gd.setCornerRadii(RADII_ROUND_TOP);
        GradientDrawable plus = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-328966, -1184273});
        plus.setShape(GradientDrawable.RECTANGLE);
        plus.setGradientRadius(RADIUS);
        plus.setCornerRadii(RADII_ROUND_TOP);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd, plus});
        // setLayerInset takes index, left, top, right, bottom; layer 1 is the upper gradient.
        layerDrawable.setLayerInset(1, 1, 1, 1, 0);
        return layerDrawable;
    }

    /**
     * The inner layer is inset on all four sides, leaving a 1 px border of the outer gradient all
     * round.
     */
    private LayerDrawable createDialogBGBottom() {
        //create gradient
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-9145468, -10856084});
        //set shape.the rectangular is default setting
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientRadius(RADIUS);
        gd.setCornerRadii(RADII_ROUND_BOTTOM);
        GradientDrawable plus = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-6316373, -6316373});
        plus.setShape(GradientDrawable.RECTANGLE);
        plus.setGradientRadius(RADIUS);
        plus.setCornerRadii(RADII_ROUND_BOTTOM);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd, plus});
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        return layerDrawable;
    }

    /**
     * Decodes the two embedded PNG byte arrays at the screen's density. The pressed state is added
     * before the enabled one because StateListDrawable uses the first matching entry, and a
     * pressed button is also enabled.
     */
    private StateListDrawable createCloseIcon(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inTargetDensity = dm.densityDpi;
        BitmapDrawable normal = new BitmapDrawable(BitmapFactory.decodeByteArray(PngCloseNormal.PNG, 0, PngCloseNormal.PNG.length, option));
        BitmapDrawable press = new BitmapDrawable(BitmapFactory.decodeByteArray(PngClosePress.PNG, 0, PngClosePress.PNG.length, option));
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, press);
        d.addState(new int[]{android.R.attr.state_enabled}, normal);
        return d;
    }

    /**
     * Three stacked layers: an outer border, a 1 px inset gradient, and a white face inset 3, 6, 3
     * and 3 px, so a thicker band of the middle gradient shows at the top.
     */
    private LayerDrawable createInputBoxBG() {
        //create gradient
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-5000253, -6118734});
        //set shape.the rectangular is default setting
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientRadius(RADIUS);
        gd.setCornerRadii(RADII_ROUND);

        GradientDrawable plus = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2171166, -657930});
        plus.setShape(GradientDrawable.RECTANGLE);
        plus.setGradientRadius(RADIUS);
        plus.setCornerRadii(RADII_ROUND);
        GradientDrawable plus2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        plus2.setShape(GradientDrawable.RECTANGLE);
        plus2.setGradientRadius(RADIUS);
        plus2.setCornerRadii(RADII_ROUND);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd, plus, plus2});
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, 3, 6, 3, 3);
        return layerDrawable;
    }

    /**
     * A solid dark oval, drawn in both gradient colors, that fills the 15 dp dot view.
     */
    private GradientDrawable createBlackPoint() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff444444, 0xff444444});
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * index selects the state rows: row index for the middle layer and row index + 1 for the top
     * face; colors needs at least index + 2 rows. The face inset of 2, 4, 2, 3 px leaves a thicker
     * band of the middle layer along the top edge.
     */
    private static LayerDrawable createButtonBG(int[][] colors, int index) {


        //create gradient
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[0]);
        //set shape.the rectangular is default setting
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientRadius(RADIUS);
        gd.setCornerRadii(RADII_ROUND);

        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[index]);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setGradientRadius(RADIUS);
        normal.setCornerRadii(RADII_ROUND);

        GradientDrawable press = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[index + 1]);
        press.setShape(GradientDrawable.RECTANGLE);
        press.setGradientRadius(RADIUS);
        press.setCornerRadii(RADII_ROUND);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd, normal, press});
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, 2, 4, 2, 3);
        return layerDrawable;
    }

    /**
     * Entries are matched in order, so pressed comes first; the enabled and disabled entries share
     * one gray, which makes only the pressed state visibly different.
     */
    private static ColorStateList createGrayButtonTextSelector() {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}, {-android.R.attr.state_enabled}},
                new int[]{0xffffffff, 0xff747384, 0xff747384});
    }

    /**
     * Pressed is listed first for the same first-match reason; the disabled look comes from rows 5
     * and 6 of grayColor.
     */
    private static StateListDrawable createGrayButtonSelector() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, createButtonBG(grayColor, BTN_PRESS));
        d.addState(new int[]{android.R.attr.state_enabled}, createButtonBG(grayColor, BTN_NORMAL));
        d.addState(new int[]{-android.R.attr.state_enabled}, createButtonBG(grayColor, BTN_DISABLE));
        return d;
    }

    /**
     * Uses grayColor for the disabled entry because blueColor has no rows 5 and 6, so a disabled
     * confirm key looks gray.
     */
    private static StateListDrawable createBlueButtonSelector() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, createButtonBG(blueColor, BTN_PRESS));
        d.addState(new int[]{android.R.attr.state_enabled}, createButtonBG(blueColor, BTN_NORMAL));
        d.addState(new int[]{-android.R.attr.state_enabled}, createButtonBG(grayColor, BTN_DISABLE));
        return d;
    }

    /**
     * key receives the output of NativeJni.encrypt for the random key; password receives the
     * uppercase hex ciphertext, or null if encryption threw; pwdLength receives the digit count.
     */
    public interface OnPasswordCallback {
        void onPasswordEncryptFinish(String key, String password, int pwdLength);

        void onCancel();
    }

    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Each character is drawn independently from 62 symbols with SecureRandom; zero or negative
     * length gives an empty array.
     */
    private static char[] getRandomCharArray(int length) {
        if (length <= 0)
            return new char[]{};

        char[] array = new char[length];
        Random generator = new SecureRandom();
        char[] items = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        for (int i = 0; i < array.length; i++) {
            array[i] = items[generator.nextInt(items.length)];
        }
        return array;
    }

    /**
     * Any exception, including a key that is not 24 bytes, returns null instead of throwing. PKCS5
     * padding rounds up to a multiple of 8 bytes, so a 6-digit password becomes 8 bytes, or 16 hex
     * characters.
     */
    private static String encryptDESede(String clear, String secret) {
        try {
            // secret.getBytes()'s length must be 24
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // The IV is the same eight bytes on every call.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(secret.getBytes("utf-8"), "DESede"), new IvParameterSpec(new byte[]{0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39}));

            return bytesToHexString(cipher.doFinal(clear.getBytes("utf-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Two uppercase hex digits per byte: -1 masks to 255 and gives "FF", while 10 gives "a",
     * padded to "0a", then "0A". Null or empty input returns null.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        if (bytes == null || bytes.length == 0)
            return null;
        for (int i = 0; i < bytes.length; i++) {
            int b = 0xFF & bytes[i];
            String hs = Integer.toHexString(b);
            if (hs.length() == 1) {
                hs = '0' + hs;
            }
            sb.append(hs.toUpperCase());
        }
        return sb.toString();
    }
}
