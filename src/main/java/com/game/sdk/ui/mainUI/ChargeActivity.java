/*
 * Shows the charge screen: it takes the order fields from the starting intent, shows the user name
 * and amount, and lets the user pick one of four payment methods. Each method's layout listener
 * records its choice in payType. The pay button passes the same order fields on to the activity
 * for that method and closes this screen. Leaving by the back icon or the system back key reports
 * a failure to the static paymentListener. A small popup menu opened from the in-game icon links
 * to two web pages.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.util.ContactUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值Activity
 */
public class ChargeActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	private String roleId;// 角色ID
	private String serverId;// 区域ID
	private int money;// 金额
	private String productName;// 产品名称
	private String productDesc;// 产品描述
	private String callbackUrl;// 服务器callbackUrl

	private String attach;// 扩展字段（支付成功会回传）
	/**
	 * Static, so it is shared by every instance and survives between launches; a listener assigned
	 * before this activity starts is kept, and onCreate installs a logging-only default only when
	 * it is still null.
	 */
	public static OnPaymentListener paymentListener;

	// 悬浮窗菜单
	private PopupWindow popupWindow;
	private MenuAdapter menuAdapter;
	/**
	 * Filled only on the first press of the in-game icon; MenuAdapter reads it directly, so the
	 * menu labels and the item-click dispatch in showMenu both depend on these exact strings.
	 */
	private List<String> menuItems = new ArrayList<String>();

	// 返回键，悬窗浮菜单按钮，充值按钮，充值金额，用户名
	private ImageView backView;
	private ImageView ingameView;
	private TextView gotoPayButton;
	private TextView moneyView;
	private TextView usernameView;

	// 支付方式布局：支付宝，微信，梵币，游戏币
	private LinearLayout alipayLayout;
	private LinearLayout wechatLayout;
	private LinearLayout fanLayout;
	private LinearLayout gamepayLayout;



	// 显示支付方式是否被选中的图标
	private ImageView alipayCheck;
	private ImageView wechatCheck;
	private ImageView fanCheck;
	private ImageView gamepayCheck;
	private ImageView discountView;
	// 显示支付方式的文本：支付宝，微信，梵币，游戏币
	private TextView alipayTypeView;
	private TextView wechatTypeView;
	private TextView fanTypeView;
	private TextView gamepayTypeView;


	// 表示支付类型
	public  String payType = "checkpay";


	/**
	 * 重写初始化方法，进行基本布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested before setContentView so the layout is inflated in the
		// orientation the SDK manager reports.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(ChargeActivity.this, "layout",
				"yxf_activity_sdk_charge"));
		activity = ChargeActivity.this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		// 初始化支付监听器
		if (null == paymentListener) {
			paymentListener = new OnPaymentListener() {
				@Override
				public void paymentSuccess(PaymentCallback result) {
					LogUtil.getInstance("-----ChargeActivity-----").d(
							"充值成功 = " + result.toString());
				}

				@Override
				public void paymentError(PaymentErrorMsg errorMsg) {
					LogUtil.getInstance("-----ChargeActivity-----").d(
							"充值失败 = " + errorMsg.toString());
				}
			};
		}
		// findViews must run first: bindData writes text into the views and attaches listeners to
		// them, so reversing the two calls would throw a NullPointerException on the first view
		// access.
		findViews();// 找到布局
		bindData();// 绑定数据
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// 接收传过来的值
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		// When the caller omits "money", it defaults to 0, so the screen shows "0" and 0 is
		// forwarded to the payment activity and to any failure report.
		money = intent.getIntExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");

		attach = intent.getStringExtra("attach");

		// 显示用户名和充值金额
		usernameView.setText(SDKAppService.userinfo.username);
		moneyView.setText(money + "");

		// 设置点击支付选择布局的效果：支付宝，微信，梵币，游戏币
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCheckIcons();// 隐藏支付选择文本旁的选择图标控件
				resetPayTypeColors();
				alipayCheck.setVisibility(View.VISIBLE);
				// 设置支付类型文本的字体颜色
				alipayTypeView.setTextColor(Color.parseColor("#F62727"));
				payType = "alipay";
			}

		});
		wechatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCheckIcons();// 隐藏支付选择文本旁的选择图标控件
				resetPayTypeColors();				// 设置支付类型文本的字体颜色
				wechatCheck.setVisibility(View.VISIBLE);
				wechatTypeView.setTextColor(Color.parseColor("#F62727"));
				payType = "nowpay";
			}

		});

		fanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCheckIcons();// 隐藏支付选择文本旁的选择图标控件
				resetPayTypeColors();				// 设置支付类型文本的字体颜色
				fanCheck.setVisibility(View.VISIBLE);
				fanTypeView.setTextColor(Color.parseColor("#F62727"));
				payType = "ptb";
			}

		});

		gamepayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCheckIcons();// 隐藏支付选择文本旁的选择图标控件
				resetPayTypeColors();				// 设置支付类型文本的字体颜色
				gamepayCheck.setVisibility(View.VISIBLE);
				gamepayTypeView.setTextColor(Color.parseColor("#F62727"));
				payType = "gamepay";
			}

		});

		// 设置返回键，悬浮小按钮，立即充值，的点击事件
		backView.setOnClickListener(this);
		ingameView.setOnClickListener(this);
		gotoPayButton.setOnClickListener(this);
	}

	/**
	 * 寻找布局控件
	 */
	private void findViews() {

		// 返回键，悬浮小按钮，充值按钮，用户名，充值金额
		backView = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_back"));
		ingameView = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"iv_ingame"));
		gotoPayButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"btn_goto_pay"));
		moneyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_money"));
		usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"tv_username"));

		// 支付选择：支付宝，微信，梵币，游戏币
		alipayCheck = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"img_check_alipy"));
		wechatCheck = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"img_check_wechat"));
		fanCheck = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"img_check_fan"));
		gamepayCheck = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"img_check_gamepay"));
		discountView = (ImageView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "img_charge_discount"));

		// 支付方式布局
		alipayLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
				"id", "alipy"));
		wechatLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
				"id", "wechat"));
		fanLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
				"id", "fan"));
		gamepayLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
				"id", "gamepay"));

		// 支付类型文本
		alipayTypeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_pay_type"));
		wechatTypeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_wechat_type"));
		fanTypeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_fan_type"));
		gamepayTypeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_gamepay_type"));


		// The discount badge is shown only when the global IsDiscount flag equals 1 and the layout
		// actually contains the badge view; otherwise the badge keeps its layout default.
		if ((SDKAppService.IsDiscount == 1) && (discountView != null)) {
			discountView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 重置支付方式文本的颜色
	 */
	private void resetPayTypeColors(){
		alipayTypeView.setTextColor(Color.WHITE);
		wechatTypeView.setTextColor(Color.WHITE);
		fanTypeView.setTextColor(Color.WHITE);
		gamepayTypeView.setTextColor(Color.WHITE);
	}

	/**
	 * 隐藏支付选择文本旁的选择图标控件
	 */
	private void hideCheckIcons() {

		alipayCheck.setVisibility(View.INVISIBLE);
		wechatCheck.setVisibility(View.INVISIBLE);
		fanCheck.setVisibility(View.INVISIBLE);
		gamepayCheck.setVisibility(View.INVISIBLE);

	}

	/**
	 * 显示悬浮菜单
	 */
	private void showMenu(View view) {
		// The adapter is created once and reused, but the popup and its list are inflated anew on
		// every call, so each opening starts from fresh views.
		if (null == menuAdapter) {
			menuAdapter = new MenuAdapter();
		}
		View menu = getLayoutInflater().inflate(
				ResourceUtil.getResourceId(ChargeActivity.this, "layout",
						"yxf_layout_menu_list"), null);
		ListView menuListView = (ListView) menu.findViewById(ResourceUtil.getResourceId(
				activity, "id", "lv_menu"));
		// The popup is 100 dp wide and as tall as its content. Focusable and outside-touchable,
		// plus a background drawable, let a touch outside the popup dismiss it.
		popupWindow = new PopupWindow(menu, DisplayUtil.dip2px(this, 100),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos;
		// The horizontal offset moves the popup left of the anchor's left edge. For example, if
		// dip2px returns 200 for 100 and 74 for 37, then in landscape xPos = -200 + 74 = -126 px.
		if(YXFSDKManager.getInstance(activity).isLandscape()){
			xPos = -popupWindow.getWidth() + DisplayUtil.dip2px(this, 37);
		}else{
			xPos = -popupWindow.getWidth() + DisplayUtil.dip2px(this, 35);
		}
		
		LogUtil.getInstance("-----ChargeActivity-----").d("xPos = " + xPos);
		popupWindow.showAsDropDown(view, xPos, 0);
		menuListView.setCacheColorHint(Color.TRANSPARENT);
		menuListView.setAdapter(menuAdapter);

		// 设置悬浮菜单的dialog的监听器
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The click is routed by label text, not by position, so a label that matches
				// neither string just closes the popup.
				String name = menuItems.get(position);
				popupWindow.dismiss();
				if ("联系客服".equals(name)) {
					YXFSDKManager.getInstance(activity).web(activity,
							CustomerServiceActivity.class, "联系客服",
							YXFSDKManager.getInstance(activity).url(
									"https://api.paysdk.example/sdk/cyfloatapi/customerService.html"));
				} else if ("充值说明".equals(name)) {
					YXFSDKManager.getInstance(activity).web(activity,
							ChargeWebActivity.class, "充值说明",
							"https://api.paysdk.example/sdk/pay_des.html");
				}
			}
		});
	}

	/**
	 * 设置返回键，悬浮小按钮，立即充值按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		// 返回键
		if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_back")) {
			// Leaving by the back icon reports error code 201 with the current amount, shows the
			// floating view again and closes this screen.
			PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
			paymentErrorMsg.code = 201;
			paymentErrorMsg.msg = "支付失败";
			paymentErrorMsg.money = money;
			paymentListener.paymentError(paymentErrorMsg);
			YXFSDKManager.getInstance(activity).showFloatView();
			activity.finish();
			// 悬浮小按钮
		} else if (view.getId() == ResourceUtil
				.getResourceId(activity, "id", "iv_ingame")) {
			// The size check fills the list only once; without it, every opening of the menu would
			// append the two entries again.
			if (menuItems.size() <= 0) {
				menuItems.add("联系客服");
				menuItems.add("充值说明");
			}
			showMenu(view);
			// 立即充值
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"btn_goto_pay")) {
			// In every payment branch the seven order extras are forwarded under the same keys
			// that bindData read, and then this screen finishes. With "checkpay" still set, only a
			// toast appears and the screen stays open.
			if(payType.equals("checkpay")){
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else if (payType.equals("alipay")) {
				Intent intent = new Intent(this, AlipayActivity.class);
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("fcallbackurl", callbackUrl);

				intent.putExtra("attach", attach);
				startActivity(intent);
				finish();
			} else if (payType.equals("ptb")) {
				Intent intent = new Intent(this, PtbActivity.class);
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("fcallbackurl", callbackUrl);
				intent.putExtra("attach", attach);
				startActivity(intent);
				finish();
			} else if (payType.equals("gamepay")) {
				Intent intent = new Intent(this, GameCurrencyActivity.class);
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("fcallbackurl", callbackUrl);
				intent.putExtra("attach", attach);
				startActivity(intent);
				finish();
			}else if(payType.equals("nowpay")){
				LogUtil.getInstance("-----ChargeActivity-----").d("--------nowpay---------");
				// The nowpay option starts NowPayActivity only when ContactUtil.isWeChatInstalled
				// returns true; otherwise a toast is shown and the current selection is kept.
				boolean installed = ContactUtil.isWeChatInstalled(this);
				if (installed) {
					Intent intent = new Intent(this, NowPayActivity.class);
					intent.putExtra("roleid", roleId);
					intent.putExtra("money", money);
					intent.putExtra("serverid", serverId);
					intent.putExtra("productname", productName);
					intent.putExtra("productdesc", productDesc);
					intent.putExtra("fcallbackurl", callbackUrl);
					intent.putExtra("attach", attach);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "请先安装手机微信", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 系统自带返回键被按下时的动作
	 */
	@Override
	public void onBackPressed() {
		// The system back key sends the same code-201 failure as the back icon, so the caller gets
		// the same result whichever way the user leaves.
		super.onBackPressed();
		PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
		paymentErrorMsg.code = 201;
		paymentErrorMsg.msg = "支付失败";
		paymentErrorMsg.money = money;
		paymentListener.paymentError(paymentErrorMsg);
		YXFSDKManager.getInstance(activity).showFloatView();
		activity.finish();
	}

	/**
	 * 系统自带按键被抬起时的动作
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Runs on the release of any key, whatever keyCode is: it shows the floating view and
		// finishes the activity before the default handling.
		YXFSDKManager.getInstance(activity).showFloatView();
		activity.finish();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 悬浮菜单适配器
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater()
						.inflate(
								ResourceUtil.getResourceId(activity, "layout",
										"yxf_layout_menu_list_item"), null);
			}
			// 显示悬浮窗文本：联系客服和充值说明
			((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id",
					"tv_menuname"))).setText(menuItems.get(position));
			return convertView;
		}
	}
}
