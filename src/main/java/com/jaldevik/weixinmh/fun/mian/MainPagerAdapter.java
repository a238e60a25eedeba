/*
 * Supplies the four main tabs to a ViewPager. The cached SystemInfoBean and the app's main key
 * decide the third tab: case display or add-fans. The login flags in MainActivity decide whether
 * slot 0 shows the bind prompt or the manage page. The caller's fragments array is filled and
 * replaced in place, and getItemId changes whenever a slot gets a new fragment, so the pager swaps
 * it in. Both titles and fragments are indexed 0 to 3, so the array must hold four entries.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.fun.addfans.AddFansFragment;
import com.jaldevik.weixinmh.fun.addfans.OperateBookFragment;
import com.jaldevik.weixinmh.fun.information.MeFragment;
import com.jaldevik.weixinmh.fun.manage.ManageFragment;

/**
 * 主界面fragment适配器
 */
public class MainPagerAdapter extends 
FragmentPagerAdapter
{

	private Fragment[] fragments;

	private String[] titles;
	private TextView tv_title;
	private boolean isHide;
	private boolean isHuaWei;

	public MainPagerAdapter(FragmentManager fm, final Context mContext, final TextView tv_title,
			final Fragment[] fragments) {
		super(fm);
		SystemInfoBean info = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", mContext);
		// `!x == false` is the same as `x`, so isHide becomes true only when a cached info exists
		// and its hide-service flag is set. Otherwise it stays false.
		if (info != null && !info.isHideService() == false) {
			isHide = info.isHideService();
		}
		this.tv_title = tv_title;
		isHuaWei = TextUtils.equals(App.getMainKey(mContext), "weinxinmessagehelper17");
		if (isHide == true) {
			this.titles = new String[] { 
					mContext.getString(R.string.manage), 
					"\u8fd0\u8425\u5b9d\u5178", 
					"\u6848\u4f8b\u5c55\u793a",
					mContext.getString(R.string.me) 
					};
		} else {
			// The third title follows the same condition that upDateFragment uses for slot 2, so
			// title and page stay matched.
			if (isHuaWei == false){
				this.titles = new String[] {
						mContext.getString(R.string.manage), 
						"\u8fd0\u8425\u5b9d\u5178", 
						"\u5feb\u901f\u589e\u7c89",
						mContext.getString(R.string.me) 
						};
			} else {
				this.titles = new String[] {
						mContext.getString(R.string.manage),
						"\u8fd0\u8425\u5b9d\u5178",
						"\u6848\u4f8b\u5c55\u793a",
						mContext.getString(R.string.me)
						};
			}
		
		}
		this.fragments = fragments;
		// Fills all four slots at first. Callers can later pass chosen indexes to rebuild just
		// those slots. Indexes outside 0 to 3 are ignored.
		upDateFragment(0, 1, 2, 3);
	}

	public void upDateFragment(int... indexs) {
		for (int i = 0,len = indexs.length; i < len; i++) {
			switch (indexs[i]) {
			case 0:
				// Example: phone login true, public-number login false and authorize login true
				// gives MessageForBindFragment. Any other mix gives ManageFragment.
				if (MainActivity.isPhoneLogin&&!MainActivity.isPublicNumLogin&&MainActivity.isAuthorizeLogin) {
					fragments[0] = new MessageForBindFragment();
				} else {
					fragments[0] = new ManageFragment();
				}
				break;
			case 1:
				fragments[1] = new OperateBookFragment();
				break;
			case 2:
				if (isHide == true) {
					fragments[2] = new CaseFragment();
				} else {
					if (isHuaWei == false) {
						fragments[2] = new AddFansFragment();
					} else {
						fragments[2] = new CaseFragment();
					}
				}
				break;
			case 3:
				fragments[3] = new MeFragment();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position ) {
		// Besides returning the title, this sets the shared title TextView as a side effect.
		tv_title.setText(titles[position]);
		return titles[position];
	}

	@Override
	public int getCount()
	{
		return fragments.length;
	}

	@Override
	public long getItemId(int position) {
		// a new fragment in a slot gets a new tag, so the pager shows it instead of the old one
		return System.identityHashCode(fragments[position]);
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments[position];
	}
}
