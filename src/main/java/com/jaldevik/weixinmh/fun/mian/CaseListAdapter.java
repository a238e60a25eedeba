/*
 * Binds each CaseListBean to a grid cell of layout case_item_list. The title, after passing
 * through TextUtil.isEmpty, becomes the cell text, and the shared ImageLoader loads the picture
 * URL into the cell's image view.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.CaseListBean;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CaseListAdapter extends BaseQuickAdapter<CaseListBean,BaseViewHolder>{

    public CaseListAdapter(@Nullable List<CaseListBean> data) {
        // Only the item layout goes to the base class. Rows arrive later through setNewData, as
        // CaseSubFragment does after each list reply.
        super(R.layout.case_item_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseListBean item) {
        helper.setText(R.id.tv_name, TextUtil.isEmpty( item.getTitle()));
        ImageLoader.getInstance().displayImage(item.getPicUrl(),(ImageView) helper.getView(R.id.iv_image));
    }
}
