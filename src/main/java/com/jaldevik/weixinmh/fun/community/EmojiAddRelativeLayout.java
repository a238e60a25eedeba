/*
 * Turns a layout's children into an input bar with an emoji panel beneath it. After inflation, it
 * moves every child into an inner bar and finds the first EditText (or adds one). It also finds
 * the btn_face view (or adds a text button), then stacks the bar and a hidden panel in a vertical
 * column. Clicking the face button toggles the panel, and clicking the text field closes it. The
 * emoji pages are built once, on the first open, from SmileyConversionUtil's lists. Each page is a
 * seven-column grid whose taps insert an emoji at the cursor or delete a character. The optional
 * Handler only receives notices; input works without it.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.messagetool.MessageEmoji;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.jaldevik.weixinmh.fun.messagetool.SmileyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带表情面板的输入框：布局给出的子控件（含一个 EditText，表情按钮 btn_face）在上，表情面板在下。
 * 向 handler 发送 what=2（arg1 为文字长度）和 what=3（打开表情面板前收起键盘）
 */
public class EmojiAddRelativeLayout extends RelativeLayout implements TextWatcher, View.OnClickListener {
	/** 文字变化，arg1 为长度 */
	public static final int MSG_TEXT_CHANGED = 2;
	/** 请收起键盘 */
	public static final int MSG_HIDE_KEYBOARD = 3;

	protected Handler handler;
	protected EditText editText;
	protected View faceButton;
	protected LinearLayout facePanel;
	protected RelativeLayout bar;
	private ViewPager facePager;
	/**
	 * True when the XML gave layout_height match_parent; decides whether the bar stretches above
	 * the panel.
	 */
	private boolean fillParent;

	public EmojiAddRelativeLayout(Context context) {
		super(context);
	}

