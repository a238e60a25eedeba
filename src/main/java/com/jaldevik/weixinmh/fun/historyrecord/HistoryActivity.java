/*
 * Shows locally stored article history in a list, twenty rows per page. onCreate starts two
 * background threads. One reads page 1 from ArticleListDB. The other, when a user is present, runs
 * ArticleListLog.analysisLog and reads page 1 again if it returns a positive count. Both reads
 * report through mMyHandler to messageCallBack as what 0, where rows either replace the adapter or
 * are appended to it. Scrolling to the last row while idle and online fetches the next page, and
 * isPage blocks further fetches until a non-empty page arrives.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ArticleListBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.log.ArticleListLog;

import java.util.List;

/**
 * 功能描述:查看本地历史记录
**/
public class HistoryActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener {
	private HistoryRecordView historyRecordView;
	private HistoryRecordAdapter adapter; 
	private UserBean userBean; 

	/**
	 * 1-based page number passed to ArticleListDB; it starts at 1 and only grows, by one per
	 * scroll fetch.
	 */
	private int page=1;
	private int pageSize = 20;
	/**
	 * One past the index of the last visible row, set by onScroll and compared with the adapter's
	 * row count to detect the end of the list.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Extra from the caller; when it is non-empty and not GropNews, going back first brings up
	 * MainActivity.
	 */
	private String strType="";
	/** 判断是否是最后一页 */
	private boolean isPage = true;
	
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case 0:
			historyRecordView.setVisProgressBar(true);
			// Unchecked cast: what 0 is expected to carry the List read by ArticleListDB.
			List<ArticleListBean> localList = (List<ArticleListBean>) msg.obj;
			if (localList!=null && localList.size()>0) {
				// 设置数据
				historyRecordView.getLv_content().setVisibility(View.VISIBLE);// 显示列表
				findViewById(R.id.lv_history_noread).setVisibility(View.GONE);// 隐藏无消息提示
				// A non-empty first page (the local rows, then the reload after analysisLog) sets a
				// new adapter, replacing the rows shown. Later pages are appended to the adapter's
				// list, so rows already shown stay in place.
				if (adapter == null || page == 1) {
					adapter = new HistoryRecordAdapter(this, localList);
					historyRecordView.getLv_content().setAdapter(adapter);
				} else {
					List<ArticleListBean> list = adapter.getList();
					for (ArticleListBean item : localList) {
						list.add(item);
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					isPage = true;
				}

			} else {	
				// isPage is false only while a scroll fetch is pending, so an empty later page
				// leaves the shown rows in place and keeps isPage false, which stops further
				// paging; the empty notice shows for an empty first result.
				if (isPage) {
					historyRecordView.getLv_content().setVisibility(View.GONE);// 列表隐藏
					findViewById(R.id.lv_history_noread).setVisibility(View.VISIBLE);// 无消息提示
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyRecordView = new HistoryRecordView(this,R.layout.history_record_list_layout);
		setContentView(historyRecordView);
		historyRecordView.setListenr(this);
		userBean = GetUserUtil.getUser();
		
		strType = getIntent().getStringExtra("strType");
		// Both loads run in parallel: the local read fills the list, and the log analysis reload
		// replaces it when analysisLog returns a count above zero.
		getDataFromLocal();
		getHistoryRecordList();
	}
	
	private void getDataFromLocal() {
		new Thread(){
			public void run() {
				ArticleListDB.getArticleLocalDatasFromDB(HistoryActivity.this, page,
						pageSize, mMyHandler);
			};
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// A null, empty or GropNews type only finishes; any other type calls setSingleActivty
			// for MainActivity before finishing.
			if(strType!=null && strType.length()>0 && !"GropNews".equals(strType)){
				StartIntent startIntent = StartIntent.getStartIntet();
				startIntent.setSingleActivty(this, MainActivity.class);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's bean is taken from the row view's tag, not from position; a row without a tag
		// is ignored.
		ArticleListBean articleListBean = (ArticleListBean) view.getTag();
		if (articleListBean != null) {
			Intent intent = new Intent(HistoryActivity.this, HistoryDetailActivity.class);
			// dateTime is passed unconverted; HistoryDetailActivity turns it from seconds into a
			// date.
			intent.putExtra("dateTime", articleListBean.getDateTime());
			intent.putExtra("content", articleListBean.getContent());
			intent.putExtra("contentUrl", articleListBean.getContentUrl());
			startActivity(intent);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: rows 15 to 19 visible give 15 + 5 = 20, which equals the count of a 20-row
		// adapter.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (NetworkUtil.checkNet(HistoryActivity.this)) {
			int itemsLastIndex = adapter.getCount() - 1;
			// lastIndex equals adapter.getCount(); with 20 rows, stopping with visibleLastIndex 20
			// requests page 2.
			int lastIndex = itemsLastIndex + 1;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				// 如果是最后一页，则不让再往上追加数据了
				if (isPage) {
					isPage = false;
					page = page + 1;
					// This read is started from the scroll callback itself, not on a new thread as
					// the two initial loads are.
					ArticleListDB.getArticleLocalDatasFromDB(HistoryActivity.this, page,
							pageSize, mMyHandler);
				}
			}
		}
	}
	private void getHistoryRecordList(){
		new Thread() {
			public void run() {
				// Without a user no log analysis runs, and only the page from getDataFromLocal is
				// shown.
				if (userBean != null) {
					ArticleListLog articelListLog = new ArticleListLog();
					int count = articelListLog.analysisLog(userBean, HistoryActivity.this);
					if (count > 0) {
						ArticleListDB.getArticleLocalDatasFromDB(HistoryActivity.this, page,
								pageSize, mMyHandler);
					}
				}
			};
		}.start();
		
	}

}
