/*
 * Screen view for the material list. initUI looks up the list and a button after the base setup,
 * and the setters then attach an adapter and listeners. initUI must run before those setters,
 * because both fields stay null until it does.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 图文素材  View层
 * 
 * 
 */
public class ImageMaterialMainView extends BaseWXMHView {

	protected TextView imagematerial_main_btn;
	/** 图文素材List */
	protected ListView imagematerial_main_listview;

	public ImageMaterialMainView(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public void initUI() {
		super.initUI();
		// Sets the title and back-button text and hides the progress bar before looking up the
		// views.
		setTitleContent("\u56fe\u6587\u7d20\u6750");
		setBackTitleContent("\u8fd4\u56de");
		setVisProgressBar(false);
		imagematerial_main_listview= (ListView)findViewById(R.id.imagematerial_main_listview);
		imagematerial_main_btn=(TextView)findViewById(R.id.imagematerial_main_btn);
	}
	/** 
	 * 设置adapter 
	 */
	public void setAdapter(BaseAdapter baseAdapter) {
		imagematerial_main_listview.setAdapter(baseAdapter);
	}
	/** 
	 *  设置I Adapter
	 */
	public void setIAdapter(IBaseAdapter baseAdapter) {
		// The cast requires an ImageMaterialMainAdapter; any other IBaseAdapter throws
		// ClassCastException.
		imagematerial_main_listview.setAdapter((ImageMaterialMainAdapter)baseAdapter);
	}
	/**
	 * 设置监听
	 */
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		imagematerial_main_btn.setOnClickListener(ol);
		// PauseOnScrollListener pauses ImageLoader during scroll and fling and passes scroll
		// events on to the listener. The listener must therefore implement
		// AbsListView.OnScrollListener, and AdapterView.OnItemClickListener for the next line, or
		// the casts throw.
		imagematerial_main_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true,(AbsListView.OnScrollListener) listener));
		imagematerial_main_listview.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
	}
}
