/*
 * Shows two or three guide images in a ViewPager with dot indicators, then goes to login or main
 * according to the jump extra sent by SplashActivity. initData fills the pager based on the
 * channel key and highlights dot 0. The page listener moves the highlight and shows the enter
 * button only on the last page. Both buttons share one click handler, which reads jump.
 */
package com.jaldevik.weixinmh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.logic.adapter.ViewPagerAdapter;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends CommonBaseWXMHActivity {

	private ViewPager vp_content;
	private Button bt_jump, bt_enter;
	/**
	 * One image per page; its length decides when the enter button shows.
	 */
	int[] res;
	private LinearLayout ll_indicator;
	/**
	 * Index of the highlighted dot, starting at 0.
	 */
	private int indicator;
	/**
	 * 0 for login, 1 for main, and -1 when the extra is absent, in which case the buttons do
	 * nothing.
	 */
	private int jump;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SettingURL.getWebUrl(this);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// 获取跳转标识
		jump = getIntent().getIntExtra("jump", -1);
		// initData uses ll_indicator and vp_content, which only initView assigns, so initView must
		// have run before this.
		initData();
	}

	@Override
	public void initView() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		bt_jump = (Button) findViewById(R.id.bt_jump);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);

		vp_content.addOnPageChangeListener(monPageChangeListener);
		bt_jump.setOnClickListener(mOnClickListener);
		bt_enter.setOnClickListener(mOnClickListener);
	}

	private void initData() {
		// 获取渠道id
		String mainKey = App.getMainKey(this);
		if (TextUtils.equals(mainKey, "weinxinmessagehelper14")
				|| TextUtils.equals(mainKey, "weinxinmessagehelper17")) {
			res = new int[] { R.drawable.image_splash2,
					R.drawable.image_splash4

			};
			// Only two pages here, so the third dot is hidden.
			ll_indicator.getChildAt(2).setVisibility(View.GONE);
		} else {
			res = new int[] { R.drawable.image_splash2,
					R.drawable.image_splash3, R.drawable.image_splash4

			};
		}
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < res.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(res[i]);
			views.add(iv);
		}
		vp_content.setAdapter(new ViewPagerAdapter(views));
		// 点
		ll_indicator.getChildAt(indicator).setBackgroundResource(
				R.drawable.bg_round_black_solid);
	}

	private OnPageChangeListener monPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 最后一个页面的时候 才可以出现点击按钮
			bt_enter.setVisibility(((position == res.length - 1) ? View.VISIBLE
					: View.GONE));

			// The old dot is greyed before the new one is blackened, so selecting the same page
			// still leaves its dot black.
			ll_indicator.getChildAt(indicator).setBackgroundResource(
					R.drawable.bg_round_gray_solid);
			ll_indicator.getChildAt(position).setBackgroundResource(
					R.drawable.bg_round_black_solid);

			indicator = position;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Any other value, including -1, leaves the screen open.
			switch (jump) {
			case 0:// 进入登陆页面
				gotoLogin();
				break;
			case 1:// 进入主页（重新安装）
				gotoMain();
				break;
			}
		}
	};

	private void gotoMain() {
		// 跳转到主页
		Intent intent = new Intent();
		intent.putExtra("isLogin", true);
		// -1 matches the page default that SplashActivity uses.
		intent.putExtra("page", -1);
		intent.setClass(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoLogin() {
		// 跳转到登陆页面
		Intent intent = new Intent();
		intent.putExtra("fromWelcome", true);
		intent.setClass(WelcomeActivity.this, LoginModeActivity.class);
		startActivity(intent);
		finish();
	}
}
