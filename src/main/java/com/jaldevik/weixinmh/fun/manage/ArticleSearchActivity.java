/*
 * Searches articles as the user types and shows them in a pull-to-refresh list. Typing, tapping a
 * hot keyword, pull-down, pull-up and a result from the filter screen each update keyword,
 * industry, area or page and call searchArticle. searchArticle posts one request whose response
 * replaces or appends to articleBeans. It then goes through loadData, which redraws the list and
 * stops whichever spinner is running. While ArticleBean.hotKeywords has entries, they are shown as
 * a footer of tappable keywords and pull-up is disabled. An empty search box hides the results and
 * shows the collection entry instead.
 */
package com.jaldevik.weixinmh.fun.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ArticleBean;
import com.jaldevik.weixinmh.common.bean.FiltrateAreaBean;
import com.jaldevik.weixinmh.common.bean.FiltrateIndustryBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.view.WordWrapView;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.article.ArticleDetailWebActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.peer.FiltrateActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.fun.refresh.PullableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ArticleSearchActivity
 * @Description:文章搜索界面
 */
public class ArticleSearchActivity extends CommonBaseWXMHActivity implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private EditText et_search;

	private ImageView iv_clear;

	private LinearLayout ll_collectArticle;

	private LinearLayout ll_searchResult;

	private TextView tv_condition;

	private PullToRefreshLayout rl_refresh;// 下拉刷新控件

	private PullableListView lv_searchResult;

	/**
	 * Footer holding the hot-keyword views; it is attached only while ArticleBean.hotKeywords is
	 * non-empty.
	 */
	private View footView;

	/**
	 * isRefresh and isLoadMore tell the shared response handler which spinner to stop. loadData()
	 * clears both.
	 */
	private boolean isRefresh;// 是刷新 标记

	private boolean isLoadMore;// 是加载更多 标记

	/**
	 * Only ever cleared or filled in place and never reassigned, since the adapter below is built
	 * with this same list instance.
	 */
	private List<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

	private List<FiltrateIndustryBean> filtrateIndustryBeans;// 行业

	private List<FiltrateAreaBean> filtrateAreaBeans;// 区域

	/**
	 * Last non-empty search text; clearing the box leaves it unchanged.
	 */
	private String keyword;// 关键字

	/**
	 * industry and area hold pipe-joined IDs from the filter result, empty when nothing was picked
	 * and null until the filter screen first returns.
	 */
	private String industry;// 行业

	private String area;// 地点

	/**
	 * Page numbers start at 1; any page above 1 makes the response append instead of replace.
	 */
	private int page = 1;

	/**
	 * The list's own divider height, saved so loadData can restore it after setting it to 0 for
	 * the hot-keyword footer.
	 */
	private int dividerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_search);
		init();
	}

	private void init() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		ll_collectArticle = (LinearLayout) findViewById(R.id.ll_collectArticle);
		ll_searchResult = (LinearLayout) findViewById(R.id.ll_searchResult);
		tv_condition = (TextView) findViewById(R.id.tv_condition);
		rl_refresh = (PullToRefreshLayout) findViewById(R.id.rl_refresh);
		lv_searchResult = (PullableListView) findViewById(R.id.lv_searchResult);
		footView = View.inflate(thisActivity, R.layout.layout_hotkeywords, null);// 热搜词footView
		lv_searchResult.setAdapter(adapter);
		et_search.addTextChangedListener(mTextWatcher);
		iv_clear.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.ll_collectArticle).setOnClickListener(this);
		findViewById(R.id.tv_filter).setOnClickListener(this);
		rl_refresh.setOnRefreshListener(this);
		lv_searchResult.setOnItemClickListener(this);
		dividerHeight = lv_searchResult.getDividerHeight();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_clear:
			// Clearing the text goes through mTextWatcher's empty branch, which hides the results
			// and shows the collection entry.
			et_search.setText("");
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.ll_collectArticle:
			Intent jumpCA = new Intent();
			// With none of the three login flags set, the user is sent to choose a login mode
			// instead of opening the collection page.
			if (!MainActivity.isAuthorizeLogin
					&& !MainActivity.isPublicNumLogin
					&& !MainActivity.isPhoneLogin) {
				jumpCA.setClass(thisActivity, LoginModeActivity.class);
				startActivity(jumpCA);
			} else {
				jumpCA.setClass(this, ArticleBaseWebActivity.class);
				jumpCA.putExtra("url", SettingURL.ARTICLE_COLLECTION);
				jumpCA.putExtra("rightText", getString(R.string.edit));
				jumpCA.putExtra("actionUrl", SettingURL.EDIT_ARC);
				startActivity(jumpCA);
			}
			break;
		case R.id.tv_filter:
			Intent jumpIntent = new Intent(thisActivity, FiltrateActivity.class);
			// Current selections are passed only when present, so FiltrateActivity can start from
			// them; the choice comes back through onActivityResult.
			if (filtrateIndustryBeans != null) {
				jumpIntent.putExtra("filtrateIndustryBeans",
						(Serializable) filtrateIndustryBeans);
			}
			if (filtrateAreaBeans != null) {
				jumpIntent.putExtra("filtrateAreaBeans",
						(Serializable) filtrateAreaBeans);
			}
			startActivityForResult(jumpIntent, 2000);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		isRefresh = true;
		searchArticle();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advanced before the request, so getParams sends the next page and the response is
		// appended.
		page++;
		isLoadMore = true;
		searchArticle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// A position equal to the list size belongs to the footer, such as the hot-keyword block,
		// and is ignored.
		if (position < articleBeans.size()) {
			Intent jumpIntent = new Intent(this, ArticleDetailWebActivity.class);
			jumpIntent.putExtra("articleID", articleBeans.get(position)
					.getArticleID());
			startActivity(jumpIntent);
		}
	}

	/**文章搜索*/
	private void searchArticle() {
		// getParams runs when Volley builds the request body, so it reads keyword, industry, area
		// and page as they are then; the page size is fixed at 10. page > 1 picks append mode 1,
		// otherwise replace mode 0; for example, a first load-more on page 2 passes 1.
		RequestManager.getInstance().post(false, TAG,
				new StringRequest(responseListener(page > 1 ? 1 : 0), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return new ExtensionParam(thisActivity).searchArticle(
								Constants.UserFakeID, industry, area, keyword,
								page + "", 10 + "");
					}
				});
	}

	@Override
	public Response.Listener<String> responseListener(int invokeType) {
		// The mode is fixed when the request is made, so each response is applied according to the
		// page it asked for.
		final boolean append = invokeType == 1;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.showLog("搜索文章", response);
				if (append) {
					// When loadMore returns false, the load-more spinner is stopped with FAIL here
					// and isLoadMore is cleared, so loadData does not then report success for it.
					if (!ArticleBean.loadMore(articleBeans, response)) {
						rl_refresh.loadmoreFinish(PullToRefreshLayout.FAIL);
						isLoadMore = false;
					}
				} else {
					// A new search or refresh drops the old results before the new ones are parsed
					// in.
					articleBeans.clear();
					ArticleBean.jsonToArticleBean(articleBeans, response);
				}
				loadData();
			}

		};
		return listener;
	}

	private void loadData() {
		if (ArticleBean.hotKeywords.size() > 0) {
			lv_searchResult.setDividerHeight(0);
			// Removing before adding keeps the footer from being attached twice when loadData runs
			// again.
			lv_searchResult.removeFooterView(footView);
			lv_searchResult.addFooterView(footView);
			lv_searchResult.setCanUp(false);// 不能上拉
			WordWrapView wordWrapView = (WordWrapView) footView
					.findViewById(R.id.zdy_hotKeywords);
			// Old keyword views are removed, so each call rebuilds the footer from the current hot
			// keywords.
			wordWrapView.removeAllViews();
			for (int i = 0; i < ArticleBean.hotKeywords.size(); i++) {
				TextView keywordsView = new TextView(this);
				keywordsView.setText(ArticleBean.hotKeywords.get(i));
				wordWrapView.addView(keywordsView);
				keywordsView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Setting the text goes through mTextWatcher, which stores the keyword and
						// runs the search.
						page = 1;
						et_search.setText(((TextView) v).getText().toString());
					}
				});
			}
		} else {
			// No hot keywords: the saved divider height and pull-up are restored and the footer is
			// taken off.
			lv_searchResult.setDividerHeight(dividerHeight);
			lv_searchResult.removeFooterView(footView);
			lv_searchResult.setCanUp(true);// 可以上拉
		}
		if (isRefresh) {
			rl_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
			isRefresh = false;
		}
		if (isLoadMore) {
			rl_refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			isLoadMore = false;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode; only 10000 is handled, and any other result
		// leaves the filters unchanged.
		switch (resultCode) {
		case 10000:
			// Collects the display names from both lists, each followed by a full-width comma,
			// while the ID strings are built separately.
			StringBuffer conditionText = new StringBuffer();
			filtrateIndustryBeans = (List<FiltrateIndustryBean>) data
					.getSerializableExtra("filtrateIndustryBeans");
			if (filtrateIndustryBeans != null
					&& !filtrateIndustryBeans.isEmpty()) {
				StringBuffer stringBuffer = new StringBuffer();
				for (FiltrateIndustryBean typeBean : filtrateIndustryBeans) {
					conditionText.append(typeBean.getIndustry());
					conditionText.append("，");
					stringBuffer.append(typeBean.getIndustryID());
					stringBuffer.append("|");
				}
				industry = stringBuffer.toString();
			} else {
				industry = "";
			}
			filtrateAreaBeans = (List<FiltrateAreaBean>) data
					.getSerializableExtra("filtrateAreaBeans");
			if (filtrateAreaBeans != null && !filtrateAreaBeans.isEmpty()) {
				StringBuffer stringBuffer = new StringBuffer();
				for (FiltrateAreaBean areaBean : filtrateAreaBeans) {
					conditionText.append(areaBean.getArea());
					conditionText.append("，");
					stringBuffer.append(areaBean.getAreaID());
					stringBuffer.append("|");
				}
				area = stringBuffer.toString();
			} else {
				area = "";
			}

			// Example: industries A (ID 3) and B (ID 7) with no area give content "A，B，" and
			// industry "3|7|". The trims below turn these into "A，B" and "3|7", and area stays "".
			String content = conditionText.toString();
			if (!TextUtils.isEmpty(content) && content.endsWith("，")) {
				content = content.substring(0, content.length() - 1);
			}
			if (!TextUtils.isEmpty(industry) && industry.endsWith("|")) {
				industry = industry.substring(0, industry.length() - 1);
			}
			if (!TextUtils.isEmpty(area) && area.endsWith("|")) {
				area = area.substring(0, area.length() - 1);
			}

			// The fallback label covers the case where no industry or area was picked.
			if (PhoneUtils.isNull(content)) {
				tv_condition.setText("条件：所有行业，所有地区");
			} else {
				tv_condition.setText("条件：" + content);
			}

			// 新条件从第一页开始搜索
			page = 1;
			searchArticle();
			break;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each non-empty edit starts a new first-page search, so typing sends one request per
			// change.
			if (s.length() > 0) {
				iv_clear.setVisibility(View.VISIBLE);
				ll_collectArticle.setVisibility(View.GONE);
				ll_searchResult.setVisibility(View.VISIBLE);
				keyword = s.toString();
				// 新关键字从第一页开始搜索
				page = 1;
				searchArticle();
			} else {
				// The box was cleared: results are hidden and no request is sent.
				iv_clear.setVisibility(View.GONE);
				ll_collectArticle.setVisibility(View.VISIBLE);
				ll_searchResult.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Declared after articleBeans, so that list already exists when this initialiser runs; each
	 * row shows title, author, collect and praise counts, and cover.
	 */
	private MyAdapter<ArticleBean> adapter = new MyAdapter<ArticleBean>(this,
			articleBeans, R.layout.adapter_article, true) {

		@Override
		public void setViewData(int position, MyViewHolder holder,
				ArticleBean t) {
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_source = (TextView) holder.getView(R.id.tv_source);
			TextView tv_collectNum = (TextView) holder
					.getView(R.id.tv_collectNum);
			TextView tv_praiseNum = (TextView) holder
					.getView(R.id.tv_praiseNum);
			ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);

			tv_title.setText(t.getTitle());
			tv_source.setText(t.getAuthorName());
			tv_collectNum.setText(t.getCollectCount());
			tv_praiseNum.setText(t.getPraiseCount());
			ImageLoaderTools.getImageURLLoader(t.getCover(), iv_image);
		}
	};

}
