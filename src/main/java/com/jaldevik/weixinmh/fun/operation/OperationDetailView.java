/*
 * Inflates the operation-detail layout through BaseWXMHView and, once the base initUI has run,
 * looks up its NoScrollViewPager for subclasses to use.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.viewtool.NoScrollViewPager;

public class OperationDetailView extends BaseWXMHView {
    protected NoScrollViewPager activity_operation_viewpager;
    public  OperationDetailView(Context context, int layoutResID) {
        super(context, layoutResID);
    }

    @Override
    public void initUI() {
        super.initUI();
        activity_operation_viewpager = (NoScrollViewPager) findViewById(R.id.activity_operation_viewpager);
    }

}
