/*
 * Shows one round avatar per ArticleDetailHeadBean in the recommended-reading header, and opens
 * ArticleBaseWebActivity for the tapped account. The address is SettingURL.WX_DETAIL_WEB_ADDRESS
 * followed by that bean's fakeID.
 */
package com.jaldevik.weixinmh.fun.article;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ArticleDetailHeadBean;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;

/**
 * 推荐阅读头部点赞适配器;
 */
public class ReadHeadAdapter extends BaseAdapter {

    private List<ArticleDetailHeadBean> articleDetailHeadBeans;
    private Context context;

    public ReadHeadAdapter(Context context, List<ArticleDetailHeadBean> articleDetailHeadBeans) {
        // The list is kept as given and must be non-null, because getCount reads its size on every
        // call.
        this.articleDetailHeadBeans = articleDetailHeadBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return articleDetailHeadBeans.size();
    }

    @Override
    public ArticleDetailHeadBean getItem(int i) {
        return articleDetailHeadBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder kept in its tag instead of inflating item_head_view
        // again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_head_view, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ArticleDetailHeadBean articleDetailHeadBean = getItem(i);

        // The current bean is stored as the image's tag on every bind, so the one listener shared
        // by all rows always opens the account shown, even in a recycled row.
        viewHolder.imageView.setTag(articleDetailHeadBean);
        viewHolder.imageView.setOnClickListener(clickListener);
        ImageLoaderTools.getImage50Round(articleDetailHeadBean.getImg(), viewHolder.imageView);
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArticleDetailHeadBean articleDetailHeadBean = (ArticleDetailHeadBean) view.getTag();
            Intent intent = new Intent(context, ArticleBaseWebActivity.class);
            // For example, a fakeID of "abc" gives the URL extra WX_DETAIL_WEB_ADDRESS + "abc".
            intent.putExtra("url", SettingURL.WX_DETAIL_WEB_ADDRESS + articleDetailHeadBean.getFakeID());
            context.startActivity(intent);
        }
    };


    private class ViewHolder{
        ImageView imageView;
        private ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_head);
        }
    }
}
