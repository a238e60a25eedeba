/*
 * Manages three overlay windows added through the WindowManager. The first is a draggable
 * FloatView showing a stored check count or a loading label, and the second is a full-screen
 * dialog with an on/off switch. The third is a bubble tip that is removed eight seconds after it
 * is shown. createView builds the views that the other methods use. Tapping the float view hides
 * it and asks ITipData to show the dialog. Tapping the dialog background hides the dialog and
 * shows the float again unless the user's saved value is "isclose". cloose removes the windows and
 * any pending bubble removal.
 */
package com.jaldevik.weixinmh.fun.tooltip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SwitchOpenView;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import org.json.JSONObject;

/***
 * 功能描述：监测提示语，包括悬浮窗、气泡提示和检测详情对话框
 */
@SuppressLint("InflateParams")
public class ToolTipManager implements IPopupWindowTools, View.OnClickListener,
		SwitchOpenView.OnChanged {

	private Activity context;
	private ITipData iTipData;

	private WindowManager.LayoutParams wmParams = null;
	private FloatView floatView = null;

	private UserBean nowBean;
	private WindowManager wm = null;
	private View viewDialog;
	private SwitchOpenView view_tooltip_open;

	private Handler handler;

	/**
	 * Stays true until a bubble has been shown. addTipView acts only while it is true, and the
	 * removal runnable acts only once it is false.
	 */
	boolean isOpen = true;
	private View layout = null;// 气泡View

	/** 延时移除气泡 **/
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The bubble is removed only after chageTextView or addTipView has cleared isOpen.
			if (isOpen == false) {
				if (wm != null && layout != null) {
					wm.removeView(layout);
				}
			}
		}
	};

	/**
	 * The user read here supplies the fake id for every later preference key.
	 */
	public ToolTipManager(Activity context, ITipData iTipData) {
		this.context = context;
		this.iTipData = iTipData;
		nowBean = GetUserUtil.getUser();
		wm = (WindowManager) this.context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams = BaseApplication.getMywmParams();
		handler = new Handler();
	}

	/**
	 * Builds the bubble, the dialog and the float view, in that order. initUIDialog must run
	 * before initFloatView, because a stored count makes initFloatView call chageTextView, which
	 * binds ToolTipView to viewDialog. Any exception or out-of-memory error is swallowed, and the
	 * later steps are skipped.
	 */
	public void createView(String isCloseToolTip) {
		try {
			if (context != null) {
				if (wm != null) {
					initUITipView();
					initUIDialog();
					initFloatView(isCloseToolTip);
				}
			}
		} catch (Exception ex) {
		} catch (OutOfMemoryError e) {
		}
	}

	// 整体提示
	private void initUIDialog() {
		viewDialog = LayoutInflater.from(context).inflate(
				R.layout.view_tooltipview, null);
		viewDialog.findViewById(R.id.view_tooltipview_linearlayout)
				.setOnClickListener(this);
		viewDialog.findViewById(R.id.view_onclick).setOnClickListener(this);

		view_tooltip_open = (SwitchOpenView) viewDialog
				.findViewById(R.id.view_tooltip_open);
		// The switch is set on first, then showCheckType turns it off when the user's stored value
		// is "isclose".
		view_tooltip_open.setChecked(true);
		showCheckType();
		view_tooltip_open.setOnChangedListener(this);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = 1;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER;
		viewDialog.setVisibility(View.GONE);
		wm.addView(viewDialog, params);
	}

	// 创建悬浮
	private void initFloatView(String isCloseToolTip) {
		floatView = new FloatView(context.getApplicationContext());
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 设定浮动窗口的停靠位置(同时可以设置浮动窗口在悬浮的View的中心)
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;

		// 设置悬浮窗口长宽数据
		if (BaseApplication.getInstanse().getDensityDpi() > 320) {
			wmParams.width = 150;
			wmParams.height = 150;
		} else {
			wmParams.width = 100;
			wmParams.height = 100;
		}

		// The caller passes "isclose" to add the view already hidden.
		if ("isclose".equals(isCloseToolTip)) {
			floatView.setVisibility(View.GONE);
		}

		wm.addView(floatView, wmParams);// 创建View

		String number = GetUserUtil.getDiagnosticString("diagnostic_number_"
				+ nowBean.getFakeId(), "sumNumber");
		// A non-empty stored count sets isToofalg, which the default branch of onClick requires
		// before it opens the dialog. Without a count, a scrolling loading label is shown until
		// chageTextView replaces it.
		if (number != null && number.length() > 0) {
			MainActivity.isToofalg = true;
			chageTextView(number, "");
		} else {
			text_load = new TextView(context);
			text_load.setWidth(60);
			text_load.setTextSize(12);
			text_load.setTextColor(context.getResources().getColor(
					R.color.c_white));
			text_load.setGravity(Gravity.CENTER);
			text_load.setText("检测中...");
			text_load.setFocusableInTouchMode(true);
			text_load.setFocusable(true);
			text_load.setHorizontallyScrolling(true);
			text_load.setSingleLine();
			text_load.setMarqueeRepeatLimit(100);
			text_load.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			floatView.setGravity(Gravity.CENTER);
			floatView.addView(text_load);
		}
		// No id is set on the float view, so its taps reach the default branch of onClick.
		floatView.setOnClickListener(this);
	}

	private TextView text_load;

	// 气泡的气泡提示语句
	private void initUITipView() {
		layout = LayoutInflater.from(context).inflate(R.layout.view_showtip,
				null);
	}

	private TextView text_number;

	/**
	 * The pending bubble removal is cancelled first, and the bubble is removed only if it is
	 * attached. wm is cleared only after the dialog is removed, and from then on chageTextView
	 * does nothing. Any failure is swallowed.
	 */
	public void cloose() {
		try {
			if (wm != null && floatView != null) {
				handler.removeCallbacks(runnable);
				if (layout != null && layout.getParent() != null)
					wm.removeView(layout);
				wm.removeView(floatView);
				if (viewDialog != null) {
					wm.removeView(viewDialog);
					wm = null;
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void popupWindowResult(View view) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_tooltipview_linearlayout:
			if (nowBean != null) {
				showVisToolTipView();
				viewDialog.setVisibility(View.GONE);
			}
			break;
		case R.id.diagostic_item:
			try {
				viewDialog.setVisibility(View.GONE);
				// The clicked item's tag carries the detail data. The iscloseDialog field is added
				// to it before it is passed to the detail activity.
				JSONObject jsonObject = (JSONObject) v.getTag();
				if (jsonObject != null) {
					jsonObject.put("iscloseDialog", "closeDialog");
					StartIntent.getStartIntet().setIntentJSONObject(context,
							DiagnosticDeatilActivity.class, jsonObject);
				}
			} catch (Exception ex) {
			}
			break;
		default:
			// Float view taps do nothing here until a count is available, that is, until isToofalg
			// is set.
			if (iTipData != null && MainActivity.isToofalg) {
				floatView.setVisibility(View.GONE);
				iTipData.showViewTipDialog();
			}
			break;
		}
	}

	public void showVisToolTipView() {
		if (floatView != null) {
			if (nowBean != null) {
				String isVivilbe = GetUserUtil.getStringVules("tooltipfile_"
						+ nowBean.getFakeId(), "isclose");
				// Any stored value other than "isclose", including none, shows the float view.
				if (!"isclose".equals(isVivilbe))
					floatView.setVisibility(View.VISIBLE);
				else
					floatView.setVisibility(View.GONE);
			}
		}
	}

	public void showGone() {
		if (floatView != null)
			floatView.setVisibility(View.GONE);
	}

	private void showCheckType() {
		if (view_tooltip_open != null) {
			String isVivilbe = GetUserUtil.getStringVules("tooltipfile_"
					+ nowBean.getFakeId(), "isclose");
			if ("isclose".equals(isVivilbe))
				view_tooltip_open.setChecked(false);
			else
				view_tooltip_open.setChecked(true);
		}
	}

	/**
	 * Swaps the loading label for a bold number label, which is created on the first call and then
	 * reused. Creating it also binds ToolTipView to the dialog. Only type "noRead" moves the float
	 * to the right edge, shows the bubble below it and restarts the eight-second removal timer.
	 */
	public void chageTextView(String number, String type) {
		if (wm != null && floatView != null && context != null) {
			if (text_load != null)
				floatView.removeView(text_load);
			if (text_number == null) {
				text_number = new TextView(context);
				text_number.setTextSize(16);
				text_number.setTextColor(context.getResources().getColor(
						R.color.c_white));
				text_number.setSingleLine();
				text_number.getPaint().setFakeBoldText(true);
				floatView.setGravity(Gravity.CENTER);
				floatView.addView(text_number);
				ToolTipView.initView(viewDialog, context, this);
			}
			text_number.setText(number);
			if ("noRead".equals(type)) {
				isOpen = false;
				// 设定浮动窗口的停靠位置(同时可以设置浮动窗口在悬浮的View的中心)
				wmParams.x = BaseApplication.getInstanse().getWidth();
				wmParams.y = 0;
				// Keeps FloatView's remembered position in step with the window it has just been
				// moved to.
				floatView.setXY(wmParams.x, wmParams.y);
				wm.updateViewLayout(floatView, wmParams);// 刷新显示
				LayoutParams params = new WindowManager.LayoutParams();
				params.type = LayoutParams.TYPE_PHONE;
				params.format = PixelFormat.RGBA_8888;
				params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// Example: above 320 dpi on a screen 1080 pixels wide, the bubble goes at x 1075,
				// y 155 and is 210 by 150. Exactly 240 dpi, and every other density, use smaller
				// fixed sizes.
				if (BaseApplication.getInstanse().getDensityDpi() > 320) {
					params.x = BaseApplication
							.getInstanse().getWidth() - 5;
					params.y = 155;
					params.width = 210;
					params.height = 150;
				}else if(BaseApplication.getInstanse().getDensityDpi() == 240){
					params.x = BaseApplication
							.getInstanse().getWidth() - 10;
					params.y = 90;
					params.width = 120;
					params.height = 100;
				} else {
					params.x = BaseApplication
							.getInstanse().getWidth() - 10;
					params.y = 100;
					params.width = 160;
					params.height = 110;
				}
				params.gravity = Gravity.TOP;
				// The bubble is added only when it is detached, because WindowManager rejects a
				// view that is already added.
				if (layout.getParent() == null)
					wm.addView(layout, params);
				// Clearing the old callback leaves a single pending removal, so the bubble stays
				// eight seconds after the latest call.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 8 * 1000);
			}

		}

	}

	public void addTipView(String number, String type) {
		// The bubble is shown at most once, and only while isOpen is true. type is passed to
		// GetUserUtil.savePreferenDiagnostic before the float is moved to the right edge.
		if (isOpen && layout != null) {
			isOpen = false;
			GetUserUtil.savePreferenDiagnostic(type, type,
					"diagnostic_number");
			// 设定浮动窗口的停靠位置(同时可以设置浮动窗口在悬浮的View的中心)
			wmParams.x = BaseApplication.getInstanse().getWidth();
			wmParams.y = 0;
			floatView.setXY(wmParams.x, wmParams.y);
			wm.updateViewLayout(floatView, wmParams);// 刷新显示
			LayoutParams params = new WindowManager.LayoutParams();
			params.type = LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.x = BaseApplication.getInstanse().getWidth() - 10;
			params.y = 100;
			if (BaseApplication.getInstanse().getDensityDpi() > 320) {
				params.x = BaseApplication
						.getInstanse().getWidth() - 5;
				params.y = 150;
				params.width = 210;
				params.height = 150;
			}else if(BaseApplication.getInstanse().getDensityDpi() == 240){
				params.x = BaseApplication
						.getInstanse().getWidth() - 10;
				params.y = 90;
				params.width = 120;
				params.height = 100;
			} else {
				params.x = BaseApplication
						.getInstanse().getWidth() - 10;
				params.y = 100;
				params.width = 160;
				params.height = 100;
			}
			params.gravity = Gravity.TOP;
			wm.addView(layout, params);
			handler.postDelayed(runnable, 8 * 1000);

		}
	}

	/**
	 * 隐藏悬浮并显示提示对话框
	 */
	public void initDialogUI() {
		// viewDialog is set whenever floatView is, because createView builds the dialog before the
		// float view.
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
			viewDialog.setVisibility(View.VISIBLE);
			showCheckType();
		}
	}

	@Override
	public void OnChange(SwitchOpenView view, boolean checkState) {
		if (nowBean != null) {
			if (checkState) {
				// 开启检测
				GetUserUtil.saveCommonFile("tooltipfile_" + nowBean.getFakeId(), "isclose", "isOpen");
				floatView.setVisibility(View.GONE);
			} else {
				GetUserUtil.saveCommonFile("tooltipfile_" + nowBean.getFakeId(), "isclose", "isclose");
				floatView.setVisibility(View.GONE);
			}
		}
	}

}
