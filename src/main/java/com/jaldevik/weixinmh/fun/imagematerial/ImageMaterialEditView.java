/*
 * Builds the article editing screen's bar and pager: it sets the back, title and save texts, looks
 * up the pager and the article counter, and forwards page changes to the screen's listener.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ImageMaterialEditView extends BaseWXMHView {
    protected TextView iamgematerial_edit_count;
    protected ViewPager imagematerial_edit_viewpager;

    public ImageMaterialEditView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initUI() {
        super.initUI();
        setBackTitleContent("返回");
        setTitleContent("图文编辑");
        setTextVisSubmit("保存");

        imagematerial_edit_viewpager = (ViewPager) findViewById(R.id.imagematerial_edit_viewpager);
        iamgematerial_edit_count = (TextView) findViewById(R.id.iamgematerial_edit_count);
        // Keeps up to eight pages on each side of the current one alive, so article fragments keep
        // their state while the user swipes.
        imagematerial_edit_viewpager.setOffscreenPageLimit(8);
    }

    @Override
    public void setListenr(IBaseWXMHListener iBaseWXMHListener) {
        super.setListenr(iBaseWXMHListener);
        // The listener must also implement ViewPager.OnPageChangeListener, or this cast throws
        // ClassCastException.
        imagematerial_edit_viewpager.setOnPageChangeListener((ViewPager.OnPageChangeListener) iBaseWXMHListener);
    }
}
