/*
 * Shows the About screen and a bottom share sheet, with one onClick handling clicks from both. The
 * view's rows and the dialog's buttons all use this activity as their listener. Tapping the share
 * row opens the sheet, and each share target closes it before calling ShareManager with the same
 * icon, title, text and link.
 */
package com.jaldevik.weixinmh.fun.about;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.ShareManager;
import com.jaldevik.weixinmh.common.view.ButtomDialog;

public class AboutUsActivity extends CommonFragmentActivity {
	private AboutUsView aboutUsView;

	private ButtomDialog mButtomDialog;
	private String mTitle = "公众号助手";
	private String mContent = "公众平台，手机管理。";
	private String mWebUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jaldevik.weixinmh&g_f=991653";
	private String mImageUrl = "http://pp.myapp.com/ma_icon/0/icon_10386086_1476006786/96";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aboutUsView = new AboutUsView(this, R.layout.setting_aboutus);
		this.setContentView(aboutUsView);
		mButtomDialog = new ButtomDialog(this, R.layout.layout_share);
		// Registers this activity on the view's account and share rows, which is why onClick
		// handles ids from the view as well as from the dialog.
		aboutUsView.setListenr(this);
		// 监听事件
		mButtomDialog.getView(R.id.ll_wxFriend).setOnClickListener(this);
		mButtomDialog.getView(R.id.ll_friendCircle).setOnClickListener(this);
		mButtomDialog.getView(R.id.ll_weiBo).setOnClickListener(this);
		mButtomDialog.getView(R.id.ll_qq).setOnClickListener(this);
		mButtomDialog.getView(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.setting_aboutus_wx:// 复制微信号
			try {
				// A failure while copying the account is swallowed and the tap does nothing.
				OpenWXTool.openWXCopy(this, "demo_account");
			} catch (Exception e) {
			}

			break;
		case R.id.ll_wxFriend:
			mButtomDialog.dismiss();
			// The first argument, 0 here and 1 for the circle case, is the only difference between
			// the two branches.
			ShareManager.shareToWX(0, mImageUrl, mTitle, mContent, mWebUrl);
			break;
		case R.id.ll_friendCircle:
			mButtomDialog.dismiss();
			ShareManager.shareToWX(1, mImageUrl, mTitle, mContent, mWebUrl);
			break;
		case R.id.ll_qq:
			mButtomDialog.dismiss();
			ShareManager.shareToQQ(0, this, mImageUrl, mTitle, mContent, mWebUrl);
			break;
		case R.id.ll_weiBo:
			mButtomDialog.dismiss();
			ShareManager.shareToWB(this, mWebUrl);
			break;
		case R.id.rl_shareFriend:
			mButtomDialog.show();
			break;
		case R.id.tv_cancel:
			mButtomDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
