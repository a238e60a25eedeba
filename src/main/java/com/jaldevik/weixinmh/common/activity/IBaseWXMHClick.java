package com.jaldevik.weixinmh.common.activity;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

/**
 * Activity的公共接口实现基类
 */
public interface IBaseWXMHClick extends View.OnClickListener, AdapterView.OnItemClickListener,
		IBaseWXMHListener, ILogicNetData, TextWatcher,
		LoginScrollView.KeyboardIsShowListener, PopupWindow.OnDismissListener {

}
