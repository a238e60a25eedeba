/*
 * Holds one row view for a multi-article entry and looks up its child widgets by id on first use.
 * Each widget is cached so later calls skip findViewById. Most ids carry a "_more" suffix where
 * GroupImageMessageOneView uses the plain ones, so this holder fits the multi-article row layout
 * only.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/*****
 *
 * 选择图文消息多图文列表项
 *
 ******/
public class GroupImageMessageMoreView {

    private  LinearLayout activity_groupimagemessage_linearlayout_top;
    private  LinearLayout groupimagemessage_more_linearlayout;// 多图文布局
    private  ImageView groupimagemssage_more_image;// 多图文图片
    private  TextView groupimagemessage_more_text,groupimagemessage_iamge_text;// 多图文标题
    private  ImageView groupimagessage_image_choose;// 多图文选择
    /**
     * The row view that every getter searches; it is the only field the constructor sets.
     */
    private View view;

    // 编辑
    private  LinearLayout groupimagemessage_more_linearlayout_edit;// 编辑布局
    private  TextView groupimagemessage_iamge_text_eidt;// 编辑
    private  TextView groupimagemessage_iamge_text_del;// 删除
    private  LinearLayout groupimagemessage_more_linearlayout_edit_more;// 编辑布局
    private ImageView historyadapter_adapter_more_choose;
    public GroupImageMessageMoreView(View view) {
        // Nothing is looked up here, so a row inflated from the wrong layout shows up only when a
        // getter returns null.
        this.view = view;
    }


    public ImageView getHistoryadapter_adapter_more_choose() {
        // A null lookup result is not cached, so a missing id is searched again on every call;
        // this holds for every getter below.
        if(historyadapter_adapter_more_choose == null){
            historyadapter_adapter_more_choose = (ImageView) view.findViewById(R.id.historyadapter_adapter_more_choose);
        }
        return historyadapter_adapter_more_choose;
    }

    public LinearLayout getGroupimagemessage_more_linearlayout_edit() {
        if(groupimagemessage_more_linearlayout_edit == null){
            // This looks up groupimagemessage_more_linearlayout_edit_more, the same id used by
            // getGroupimagemessage_more_linearlayout_edit_more, so both getters return the same
            // view.
            groupimagemessage_more_linearlayout_edit = (LinearLayout) view.findViewById(R.id.groupimagemessage_more_linearlayout_edit_more);
        }
        return groupimagemessage_more_linearlayout_edit;
    }

    public  TextView getGroupimagemessage_iamge_text_eidt() {
        if(groupimagemessage_iamge_text_eidt == null){
            groupimagemessage_iamge_text_eidt = (TextView) view.findViewById(R.id.groupimagemessage_iamge_text_eidt_more);
        }
        return groupimagemessage_iamge_text_eidt;
    }

    public  TextView getGroupimagemessage_iamge_text_del() {
        if(groupimagemessage_iamge_text_del == null){
            groupimagemessage_iamge_text_del = (TextView) view.findViewById(R.id.groupimagemessage_iamge_text_del_more);
        }
        return groupimagemessage_iamge_text_del;
    }


    public  LinearLayout getGroupimagemessage_more_linearlayout_edit_more() {
        if(groupimagemessage_more_linearlayout_edit_more == null){
            groupimagemessage_more_linearlayout_edit_more = (LinearLayout) view.findViewById(R.id.groupimagemessage_more_linearlayout_edit_more);
        }
        return groupimagemessage_more_linearlayout_edit_more;
    }

    public  LinearLayout getActivity_groupimagemessage_linearlayout_top() {
        if(activity_groupimagemessage_linearlayout_top == null){
            // The top bar id has no "_more" suffix, so it is found in whatever layout contains it,
            // not only in multi-article rows.
            activity_groupimagemessage_linearlayout_top = (LinearLayout) view.findViewById(R.id.activity_groupimagemessage_linearlayout_top);
        }
        return activity_groupimagemessage_linearlayout_top;
    }


    public  TextView getGroupimagemessage_more_text() {
        if(groupimagemessage_more_text == null){
            // The title comes from groupimagemessage_more_text_more, while
            // getGroupimagemessage_iamge_text reads a separate id,
            // groupimagemessage_iamge_text_more.
            groupimagemessage_more_text = (TextView) view.findViewById(R.id.groupimagemessage_more_text_more);
        }
        return groupimagemessage_more_text;
    }



    public  ImageView getGroupimagessage_image_choose() {
        if(groupimagessage_image_choose == null){
            groupimagessage_image_choose = (ImageView) view.findViewById(R.id.groupimagessage_image_choose);
        }
        return groupimagessage_image_choose;
    }



    public  ImageView getGroupimagemssage_more_image() {
        if(groupimagemssage_more_image == null){
            groupimagemssage_more_image = (ImageView) view.findViewById(R.id.groupimagemssage_more_image_more);
        }
        return groupimagemssage_more_image;
    }



    public  LinearLayout getGroupimagemessage_more_linearlayout() {
        if(groupimagemessage_more_linearlayout == null){
            groupimagemessage_more_linearlayout = (LinearLayout) view.findViewById(R.id.groupimagemessage_more_linearlayout_more);
        }
        return groupimagemessage_more_linearlayout;
    }



    public  TextView getGroupimagemessage_iamge_text() {
        if(groupimagemessage_iamge_text == null){
            groupimagemessage_iamge_text = (TextView) view.findViewById(R.id.groupimagemessage_iamge_text_more);
        }
        return groupimagemessage_iamge_text;
    }

}
