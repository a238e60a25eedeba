/*
 * Turns a list of case categories into pager pages. Each position creates a CaseSubFragment for
 * that category's id, and the category name serves as the tab title. Page count, order and titles
 * therefore all follow the list.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jaldevik.weixinmh.BaseFragmentPagerAdapter;
import com.jaldevik.weixinmh.common.bean.CaseTitleBean;

import java.util.List;

public class CasePagerAdapter extends BaseFragmentPagerAdapter{
    private List<CaseTitleBean> caseTitleBeans;

    public CasePagerAdapter(Context context, FragmentManager fm, List<CaseTitleBean> caseTitleBeans) {
        super(context, fm);
        this.caseTitleBeans = caseTitleBeans;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new CaseSubFragment carrying the category id, which that fragment
        // reads back from its arguments in initView.
        return CaseSubFragment.newInstance(caseTitleBeans.get(position).getCalssifyID());
    }

    @Override
    public int getCount() {
        return caseTitleBeans.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // This is the tab text that TabLayout.setupWithViewPager in CaseFragment picks up.
        return caseTitleBeans.get(position).getName();
    }
}
