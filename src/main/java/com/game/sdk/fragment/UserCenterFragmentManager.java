/*
 * Builds one of five user-center screens, chosen by the index set before the view is created:
 * profile, top-up records, spending records, password change, and phone/email binding. Each init
 * method binds its views and listeners. Network work runs in AsyncTask subclasses whose
 * onPostExecute either shows an error toast or posts a Message to the shared handler, which then
 * updates the list or profile on the main thread. The two record screens share the three tab
 * fields and keep a status code and a page number that the background tasks read when they build
 * each request. Avatar changes go from a popup to the camera or gallery; onActivityResult saves
 * the image to a file and starts the system crop, and the static uploadAvatar posts a file and
 * redraws the static avatar view.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.OrderAdapter;
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.EmailBoundActivity;
import com.game.sdk.ui.floatwindowUI.EmailUnbundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneUnbundActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ImageLoaderUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面的管理者。按标签显示：个人信息、充值记录、消费记录、修改密码、安全绑定界面
 */
@SuppressLint("ValidFragment")
public class UserCenterFragmentManager extends Fragment {
    private static final String TAG = "-----UserCenterFragmentManager-----";
    /**
     * Static so that the static uploadAvatar callback can toast through it. Every constructor call
     * overwrites it, so all instances and the upload callback use the host passed to the most
     * recent constructor.
     */
    private static Activity activity;
    /**
     * Static so the upload callback in uploadAvatar can redraw it. It is assigned only when the
     * profile screen is built, so it holds the avatar view of whichever profile view was inflated
     * last.
     */
    private static ImageView avatarView;
    /**
     * Replaced by a new PopupWindow on each showAvatarPopup call. It is public and static, so it
     * can be reached without an instance of this fragment.
     */
    public static PopupWindow popupWindow;
    /**
     * Set to true in showAvatarPopup; this class only ever writes true to it.
     */
    public static boolean popupShowing = false;
    /**
     * Selects the layout in onCreateView: 0 profile, 1 top-up records, 2 spending records, 3
     * password change, 4 binding. Any other value matches no case, so contentView keeps its
     * previous value, which is null on a fresh instance.
     */
    private int tabIndex;
    private View contentView;
    /**
     * A new dialog is created on each showIdentityDialog call. The submit and cancel listeners
     * dismiss it through this field, so it always refers to the dialog shown most recently.
     */
    private Dialog identityDialog;
    // 修改密码
    private EditText oldPasswordEdit;
    /**
     * The handler reads this field again after a successful change to store the new password. Its
     * text must therefore stay unchanged between submit and the MSG_PASSWORD_CHANGED message.
     */
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    // 记录查询
    private TextView successTab;
    /**
     * These three tab fields are shared by the top-up and spending screens. Whichever init method
     * ran last owns them, and resetTabTextColors and resetTabBackgrounds act on those views.
     */
    private TextView failTab;
    private TextView waitTab;
    private TextView chargeEmptyText;
    private TextView consumeEmptyText;
    /**
     * Bound only on the profile screen; the identity branch of the handler writes the verified or
     * unverified label to it.
     */
    private TextView identityStatusText;
    /**
     * Static, so the page counter is shared across instances. It is set to 1 in initChargeView and
     * overwritten by every loadChargeRecords call with the page that call was given.
     */
    private static int chargePage = 1;
    private static int consumePage = 1;
    private ListView chargeList;
    /**
     * The list behind the top-up adapter. A first-page reply replaces it with the server's list,
     * and later pages are appended to it. Emptying it before a new first-page request is what
     * sends the handler down the replace path.
     */
    private List<Order> chargeOrders;
    /**
     * ChargeRecordTask reads this in its background thread when it builds the request. A tab click
     * must therefore set it before the task is started.
     */
    private int chargeStatus; // 0未支付,1成功,2失败
    private OrderAdapter chargeAdapter;
    private ListView consumeList;
    private List<Order> consumeOrders;
    /**
     * Sent as the "type" field of the spending request; ConsumeRecordTask reads it when it runs.
     */
    private int consumeStatus; // 0未支付,1成功,2失败
    private OrderAdapter consumeAdapter;

    /**
     * Request codes matched in onActivityResult. REQUEST_CROP is not matched there, because
     * cropImage starts the crop from the host activity, so the crop result goes to the activity.
     */
    public static int REQUEST_CAMERA = 1001;
    public static int REQUEST_ALBUM = 1002;
    public static int REQUEST_CROP = 1003;
    // Message
    private final int MSG_PASSWORD_CHANGED = 101;
    private final int MSG_CHARGE_RECORDS = 103;
    private final int MSG_CONSUME_RECORDS = 104;
    private final int MSG_IDENTITY_RESULT = 105;

    /**
     * 构造方法。
     *
     * @param context 宿主Activity
     */
    public UserCenterFragmentManager(Activity context) {
        // Writes the host into the static field, which replaces the host held for every other
        // instance.
        activity = context;
    }

    public String pendingText = "";

