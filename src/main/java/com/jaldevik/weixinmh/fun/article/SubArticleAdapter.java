/*
 * Lists ArticleDetailListBean titles, one TextView per row. Tapping a title opens
 * ArticleDetailWebActivity with that item's articleID as the "articleID" extra.
 */
package com.jaldevik.weixinmh.fun.article;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ArticleDetailListBean;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.List;

/**
 * 点赞文章文章item
 */
public class SubArticleAdapter extends BaseAdapter {

    private List<ArticleDetailListBean> articleDetailHeadBeans;
    private Context context;

    public SubArticleAdapter(Context context, List<ArticleDetailListBean> articleDetailHeadBeans) {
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
    public ArticleDetailListBean getItem(int i) {
        return articleDetailHeadBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder kept in its tag instead of inflating
        // item_article_dateil_list again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_article_dateil_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ArticleDetailListBean articleDetailHeadBean = getItem(i);
        viewHolder.tvTitle.setText(TextUtil.isEmpty(articleDetailHeadBean.getTitle()));
        // The bean is stored as the title's tag on every bind, so the shared listener reads the
        // item currently shown, even after recycling.
        viewHolder.tvTitle.setTag(articleDetailHeadBean);
        viewHolder.tvTitle.setOnClickListener(listener);


        return view;
    }

    /**
     * One instance serves all rows; it finds the tapped item only through the view tag set in
     * getView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArticleDetailListBean articleDetailListBean = (ArticleDetailListBean) view.getTag();
            Intent intent = new Intent(context, ArticleDetailWebActivity.class);
            intent.putExtra("articleID", articleDetailListBean.getArticleID());
            context.startActivity(intent);
        }
    };

    private class ViewHolder {
        TextView tvTitle;

        private ViewHolder(View view) {
            tvTitle = (TextView)view.findViewById(R.id.tv_content);
        }
    }
}
