/*
 * Caches the child widgets of a single-article list row, finding each by id the first time its
 * getter is called on the row view given to the constructor. It mirrors GroupImageMessageMoreView
 * but uses the unsuffixed ids of the single-article layout, so each holder must be paired with its
 * own row layout.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/*****
 *
 * 选择图文消息单图文列表项
 *
 ******/
public class GroupImageMessageOneView {

    private  LinearLayout activity_groupimage_list_item;// 列表项布局
    private  TextView groupmessage_one_title;// 单图标题
    private  TextView groupmessage_one_time;// 单图时间
    private  ImageView groupmessage_one_image;// 单图图片
    private  TextView groupmessage_content_text;//   单图内容
    private  ImageView groupimagessage_image_one_choose;// 选择框
    private View view;

    // 编辑
    private  LinearLayout groupimagemessage_more_linearlayout_edit;// 编辑布局
    private  TextView groupimagemessage_iamge_text_eidt;// 编辑
    private  TextView groupimagemessage_iamge_text_del;// 删除

    public GroupImageMessageOneView(View view) {
        // No lookups happen here; each getter searches view on its first call and keeps a non-null
        // result, while a null result is looked up again next time.
        this.view = view;
    }


    public  LinearLayout getGroupimagemessage_more_linearlayout_edit() {
        if(groupimagemessage_more_linearlayout_edit == null){
            // The edit, edit-text and delete getters use the plain ids, unlike the "_more" ids in
            // the multi-article holder, so the two holders cannot swap layouts.
            groupimagemessage_more_linearlayout_edit = (LinearLayout) view.findViewById(R.id.groupimagemessage_more_linearlayout_edit);
        }
        return groupimagemessage_more_linearlayout_edit;
    }

    public  TextView getGroupimagemessage_iamge_text_eidt() {
        if(groupimagemessage_iamge_text_eidt == null){
            groupimagemessage_iamge_text_eidt = (TextView) view.findViewById(R.id.groupimagemessage_iamge_text_eidt);
        }
        return groupimagemessage_iamge_text_eidt;
    }

    public  TextView getGroupimagemessage_iamge_text_del() {
        if(groupimagemessage_iamge_text_del == null){
            groupimagemessage_iamge_text_del = (TextView) view.findViewById(R.id.groupimagemessage_iamge_text_del);
        }
        return groupimagemessage_iamge_text_del;
    }

    public  LinearLayout getActivity_groupimage_list_item() {
        if(activity_groupimage_list_item == null){
            activity_groupimage_list_item = (LinearLayout) view.findViewById(R.id.activity_groupimage_list_item);
        }
        return activity_groupimage_list_item;
    }


    public  TextView getGroupmessage_one_title() {
        if(groupmessage_one_title == null){
            groupmessage_one_title = (TextView) view.findViewById(R.id.groupmessage_one_title);
        }
        return groupmessage_one_title;
    }



    public  ImageView getGroupimagessage_image_one_choose() {
        if(groupimagessage_image_one_choose == null){
            // The choose marker id differs from the multi-article holder's
            // groupimagessage_image_choose, so selection state is set per row type.
            groupimagessage_image_one_choose = (ImageView) view.findViewById(R.id.groupimagessage_image_one_choose);
        }
        return groupimagessage_image_one_choose;
    }


    public  TextView getGroupmessage_one_time() {
        if(groupmessage_one_time == null){
            groupmessage_one_time = (TextView) view.findViewById(R.id.groupmessage_one_time);
        }
        return groupmessage_one_time;
    }



    public  ImageView getGroupmessage_one_image() {
        if(groupmessage_one_image == null){
            groupmessage_one_image = (ImageView) view.findViewById(R.id.groupmessage_one_image);
        }
        return groupmessage_one_image;
    }


    public  TextView getGroupmessage_content_text() {
        if(groupmessage_content_text == null){
            groupmessage_content_text = (TextView) view.findViewById(R.id.groupmessage_content_text);
        }
        return groupmessage_content_text;
    }

}