    /**
     * Must run before the fragment's view is created, because onCreateView reads the index each
     * time it builds the view.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each case inflates with a null root, so the view is returned unattached and the fragment
        // framework adds it to the container. Layout and id lookups go through ResourceUtil by
        // type and name instead of generated R constants.
        switch (tabIndex) {
            // 个人信息界面
            case 0:
                contentView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_user_center"), null);
                initUserCenterView(contentView);
                break;

            // 充值记录界面
            case 1:
                contentView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_charge_recode"), null);
                initChargeView(contentView);
                break;
            // 消费记录界面
            case 2:
                contentView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_consume_recode"), null);
                initConsumeView(contentView);
                break;
            //修改密码界面
            case 3:
                contentView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_edit_pas"), null);
                initEditPasswordView(contentView);
                break;
            //安全绑定界面
            case 4:
                contentView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_security_bound"), null);
                initSecurityView(contentView);
                break;
        }
        return contentView;
    }

    /**
     * Created with no explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. Messages posted from onPostExecute are handled there, in the order they were sent.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, writes the new password into the shared user info and replaces the
                // stored login under the same username. It then hides the host, removes the float
                // view, calls the listener's onSwitchResult and finishes the host. newPasswordEdit
                // is read before finish, while its view still exists.
                case MSG_PASSWORD_CHANGED:
                    Toast.makeText(activity, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
                    SDKAppService.userinfo.password = newPasswordEdit.getText().toString().trim();
                    activity.setVisible(false);
                    UserLoginDao.getInstance(activity).deleteUser(SDKAppService.userinfo.username);
                    UserLoginDao.getInstance(activity).addUser(SDKAppService.userinfo.username, newPasswordEdit.getText().toString().trim());
                    YXFSDKManager.getInstance(activity).removeFloatView();
                    YXFSDKManager.getInstance(activity).mListener.onSwitchResult();
                    activity.finish();
                    break;
                // A non-empty list means this reply is a later page, so its orders are appended
                // and the existing adapter is notified. An empty list means a first page after a
                // reset: the server list replaces the field and either the empty text or a new
                // adapter is shown. For example, page 1 with 10 orders sets a new adapter;
                // scrolling to row 9 requests page 2, whose 10 orders are appended for a size of
                // 20.
                case MSG_CHARGE_RECORDS:
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode code1 = (ResultCode) msg.obj;
                    LogUtil.getInstance(TAG).d("充值记录-----charge_orders.size = " + chargeOrders.size());
                    if (chargeOrders.size() != 0 && chargeOrders != null) {
                        LogUtil.getInstance(TAG).d("充值记录-----添加数据");
                        LogUtil.getInstance(TAG).d("充值记录-----添加数据-----1-----charge_orders.size = " + chargeOrders.size());
                        for (int i = 0; i < code1.orders.size(); i++) {
                            chargeOrders.add(code1.orders.get(i));
                        }
                        LogUtil.getInstance(TAG).d("充值记录-----添加数据-----2-----charge_orders.size = " + chargeOrders.size());
                        chargeAdapter.notifyDataSetChanged();

                    } else {
                        // The list from the ResultCode becomes the field itself, so later appends
                        // modify that same object. The empty-text wording follows chargeStatus; a
                        // status outside 0 to 2 leaves the text as it was.
                        chargeOrders = code1.orders;
                        if (chargeOrders.size() == 0) {
                            chargeEmptyText.setVisibility(View.VISIBLE);
                            chargeList.setVisibility(View.INVISIBLE);
                            if (chargeStatus == 0) {
                                chargeEmptyText.setText("亲,您还没有充值未支付的相关订单信息");
                            }
                            if (chargeStatus == 1) {
                                chargeEmptyText.setText("亲,您还没有充值支付成功的相关订单信息");
                            }
                            if (chargeStatus == 2) {
                                chargeEmptyText.setText("亲,您还没有充值支付失败的相关订单信息");
                            }
                        } else {
                            chargeEmptyText.setVisibility(View.INVISIBLE);
                            chargeList.setVisibility(View.VISIBLE);
                            // A new adapter is created only on a first-page reply; later pages
                            // reuse it through notifyDataSetChanged.
                            chargeAdapter = new OrderAdapter(activity, chargeOrders);
                            chargeList.setAdapter(chargeAdapter);
                        }
                    }
                    break;
                // Same first-page or append logic as the top-up branch, applied to the spending
                // list, adapter and consumeStatus.
                case MSG_CONSUME_RECORDS:
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode code2 = (ResultCode) msg.obj;
                    LogUtil.getInstance(TAG).d("消费记录-----consume_orders.size = " + consumeOrders.size());
                    if (consumeOrders.size() != 0 && consumeOrders != null) {
                        LogUtil.getInstance(TAG).d("消费记录-----添加数据");
                        LogUtil.getInstance(TAG).d("消费记录-----添加数据-----1-----consume_orders.size = " + consumeOrders.size());
                        for (int i = 0; i < code2.orders.size(); i++) {
                            consumeOrders.add(code2.orders.get(i));
                        }
                        LogUtil.getInstance(TAG).d("消费记录-----添加数据-----2-----consume_orders.size = " + consumeOrders.size());
                        consumeAdapter.notifyDataSetChanged();

                    } else {
                        consumeOrders = code2.orders;
                        if (consumeOrders.size() == 0) {
                            consumeEmptyText.setVisibility(View.VISIBLE);
                            consumeList.setVisibility(View.INVISIBLE);
                            if (consumeStatus == 0) {
                                consumeEmptyText.setText("亲,您还没有消费未支付的相关订单信息");
                            }
                            if (consumeStatus == 1) {
                                consumeEmptyText.setText("亲,您还没有消费支付成功的相关订单信息");
                            }
                            if (consumeStatus == 2) {
                                consumeEmptyText.setText("亲,您还没有消费支付失败的相关订单信息");
                            }
                        } else {
                            consumeEmptyText.setVisibility(View.INVISIBLE);
                            consumeList.setVisibility(View.VISIBLE);
                            consumeAdapter = new OrderAdapter(activity, consumeOrders);
                            consumeList.setAdapter(consumeAdapter);
                        }
                    }
                    break;
                // Code 1 means the server handled the request, and isok then says whether
                // verification passed. Only a pass sets the static YXFSDKManager.isIdentity, which
                // the profile screen and AvatarClickListener read to decide whether the identity
                // dialog may open.
                case MSG_IDENTITY_RESULT:
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode rCode = (ResultCode) msg.obj;
                    if (rCode.code == 1) {
                        if(rCode.isok) {
                        	YXFSDKManager.isIdentity = rCode.isok;
                            Toast.makeText(activity, MessageStrings.IDENTITY_SUCCESS, Toast.LENGTH_SHORT).show();
                            identityStatusText.setText("已认证");
                        }else {
                            Toast.makeText(activity,  MessageStrings.IDENTITY_FAILED, Toast.LENGTH_SHORT).show();
                            identityStatusText.setText("未认证");
                        }
                    } else {
                        Toast.makeText(activity, MessageStrings.IDENTITY_FAILED, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;

    };

    /**
     * 消费记录界面初始化
     */
    private void initConsumeView(final View view) {
        successTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_success"));
        failTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_fail"));
        waitTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_wait"));
        consumeEmptyText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "no_record"));
        consumeList = (ListView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "consume_list"));
        consumeOrders = new ArrayList<Order>();

        consumePage = 1;
        consumeStatus = 1;
        loadConsumeRecords(1);

        // Each tab click sets the status first, because ConsumeRecordTask reads consumeStatus when
        // it runs. Clearing the list makes the handler treat the reply as a first page and rebuild
        // the adapter.
        successTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                consumeStatus = 1;
                if (consumeOrders.size() != 0) {
                    consumeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                loadConsumeRecords(1);

                // All tabs are reset to grey text and a dark background before the clicked tab is
                // highlighted. Reversing the order would overwrite the highlight.
                resetTabTextColors();
                resetTabBackgrounds();
                successTab.setTextColor(Color.WHITE);
                successTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        failTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                consumeStatus = 2;
                if (consumeOrders.size() != 0) {
                    consumeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                loadConsumeRecords(1);

                resetTabTextColors();
                resetTabBackgrounds();
                failTab.setTextColor(Color.WHITE);
                failTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        waitTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                consumeStatus = 0;
                if (consumeOrders.size() != 0) {
                    consumeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                loadConsumeRecords(1);

                resetTabTextColors();
                resetTabBackgrounds();
                waitTab.setTextColor(Color.WHITE);
                waitTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        // Requests the next page when scrolling stops and the last visible row is the last order.
        // For example, with 10 orders the last visible position 9 equals size - 1, so consumePage
        // goes from 1 to 2 and page 2 is requested. The load-more dialog is shown before the
        // request starts.
        consumeList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && consumeList.getLastVisiblePosition() == (consumeOrders.size() - 1)) {
                    consumePage++;
                    LogUtil.getInstance(TAG).d("查询page = " + consumePage);
                    DialogUtil.showLoadMoreDialog(activity, true, "正在查询...");
                    loadConsumeRecords(consumePage);
                }
            }

            // Only logs the list size and last visible position; no paging happens here.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.getInstance(TAG).d("consume_orders.size = " + consumeOrders.size());
                LogUtil.getInstance(TAG).d("LastVisiblePosition = " + consumeList.getLastVisiblePosition());
            }
        });
    }

    /**
     * Stores the requested page so that scroll paging continues from it. When the network is
     * unavailable it only toasts; no task starts and the stored page stays at the new value.
     */
    private void loadConsumeRecords(int page) {//加载消费记录
        consumePage = page; // 切换状态时从第一页重新计数
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
            return;
        } else {
            new ConsumeRecordTask(page).execute(); // 请求消费记录
        }
    }

    /**
     * 充值记录界面初始化
     */
    private void initChargeView(final View view) {
        successTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_success"));
        failTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_fail"));
        waitTab = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_wait"));
        chargeEmptyText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "no_record"));
        chargeList = (ListView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "charge_list"));
        chargeOrders = new ArrayList<Order>();

        chargePage = 1;
        chargeStatus = 1;
        loadChargeRecords(1);

        successTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is set before the list is cleared and the task started, because
                // ChargeRecordTask reads chargeStatus in the background. A cleared list makes the
                // reply take the first-page path in the handler.
                chargeStatus = 1;
                if (chargeOrders.size() > 0) {
                    chargeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                if (chargeOrders.size() != 0) {
                    chargeOrders.clear();
                }
                loadChargeRecords(1);

                resetTabTextColors();
                resetTabBackgrounds();
                successTab.setTextColor(Color.WHITE);
                successTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        failTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStatus = 2;
                if (chargeOrders.size() > 0) {
                    chargeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                if (chargeOrders.size() != 0) {
                    chargeOrders.clear();
                }
                loadChargeRecords(1);

                resetTabTextColors();
                resetTabBackgrounds();
                failTab.setTextColor(Color.WHITE);
                failTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        waitTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStatus = 0;
                if (chargeOrders.size() > 0) {
                    chargeOrders.clear();
                }
                DialogUtil.showDialog(activity, "正在查询...");
                if (chargeOrders.size() != 0) {
                    chargeOrders.clear();
                }

                loadChargeRecords(1);

                resetTabTextColors();
                resetTabBackgrounds();
                waitTab.setTextColor(Color.WHITE);
                waitTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_light"));
            }
        });

        // Same paging rule as the spending list. When scrolling stops with row size - 1 visible,
        // chargePage is incremented and that page is requested.
        chargeList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && chargeList.getLastVisiblePosition() == (chargeOrders.size() - 1)) {

                    chargePage++;
                    LogUtil.getInstance(TAG).d("查询page = " + chargePage);
                    DialogUtil.showLoadMoreDialog(activity, true, "正在查询...");
                    loadChargeRecords(chargePage);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.getInstance(TAG).d("charge_orders.size = " + chargeOrders.size());
                LogUtil.getInstance(TAG).d("LastVisiblePosition = " + chargeList.getLastVisiblePosition());
            }
        });

    }

    /**
     * Stores the page before checking the network, so an offline call still updates chargePage
     * even though only a toast is shown.
     */
    private void loadChargeRecords(int page) {
        // 加载充值记录
        chargePage = page; // 切换状态时从第一页重新计数
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
            return;
        } else {
            new ChargeRecordTask(page).execute(); // 请求充值记录
        }
    }

    /**
     * 修改消费充值记录界面标签的字体颜色为默认颜色
     */
    private void resetTabTextColors() {
        successTab.setTextColor(Color.GRAY);
        failTab.setTextColor(Color.GRAY);
        waitTab.setTextColor(Color.GRAY);
    }

    /**
     * 修改消费充值记录界面标签的背景颜色为默认色
     */
    private void resetTabBackgrounds() {
        successTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_dark"));
        failTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_dark"));
        waitTab.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "record_bg_dark"));
    }

    /**
     * 个人信息界面初始化 安全绑定
     */
    private void initSecurityView(final View view) {
        LogUtil.getInstance(TAG).d("initSecurity-----phone = " + SDKAppService.userinfo.phone);
        LogUtil.getInstance(TAG).d("initSecurity-----email = " + SDKAppService.userinfo.email);

        LinearLayout phone = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "phone_bound"));
        LinearLayout email = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "email_bound"));
        TextView is_email_bound = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "is_email_bound"));
        TextView is_phone_bound = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "is_phone_bound"));
        TextView phone_bound = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "phone"));
        TextView email_bound = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "email"));
        if (SDKAppService.userinfo.phone == null || "".equals(SDKAppService.userinfo.phone)) {
            is_phone_bound.setText("手机未绑定");
            phone_bound.setText("绑定");
            is_phone_bound.setTextColor(Color.parseColor("#F62727"));
        } else {
            is_phone_bound.setText("手机已绑定");
            phone_bound.setText("解绑");
            is_phone_bound.setTextColor(Color.parseColor("#767575"));
        }
        if (SDKAppService.userinfo.email == null || "".equals(SDKAppService.userinfo.email)) {
            is_email_bound.setText("邮箱未绑定");
            email_bound.setText("绑定");
            is_email_bound.setTextColor(Color.parseColor("#F62727"));

        } else {
            is_email_bound.setText("邮箱已绑定");
            email_bound.setText("解绑");
            is_email_bound.setTextColor(Color.parseColor("#767575"));
        }

        // Opens the bind or unbind screen using the same null-or-empty test, then finishes the
        // host, so the user center closes instead of staying beneath the new screen.
        phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = null;
                    if (SDKAppService.userinfo.phone == null || "".equals(SDKAppService.userinfo.phone)) {

                        intent = new Intent(activity, PhoneBoundActivity.class);
                    } else {

                        intent = new Intent(activity, PhoneUnbundActivity.class);
                    }
                    startActivity(intent);
                    activity.finish();
                }
            }
        });
        // Same flow for email: a network check, then the bind or unbind screen chosen from the
        // stored email, and the host is finished.
        email.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = null;
                    if (SDKAppService.userinfo.email == null || "".equals(SDKAppService.userinfo.email)) {
                        intent = new Intent(activity, EmailBoundActivity.class);

                    } else {
                        intent = new Intent(activity, EmailUnbundActivity.class);

                    }
                    startActivity(intent);
                    activity.finish();
                }
            }
        });

    }

    /**
     * 个人信息界面初始化 修改密码
     */
    private void initEditPasswordView(final View view) {
        oldPasswordEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(activity, "id", "pas_old"));
        newPasswordEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(activity, "id", "pas_new"));
        confirmPasswordEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(activity, "id", "pas_new_again"));
        TextView submit = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                }
                String oldPassWord = oldPasswordEdit.getText().toString().trim();
                String newPassWord = newPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassWord)) {
                    Toast.makeText(activity, "请输入原密码", Toast.LENGTH_SHORT).show();
                    // The old password is compared with the value held in memory before any
                    // request is sent. A mismatch clears only the old-password field.
                    return;
                } else if (oldPassWord.equals(SDKAppService.userinfo.password)) {
                    // 验证成功向服务器发送修改密码的请求
                    if (TextUtils.isEmpty(newPassWord)) {
                        Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (newPassWord.equals(oldPassWord)) {
                        Toast.makeText(activity, "新密码不能与原密码相同，请重新输入", Toast.LENGTH_SHORT).show();
                        newPasswordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        return;
                    } else if ((newPasswordEdit.getText().toString().trim().length() > 16 ||
                            newPasswordEdit.getText().toString().trim().length() < 6) ||
                            CommonUtil.isInvalidAccount(newPasswordEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
                        newPasswordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        return;
                    } else if ((confirmPasswordEdit.getText().toString().trim().length() > 16 ||
                            confirmPasswordEdit.getText().toString().trim().length() < 6) ||
                            CommonUtil.isInvalidAccount(confirmPasswordEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
                        newPasswordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        return;
                    } else if (!confirmPasswordEdit.getText().toString().trim().equals(newPasswordEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                        newPasswordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        return;
                    }
                    // Reached only when every check passed; the server reply is handled in
                    // PasswordChangeTask.onPostExecute.
                    new PasswordChangeTask(oldPassWord, newPassWord).execute();
                } else {
                    LogUtil.getInstance(TAG).d("修改密码-----原密码不正确");
                    Toast.makeText(activity, "原密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    oldPasswordEdit.setText("");
                    return;
                }
            }
        });
    }


    /**
     * 个人信息界面初始化
     */
    private void initUserCenterView(final View view) {
        avatarView = (ImageView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "circle_img"));
        LinearLayout imgLl = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "img_ll"));
        LinearLayout yxfPhoneLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxf_phone_ll"));
        LinearLayout yxfEmailLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxf_email_ll"));
        LinearLayout identityLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxf_identity_ll"));
        TextView userNameText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "user_center"));
        TextView ttbBalanceText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "ttb_balance"));
        TextView yxbBalanceText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxb_balance"));
        TextView phoneText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxb_phone"));
        TextView emailText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "yxb_email"));
        identityStatusText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "isidentity_tx"));

        userNameText.setText(String.valueOf(SDKAppService.userinfo.username));//用户中心上面的用户名字
        // Values longer than 11 characters scroll as a marquee, which needs the view to be
        // focusable. A 12-character name scrolls; an 11-character name does not.
        if (String.valueOf(SDKAppService.userinfo.username).length() > 11) {
            userNameText.setHorizontallyScrolling(true);//水平滚动设置为True  
            userNameText.setEllipsize(TruncateAt.MARQUEE);//跑马灯显示  
            userNameText.setFocusable(true);//获取焦点
            userNameText.setFocusableInTouchMode(true);
        }
        ttbBalanceText.setText(String.valueOf(SDKAppService.ttb));
        yxbBalanceText.setText(String.valueOf(SDKAppService.yxb));
        if (YXFSDKManager.isIdentity) {
            identityStatusText.setText("已认证");
        } else {
            identityStatusText.setText("未认证");
        }
        if (SDKAppService.userinfo.phone == null || "".equals(SDKAppService.userinfo.phone)) {
            yxfPhoneLayout.setVisibility(View.GONE);
        } else {
            // The masked value is displayed, but the marquee test below measures the unmasked
            // phone length.
            phoneText.setText(CommonUtil.maskPhone(SDKAppService.userinfo.phone));
            yxfPhoneLayout.setVisibility(View.VISIBLE);
            if (String.valueOf(SDKAppService.userinfo.phone).length() > 11) {
                phoneText.setHorizontallyScrolling(true);//水平滚动设置为True  
                phoneText.setEllipsize(TruncateAt.MARQUEE);//跑马灯显示  
                phoneText.setFocusable(true);//获取焦点
                phoneText.setFocusableInTouchMode(true);
            }
        }
        if (SDKAppService.userinfo.email == null || "".equals(SDKAppService.userinfo.email)) {
            yxfEmailLayout.setVisibility(View.GONE);
        } else {
            emailText.setText(CommonUtil.maskEmail(SDKAppService.userinfo.email));
            yxfEmailLayout.setVisibility(View.VISIBLE);
            if (String.valueOf(SDKAppService.userinfo.email).length() > 11) {
                emailText.setHorizontallyScrolling(true);//水平滚动设置为True  
                emailText.setEllipsize(TruncateAt.MARQUEE);//跑马灯显示  
                emailText.setFocusable(true);//获取焦点
                emailText.setFocusableInTouchMode(true);
            }
        }

        // A null or empty icon URL shows the bundled default image; otherwise the image loader
        // fetches the URL with the shared display options.
        if (SDKAppService.userinfo.userIcon == null || "".equals(SDKAppService.userinfo.userIcon)) {
            avatarView.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_touxiang_default"));
        } else {
            ImageLoaderUtil.getImageLoader(activity).displayImage(SDKAppService.userinfo.userIcon, avatarView, ImageLoaderUtil.getDisplayOptions(activity));
        }
        avatarView.setOnClickListener(new AvatarClickListener());
        imgLl.setOnClickListener(new AvatarClickListener());
        identityLayout.setOnClickListener(new AvatarClickListener());
    }

    /**
     * 个人信息界面-实名认证
     */
    private void showIdentityDialog() {
        identityDialog = new Dialog(activity, ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog"));
        View dialogView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_dialog_identity"), null);
        TextView submitTx = (TextView) dialogView.findViewById(ResourceUtil.getResourceId(activity, "id", "submit_text"));
        final EditText usernameEdt = (EditText) dialogView.findViewById(ResourceUtil.getResourceId(activity, "id", "username_edt"));
        final EditText identityEdt = (EditText) dialogView.findViewById(ResourceUtil.getResourceId(activity, "id", "identity_edt"));
        final EditText phoneEdt = (EditText) dialogView.findViewById(ResourceUtil.getResourceId(activity, "id", "phone_edt"));
        ImageView cancel = (ImageView) dialogView.findViewById(ResourceUtil.getResourceId(activity, "id", "cancel_img"));
        submitTx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdt.getText().toString().trim();
                String identity = identityEdt.getText().toString().trim();
                String phone = phoneEdt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(activity, "请输入您的联系方式");
                    return;
                } else {
                    if (phone.length() < 7) {
                        ToastUtil.showToast(activity, "您输入的联系方式长度有误！");
                        return;
                    }
                }

                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(identity)) {
                    ToastUtil.showToast(activity, "姓名和身份证号码不能为空");
                    return;
                }

                if (identity.length() < 18) {
                    Toast.makeText(activity, "身份证号码长度有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is shown before the task starts, and onPostExecute and the
                // handler dismiss it. The input dialog is dismissed at once, so the result arrives
                // as a toast and a label change.
                DialogUtil.showDialog(activity, "正在认证，请稍候...");

                new IdentityVerifyTask(username, identity, phone).execute();
                identityDialog.dismiss();
                activity.setVisible(true);

            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                identityDialog.dismiss();
                activity.setVisible(true);
            }
        });
        identityDialog.setCanceledOnTouchOutside(false);
        identityDialog.setCancelable(false);
        identityDialog.setContentView(dialogView);
        identityDialog.show();
    }

    /**
     * 实名认证请求
     */
    private class IdentityVerifyTask extends AsyncTask<Void, Void, ResultCode> {

        String realName;
        String cardNo;
        String phone;

        private IdentityVerifyTask(String realName, String cardNo, String phone) {
            this.realName = realName;
            this.cardNo = cardNo;
            this.phone = phone;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("userid", SDKAppService.userinfo.userid);
                jsonObject.put("cardNo", cardNo);
                jsonObject.put("realName", realName);
                jsonObject.put("phone", phone);
                jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);
                JSONObject json = new JSONObject();
                json.put("verifyIdcard", jsonObject);
                LogUtil.getInstance(TAG).d("jsonObject=" + json);
                code = GameDataApi.getInstance(activity).submitRealNameAuth(json.toString());

                if (code != null) {
                    LogUtil.getInstance(TAG).d("身份认证-----code = " + code.code);
                    LogUtil.getInstance(TAG).d("身份认证-----msg = " + code.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            // A null result shows the network message, and a non-1 code shows the server message,
            // but only while the progress dialog is still showing. Every other result goes to the
            // handler, which shows the failure toast for a non-1 code.
            if (code == null || (DialogUtil.isShowing && code.code != 1)) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, code == null ? MessageStrings.NETWORK_ERROR : code.msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            Message message = new Message();
            message.what = MSG_IDENTITY_RESULT;
            message.obj = code;
            handler.sendMessage(message);
        }
    }

    /**
     * 个人信息界面-修改头像与实名认证的点击处理
     */
    public class AvatarClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceUtil.getResourceId(activity, "id", "circle_img")) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                }
                showAvatarPopup();
            }else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "img_ll")) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                }
                showAvatarPopup();
            } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "yxf_identity_ll")) {
                if (!YXFSDKManager.isIdentity) {
                    showIdentityDialog();
                    // Hides the host's window after the dialog is shown. The dialog has its own
                    // window and stays visible, and its submit and cancel buttons restore the
                    // host.
                    activity.setVisible(false);
                } else {
                    Toast.makeText(activity, "您的账号已认证，请勿重复认证", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 修改密码请求
     */
    private class PasswordChangeTask extends AsyncTask<Void, Integer, ResultCode> {

        String oldPassword;
        String newPassword;

        public PasswordChangeTask(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected ResultCode doInBackground(Void... arg0) {
            JSONObject jsonObject = null;
            ResultCode resultCodeFromServer = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("username", SDKAppService.userinfo.username);
                jsonObject.put("appid", SDKAppService.appid);
                jsonObject.put("oldPwd", oldPassword);
                jsonObject.put("newPwd", newPassword);
                jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);
                JSONObject json = new JSONObject();
                json.put("userModifyPwd", jsonObject);

                resultCodeFromServer = GameDataApi.getInstance(activity).changePassword(json.toString());
                if (resultCodeFromServer != null) {
                    LogUtil.getInstance(TAG).d("修改密码-----code = " + resultCodeFromServer.code);
                    LogUtil.getInstance(TAG).d("修改密码-----msg = " + resultCodeFromServer.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCodeFromServer;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            // A null result, or a non-1 code while the progress dialog is showing, gives the
            // generic network message. Code 1 goes to the handler. Any other code clears all three
            // fields and shows the server message, or the generic message when that is empty.
            if (code == null || (DialogUtil.isShowing && code.code != 1)) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(code);
            if (code.code == 1) {
                Message message = new Message();
                message.what = MSG_PASSWORD_CHANGED;
                message.obj = code;
                handler.sendMessage(message);
            } else {
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                confirmPasswordEdit.setText("");
                if (code.msg == null || code.msg.equals("")) {
                    code.msg = MessageStrings.NETWORK_ERROR;
                }
                Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /*
       * 	充值记录查询任务
       */
    private class ChargeRecordTask extends AsyncTask<Void, Integer, ResultCode> {

        int page;

        public ChargeRecordTask(int page) {
            this.page = page;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject jsonObject = null;
            ResultCode code = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("username", SDKAppService.userinfo.username);
                jsonObject.put("logintime", SDKAppService.logincallBack.logintime);
                jsonObject.put("appid", SDKAppService.appid);
                jsonObject.put("status", chargeStatus);
                jsonObject.put("sign", SDKAppService.logincallBack.sign);
                jsonObject.put("page", page);
                jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);
                JSONObject json = new JSONObject();
                json.put("userRecharge", jsonObject);
                LogUtil.getInstance(TAG).d("充值记录-----充值-----jsonObject = " + json);

                code = GameDataApi.getInstance(activity).requestRechargeRecord(json.toString());

                if (code != null) {
                    LogUtil.getInstance(TAG).d("充值记录-----充值-----code = " + code.code);
                    LogUtil.getInstance(TAG).d("充值记录-----充值-----msg = " + code.msg);
                    LogUtil.getInstance(TAG).d("充值记录-----充值-----orders = " + code.orders);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            // A null result, or a non-1 code while the progress dialog is showing, gives the
            // generic network message. Code 1 goes to the handler for display. Any other code
            // dismisses the dialog and shows the server message, or the generic message when that
            // is empty.
            if (code == null || (DialogUtil.isShowing && code.code != 1)) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            super.onPostExecute(code);

            if (code.code == 1) {
                Message message = new Message();
                message.what = MSG_CHARGE_RECORDS;
                message.obj = code;
                handler.sendMessage(message);
            } else {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code.msg == null || code.msg.equals("")) {
                    code.msg = MessageStrings.NETWORK_ERROR;
                }
                Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /*
    	 * 	消费记录查询任务
    	 */
    private class ConsumeRecordTask extends AsyncTask<Void, Integer, ResultCode> {

        int page;

        public ConsumeRecordTask(int page) {
            this.page = page;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject jsonObject = null;
            ResultCode code = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("username", SDKAppService.userinfo.username);
                jsonObject.put("appid", SDKAppService.appid);
                jsonObject.put("type", consumeStatus);
                jsonObject.put("page", page);
                jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);
                JSONObject json = new JSONObject();
                json.put("payRecords", jsonObject);
                LogUtil.getInstance(TAG).d("消费记录-----充值-----jsonObject = " + json);

                code = GameDataApi.getInstance(activity).requestPayRecords(json.toString());

                if (code != null) {
                    LogUtil.getInstance(TAG).d("消费记录-----充值-----code = " + code.code);
                    LogUtil.getInstance(TAG).d("消费记录-----充值-----msg = " + code.msg);
                    LogUtil.getInstance(TAG).d("消费记录-----充值-----orders = " + code.orders);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            // Unlike the top-up task, a non-1 code while the dialog is showing displays the
            // server's own message instead of the generic network message.
            if (code == null) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (DialogUtil.isShowing && code.code != 1) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            super.onPostExecute(code);

            if (code.code == 1) {
                Message message = new Message();
                message.what = MSG_CONSUME_RECORDS;
                message.obj = code;
                handler.sendMessage(message);
            } else {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code.msg == null || code.msg.equals("")) {
                    code.msg = MessageStrings.NETWORK_ERROR;
                }
                Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 个人信息界面-修改头像弹窗
     */
    private void showAvatarPopup() {
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_float_edit_portrait"), null);

        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        if (YXFSDKManager.getInstance(activity).isLandscape()) {
            windowLayoutParams.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 240);
        } else {
            windowLayoutParams.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 20);
        }
        windowLayoutParams.height = DisplayUtil.dip2px(activity, 300);
        popupWindow = new PopupWindow(contentView, windowLayoutParams.width, windowLayoutParams.height, true);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView album = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "album"));
        TextView carmer = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "carmer"));
        TextView cancel = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "cancel"));

        carmer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Android 6.0及以上需先检查相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A value other than 0 (PERMISSION_GRANTED) means the camera permission is
                    // missing. The popup closes and the permission is requested, and the camera
                    // opens only on a later tap once access is granted.
                    if (ActivityCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                        popupWindow.dismiss();
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 0x10);
                    } else {
                        // Without an output extra, the capture intent returns a small bitmap in
                        // the "data" extra, which onActivityResult reads. The fragment's
                        // startActivityForResult routes the result to this fragment.
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intentFromCapture, REQUEST_CAMERA);
                        popupWindow.dismiss();
                    }
                } else {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intentFromCapture, REQUEST_CAMERA);
                    popupWindow.dismiss();
                }
            }
        });
        album.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks one image from external media. The result arrives as a URI in the returned
                // intent's data.
                Intent intentFormAlbum = new Intent();
                intentFormAlbum.setAction(Intent.ACTION_PICK);
                intentFormAlbum.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFormAlbum, REQUEST_ALBUM);
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, DisplayUtil.dip2px(activity, 20));
        popupShowing = true;
    }

    /**
     * 个人信息界面-修改头像:打开系统裁剪
     */
    private void cropImage(Uri contentUri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);// 所以回调的时候就是这个标识
    }

    /**
     * 个人信息界面-修改头像：获取返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.getInstance(TAG).d("requestCode = " + requestCode);
        LogUtil.getInstance(TAG).d("resultCode = " + resultCode);
        LogUtil.getInstance(TAG).d("data = " + data);
        if (requestCode == REQUEST_CAMERA) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // If saving fails, saveBitmapToFile returns null and cropImage receives a null
                    // URI.
                    Bitmap zoomBitmap = (Bitmap) extras.getParcelable("data");
                    // 调用file存储bitmap
                    Uri fileUri = saveBitmapToFile(zoomBitmap);
                    // 下面进行图片的裁剪
                    cropImage(fileUri);
                } else {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                LogUtil.getInstance(TAG).d("相机data数据返回报错，为空值");
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (data != null) {
                Uri contentUri = data.getData();
                String scheme = contentUri.getScheme();
                // A content URI is decoded and written to the local JPEG file, so the crop action
                // gets a file URI.
                if (scheme.equals("content")) {
                    // 通过uri读取图片并保存为文件
                    Uri uri = loadImageFromUri(contentUri);
                    cropImage(uri);
                } else {
                    cropImage(contentUri);
                }
            } else {
                LogUtil.getInstance(TAG).d("图库data数据返回报错，为空值");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 个人信息界面-修改头像：通过uri读取图片并保存为文件
     */
    private Uri loadImageFromUri(Uri uri) {
        InputStream inputStream = null;
        Bitmap alreadyZoomBitmap = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            alreadyZoomBitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close(); // 记得关闭
            }
            return saveBitmapToFile(alreadyZoomBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 个人信息界面-修改头像：将bitmap保存为文件
     */
    private Uri saveBitmapToFile(Bitmap bitmap) {
        // 得到保存到的路径
        File file = new File(Environment.getExternalStorageDirectory() + "/yxf_portrait");
        LogUtil.getInstance(TAG).d("tmpDir = " + file);
        if (!file.exists()) {
            file.mkdir(); // 先把文件夹创建
        }
        File img = new File(file.getAbsolutePath() + ".JPEG");
        LogUtil.getInstance(TAG).d("img = " + img.getName());
        FileOutputStream out;
        try {
            out = new FileOutputStream(img);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // 保存
            out.flush();
            out.close();
            return Uri.fromFile(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改头像：请求
     */
    public static void uploadAvatar(File imgFile) {
        try {
            RequestParams params = new RequestParams();
            params.put("username", SDKAppService.userinfo.username);
            params.put("userid", SDKAppService.userinfo.userid);
            params.put("appid", SDKAppService.appid);
            // Throws FileNotFoundException when the file is missing. The catch below then only
            // logs, so no request is sent and no toast appears.
            params.put("uploadfile", imgFile);
            LogUtil.getInstance(TAG).d("头像上传-----params = " + params);
            new AsyncHttpClient().post("https://api.sdk.example/sdk/cyfloatapi/user_upload_file.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.getInstance(TAG).d("onSuccess-----statusCode = " + statusCode);
                    ResultCode resultCode = null;
                    // The response body goes through GameDataApi.decompressStream before it is
                    // parsed as JSON, and ResultCode.uploadfile fills the code, message and icon
                    // fields.
                    String str = GameDataApi.decompressStream(new ByteArrayInputStream(responseBody));
                    LogUtil.getInstance(TAG).d("onSuccess-----str = " + str);
                    JSONObject json;
                    try {
                        json = new JSONObject(str);
                        resultCode = new ResultCode();
                        resultCode.uploadfile(json);
                        LogUtil.getInstance(TAG).d("头像上传-----resultCode = " + resultCode.code);
                        LogUtil.getInstance(TAG).d("头像上传-----resultCode = " + resultCode.userIcon);
                        LogUtil.getInstance(TAG).d("头像上传-----resultCode = " + resultCode.msg);
                        try {
                            DialogUtil.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultCode == null) {
                            Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (DialogUtil.isShowing && resultCode.code != 1) {
                            Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On code 1 it redisplays the icon URL held in the shared user info; on
                        // any other code it shows the default image and the server message, or the
                        // generic network message when that is empty.
                        if (resultCode.code == 1) {

                            ImageLoaderUtil.getImageLoader(activity).displayImage(SDKAppService.userinfo.userIcon, avatarView, ImageLoaderUtil.getDisplayOptions(activity));

                            Toast.makeText(activity, "头像上传成功。", Toast.LENGTH_SHORT).show();
                        } else {
                            avatarView.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_touxiang_default"));
                            if (resultCode.msg == null || resultCode.msg.equals("")) {
                                resultCode.msg = MessageStrings.NETWORK_ERROR;
                            }
                            Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A transport or HTTP failure dismisses the progress dialog, resets the avatar to
                // the default image and shows the generic network message.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    LogUtil.getInstance(TAG).d("onFailure-----statusCode = " + statusCode);
                    LogUtil.getInstance(TAG).d("onFailure-----error = " + error);
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    avatarView.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_touxiang_default"));
                    Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