	public EmojiAddRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read from the attributes here, because layout params may not be set yet when
		// onFinishInflate runs; onFinishInflate checks the params as well.
		fillParent = matchesParent(context, attrs);
	}

	public EmojiAddRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fillParent = matchesParent(context, attrs);
	}

	/**
	 * A missing attribute counts as wrap_content, and fixed heights also give false, so only
	 * match_parent returns true.
	 */
	private static boolean matchesParent(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return false;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_height });
		boolean match = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT) == ViewGroup.LayoutParams.MATCH_PARENT;
		a.recycle();
		return match;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局的子控件移进 bar，面板放在 bar 下面
		bar = new RelativeLayout(getContext());
		List<View> children = new ArrayList<View>();
		// The children are collected before removeAllViews because a view can have only one
		// parent; each is detached before bar takes it.
		for (int i = 0; i < getChildCount(); i++) {
			children.add(getChildAt(i));
		}
		removeAllViews();
		for (View child : children) {
			bar.addView(child);
		}
		// The search is depth first, so the first EditText in layout order is used, even inside
		// nested groups.
		editText = findEditText(bar);
		if (editText == null) {
			editText = new EditText(getContext());
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 44dp left margin leaves room for the 40dp face button that may be added at the
			// left edge.
			lp.leftMargin = dp(44);
			bar.addView(editText, lp);
		}
		faceButton = bar.findViewById(R.id.btn_face);
		if (faceButton == null) {
			TextView tv = new TextView(getContext());
			tv.setText("\u263A");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			tv.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(dp(40), dp(40));
			lp.addRule(CENTER_VERTICAL);
			bar.addView(tv, lp);
			faceButton = tv;
		}
		faceButton.setOnClickListener(this);
		editText.addTextChangedListener(this);
		editText.setOnClickListener(this);

		facePanel = new LinearLayout(getContext());
		facePanel.setOrientation(LinearLayout.VERTICAL);
		facePanel.setVisibility(View.GONE);
		facePager = new ViewPager(getContext());
		// The emoji pager is fixed at 180dp, and the panel starts hidden.
		facePanel.addView(facePager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));

		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		// With match_parent, the bar gets height 0 and weight 1, so it fills the space above the
		// panel and the column fills this layout. Otherwise, everything wraps its content.
		boolean fill = fillParent || (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
		column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				fill ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, fill ? 1 : 0));
		column.addView(facePanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText found = findEditText((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected int dp(float value) {
		// Truncates toward zero: 44dp at density 1.5 gives 66 px, and 36dp at density 2.75 gives
		// 99 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 输入的内容 */
	public String getContentStr() {
		// Returns "" until inflation has set editText.
		return editText == null ? "" : editText.getText().toString();
	}

	/** 表情面板是否打开 */
	public boolean isFaceShow() {
		return facePanel != null && facePanel.getVisibility() == View.VISIBLE;
	}

	/** 收起表情面板 */
	public void hideFaceView() {
		if (facePanel != null) {
			facePanel.setVisibility(View.GONE);
		}
	}

	/** 打开表情面板（先让宿主收起键盘） */
	public void showFaceView() {
		// 宿主收键盘时要用有焦点的控件
		editText.requestFocus();
		// The hide-keyboard notice goes out before the panel shows; without a handler it is simply
		// skipped.
		send(MSG_HIDE_KEYBOARD, 0);
		// The pages are built only on the first open; later opens reuse the same adapter.
		if (facePager.getAdapter() == null) {
			facePager.setAdapter(new SmileyViewPagerAdapter(buildPages()));
		}
		facePanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == faceButton) {
			if (isFaceShow()) {
				hideFaceView();
			} else {
				showFaceView();
			}
		} else if (v == editText) {
			hideFaceView();
		}
	}

	protected void send(int what, int arg1) {
		if (handler != null) {
			// obtainMessage takes a pooled Message already targeted at this handler; arg1 carries
			// the text length for MSG_TEXT_CHANGED.
			Message msg = handler.obtainMessage(what);
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}

	private List<View> buildPages() {
		SmileyConversionUtil util = SmileyConversionUtil.getInstace();
		// getFileText is called before getEmojiLists so the lists are filled; null pages are
		// skipped.
		util.getFileText(getContext());
		List<View> pages = new ArrayList<View>();
		for (final List<MessageEmoji> page : util.getEmojiLists()) {
			if (page == null) {
				continue;
			}
			GridView grid = new GridView(getContext());
			grid.setNumColumns(7);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new FaceAdapter(page));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each grid captures its own page list, so position indexes that page, not the
					// whole emoji set.
					onFaceClick(page.get(position));
				}
			});
			pages.add(grid);
		}
		return pages;
	}

	/** 点表情插入到光标处，点删除图标删去光标前一个字（或表情） */
	private void onFaceClick(MessageEmoji emoji) {
		if (emoji.getId() == R.drawable.face_del_icon) {
			// A full down/up key pair is sent, so the EditText handles it like a real backspace
			// key.
			editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			return;
		}
		// Blank cells (id 0) and emoji without text insert nothing.
		if (emoji.getId() == 0 || emoji.getCharacter() == null) {
			return;
		}
		SpannableString face = SmileyConversionUtil.getInstace().addFace(getContext(), emoji.getId(), emoji.getCharacter());
		// getSelectionStart is -1 when there is no cursor, which becomes 0, so the emoji goes at
		// the start.
		int start = Math.max(editText.getSelectionStart(), 0);
		// Plain emoji text is inserted when addFace returns no image span.
		editText.getText().insert(start, face == null ? emoji.getCharacter() : face);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after every change, including clearing and emoji insertion; the length counts the
		// characters in the Editable.
		send(MSG_TEXT_CHANGED, s.length());
	}

	private class FaceAdapter extends BaseAdapter {
		private final List<MessageEmoji> list;

		FaceAdapter(List<MessageEmoji> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only an ImageView convertView is reused; anything else gets a fresh view.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			iv.setLayoutParams(new GridView.LayoutParams(dp(36), dp(36)));
			iv.setPadding(dp(4), dp(4), dp(4), dp(4));
			int id = list.get(position).getId();
			// Cells with id 0 are blank spacers and show no image.
			if (id == 0) {
				iv.setImageDrawable(null);
			} else {
				iv.setImageResource(id);
			}
			return iv;
		}
	}
}
