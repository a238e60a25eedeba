/*
 * Builds the editor screen's view: a title bar with back, title and save text, a rich-text editor,
 * and seven toolbar ImageViews. initUI looks up and configures the editor and buttons. setListenr
 * then attaches the inherited ol listener to each toolbar button, so it depends on initUI having
 * filled those fields first.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ImageMaterialContentView extends BaseWXMHView {
	
	protected jp.wasabeef.richeditor.RichEditor mEditor;
	protected ImageView action_insert_image;
	protected ImageView action_italic;
	protected ImageView action_underline;
	protected ImageView action_align_left;
	protected ImageView action_align_center;
	protected ImageView action_align_right;
	protected ImageView action_bold;

	public ImageMaterialContentView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		/**
		 * initaile title
		 */
		setBackTitleContent("返回");
		setTitleContent("正文内容");
		setTextVisSubmit("保存");
		
		/**
		 * initailze editor
		 */
		mEditor = (jp.wasabeef.richeditor.RichEditor)findViewById(R.id.editor);
		// Sets the editor height to 200 and its font size to 16, with placeholder text until
		// content is entered.
		mEditor.setEditorHeight(200);
		mEditor.setPlaceholder("输入编辑内容");
		mEditor.setEditorFontSize(16);
		/**
		 * allow mixed content on API 21+
		 */
		if (Build.VERSION.SDK_INT >= 21) {
			// 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http image URLs still load inside a
			// secure page. The version check is needed because the method exists only from API 21.
			mEditor.getSettings().setMixedContentMode(0);
		}
		
		/**
		 * initailze buttontool
		 */
		action_italic =(ImageView)findViewById(R.id.action_italic);
		action_underline =(ImageView)findViewById(R.id.action_underline);
		action_align_left =(ImageView)findViewById(R.id.action_align_left);
		action_align_center =(ImageView)findViewById(R.id.action_align_center);
		action_align_right =(ImageView)findViewById(R.id.action_align_right);
		action_insert_image =(ImageView)findViewById(R.id.action_insert_image);
		action_bold =(ImageView)findViewById(R.id.action_bold);
		
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		// The super call runs first so the base view can store the listener before ol is handed to
		// the buttons.
		super.setListenr(listener);
		
		action_italic.setOnClickListener(ol);
		action_underline.setOnClickListener(ol);
		action_align_left.setOnClickListener(ol);
		action_align_center.setOnClickListener(ol);
		action_align_right.setOnClickListener(ol);
		action_insert_image.setOnClickListener(ol);
		action_bold.setOnClickListener(ol);
	}

}
