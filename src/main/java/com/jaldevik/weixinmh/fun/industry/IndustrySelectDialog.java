/*
 * Dialog as wide as the screen that lists fixed industry categories, each with an icon, a
 * sub-description and a tick on the current choice. The constructor stores the mode flags, builds
 * the rows in initData, then inflates and sizes the window in intiView. In ranking mode (isAll)
 * the list keeps the "全部" row and takes its current value from MainActivity.industryRank;
 * otherwise that row is dropped and the value comes from Constants.nowIndistry. A tap reports the
 * chosen name to the listener, closes the dialog and rebuilds the rows. Outside ranking mode, when
 * isUpdate is set, it also stores the choice on the local user.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class IndustrySelectDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private ImageView back;
	private ListView listView;
	private Context context;
	private IndustryAdapter adapter;
	private ArrayList<IndustrySclcet> arrayList;
	private onIndustryDataChangeListener listener;
	private String indistry;
	private boolean isAll; // 是否来自排行榜
	private boolean isUpdate = false; // 是否更新到本地用户
	private UserBean nowUser; // 本地用户

	private TextView title;
	private TextView tv_title_lltext;

	/**
	 * Parallel to subContent: index i pairs a name with its description, and i + 1 is the icon
	 * type passed to setImage; subContent must be at least as long or initData throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] content = new String[] { "全部", "美食", "购物", "旅行", "生活服务",
			"运动养生", "影音娱乐", "资讯阅读", "交友社区", "教育培训", "自媒体", "IT", "其他" };

	private String[] subContent = new String[] { "显示全部排行",
			"餐饮、果蔬、糕点零食、外卖快餐", "服饰鞋包、化妆品、数码家电、商城",
			"旅行社、旅游资讯、旅游、景点", "婚庆摄影、美容护理、家居建材、房产",
			"运动健身、户外、健康、保健养生", "音乐、影视、搞笑、游戏", "新闻、资讯、报刊杂志、语录",
			"交友、社区、职场、招聘", "教育、培训、亲子、咨询", "个人、专家、名人、企业公司",
			"科技、互联网、移动互联网、电商", "金融理财、文化媒介、其他" };

	public IndustrySelectDialog(Context context, int theme, String industry,
			boolean isAll, boolean isUpdate) {
		super(context, theme);
		this.context = context;
		this.isAll = isAll;
		this.isUpdate = isUpdate;
		// The local user is captured once, and onItemClick later writes to this same object.
		nowUser = GetUserUtil.getUser();
		initData();
		intiView();
	}

	/**
	 * Rebuilds arrayList from scratch on each call. A usable current value (non-null, non-empty,
	 * not "-1") ticks only the row whose name equals it, for example "IT" ticks index 11, and no
	 * row if nothing matches. Otherwise only row 0 ("全部") is ticked.
	 */
	private void initData() {
		arrayList = new ArrayList<IndustrySelectDialog.IndustrySclcet>();
		if (isAll) {
			indistry = MainActivity.industryRank;
		} else {
			indistry = Constants.nowIndistry;
		}
		for (int i = 0; i < content.length; i++) {
			IndustrySclcet industrySclcet = new IndustrySclcet();
			// Types run 1 to 13, matching the cases in setImage.
			industrySclcet.imageType = i + 1;
			industrySclcet.industry = content[i];
			industrySclcet.subclassification = subContent[i];
			if ((indistry != null) && (!indistry.equals(""))
					&& (!indistry.equals("-1"))) {
				industrySclcet.isSelected = content[i].equals(indistry);
			} else {
				if (i == 0) {
					industrySclcet.isSelected = true;
				}
			}
			arrayList.add(industrySclcet);
		}
		if (!isAll) {
			// Removed after the ticks are set, so outside ranking mode an empty or "-1" value
			// leaves no row ticked, and list positions sit one below the content indices.
			arrayList.remove(0);
		}
	}

	@SuppressLint("InflateParams")
	private void intiView() {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.industry_select, null);
		// Must come before the findViewById call on the dialog below, which searches this content
		// view.
		setContentView(view);
		back = (ImageView) view.findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		listView = (ListView) view.findViewById(R.id.industry_lv);
		adapter = new IndustryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		title = (TextView) view.findViewById(R.id.tv_title_content);
		tv_title_lltext = (TextView) view.findViewById(R.id.tv_back);
		tv_title_lltext.setVisibility(View.VISIBLE);

		if (isAll) {
			tv_title_lltext.setText("排行榜");
			title.setText("行业榜单");
		} else {
			tv_title_lltext.setText("返回");
			title.setText("请选择所属行业");
		}

		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// The width always fills the display; the height fills it only when getListViewHeight
		// returns non-zero, and otherwise the window keeps its existing height.
		lp.width = d.getWidth();
		if (getListViewHeight(d.getHeight()) != 0) {
			lp.height = d.getHeight();
		}
		dialogWindow.setAttributes(lp);
	};

	@SuppressLint("InflateParams")
	@SuppressWarnings("unused")
	private int getListViewHeight(int maxHeight) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		// 计算适配器中所有列表项的总高度
		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(listItem.getHeight(), listItem.getWidth());

		if (maxHeight <= listItem.getMeasuredHeight()
				* (arrayList.size() + 1)) {
			return 0;
		} else {
			return maxHeight;
		}
	}

	private class IndustryAdapter extends BaseAdapter {

		/**
		 * One holder field is shared across calls and reassigned on each getView, from the new
		 * view or from the recycled view's tag.
		 */
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.industry_itme_layout, null);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.industry_itme_iv);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.industry_itme_tv1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.industry_itme_tv2);
				viewHolder.ivSelected = (ImageView) convertView
						.findViewById(R.id.industry_itme_select_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if ((arrayList != null) && (!arrayList.isEmpty())) {
				viewHolder.iv.setImageResource(setImage(arrayList.get(position).imageType));
				viewHolder.tv1.setText(arrayList.get(position).industry);
				viewHolder.tv2.setText(arrayList.get(position).subclassification);
				if (arrayList.get(position).isSelected) {
					viewHolder.ivSelected.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivSelected.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Maps types 1 to 13 to their drawables; any other type yields 0.
		 */
		private int setImage(int type) {
			int drawableResID = 0;
			switch (type) {
			case 1:
				drawableResID = R.drawable.all;
				break;
			case 2:
				drawableResID = R.drawable.catering;
				break;
			case 3:
				drawableResID = R.drawable.shopping;
				break;
			case 4:
				drawableResID = R.drawable.travel;
				break;
			case 5:
				drawableResID = R.drawable.life;
				break;
			case 6:
				drawableResID = R.drawable.sport;
				break;
			case 7:
				drawableResID = R.drawable.recreation;
				break;
			case 8:
				drawableResID = R.drawable.information;
				break;
			case 9:
				drawableResID = R.drawable.friend;
				break;
			case 10:
				drawableResID = R.drawable.education;
				break;
			case 11:
				drawableResID = R.drawable.media;
				break;
			case 12:
				drawableResID = R.drawable.it;
				break;
			case 13:
				drawableResID = R.drawable.other;
				break;
			}
			return drawableResID;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv1;
			TextView tv2;
			ImageView ivSelected;
		}
	}

	private class IndustrySclcet {
		int imageType;
		String industry;
		String subclassification;
		boolean isSelected;
	}

	public interface onIndustryDataChangeListener {
		void getIndustryData(String industry);
	}

	public void setIndustryDataChangeListener(
			onIndustryDataChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * position indexes arrayList, so outside ranking mode position 0 is "美食", not "全部".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String industryParm = arrayList.get(position).industry;

		if (listener != null) {
			// "全部" is reported as an empty string; every other row is reported by its name.
			if (!industryParm.equals("全部")) {
				listener.getIndustryData(industryParm);
			} else {
				listener.getIndustryData("");
			}
		}

		dismiss();

		// Re-reads the current value from the static fields, so the ticks match whatever they hold
		// after the listener ran.
		initData();

		adapter.notifyDataSetChanged();

		// 如果是来自排行榜，则不更新到用户本地
		if (!isAll) {
			if (isUpdate) {
				if (nowUser != null) {
					if (industryParm != null) {
						// The choice is written in three places: the user object, GetUserUtil, and
						// UserSettingDB keyed by the user's fake id.
						nowUser.setUserIndustry(industryParm);
						GetUserUtil.updateUser(nowUser);
						UserSettingDB.updateUserIndustry(
								nowUser.getFakeId(), industryParm);
					}
				}
			}
		}
	}
}
