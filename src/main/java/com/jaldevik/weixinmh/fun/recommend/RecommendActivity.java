/*
 * Lists recommended apps, loaded from the server one page at a time. Each request sends a page
 * size and page number; callBackData reads the "data" array from the first object of the response,
 * builds the adapter on the first batch and appends later batches to its list. When scrolling
 * stops on the last item and isPage is set, the next page is requested and isPage is cleared until
 * new rows arrive. Tapping a row opens the link the adapter stored as the row's tag with
 * ACTION_VIEW.
 */
package com.jaldevik.weixinmh.fun.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用推荐
 * @Title: RecommendActivity.java
 * @Package com.jaldevik.weixinmh.fun.recommend
 */
public class RecommendActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener {

	private RecommendView recommendView;
	
	private RecommendAdapter recommendAdapter;
	
	private int page = 1;//这次加载的页码
    private int pageSize = 10;//每页显示的行数
    /**
     * Cleared when a next-page request starts and set again only after a non-empty page is
     * appended, so an empty or unparsable page stops further loading.
     */
    private boolean isPage = true;//是否可以启动请求反馈的标记，true为能请求
    private int visibleLastIndex = 0; // 最后的可视项索引 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recommendView = new RecommendView(this, R.layout.activity_recommend_list);
		setContentView(recommendView);
		recommendView.setListenr(this);
		
		//请求网络，获得数据
		getNetData();
	}

	/**
	 * 请求网络，获得数据
	 */
	private void getNetData() {
		// A new LogicAPINetData per request; its result arrives in callBackData.
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("p", pageSize + ""); //每页显示多少行数据
		paramMap.put("n", page + "");  //页码
		logicApiNetData.execute(SettingURL.getAppRecommend, paramMap, "");
	}
	
	/**
	 * 返回结果数据，解析数据
	 */
	@Override
	public void callBackData(Object result) {
		super.callBackData(result);
		// String concatenation turns a null result into the text "null".
		String resultStr = result+"";
        List<Map<String, Object>> msList = JSONTool.getResultStr(resultStr);
        if (msList !=null && !msList.isEmpty()) {
        	Map<String, Object> map = msList.get(0);
        	if (map == null || map.isEmpty()) {
				return;
		    }
        	List<Map<String, String>> methodList = JSONTool.getJsonArrayList(map, "data");
        	if (methodList == null || methodList.isEmpty()) {
				return;
			}
        	// The first batch creates the adapter and leaves isPage at its initial true; later
        	// batches are added to the adapter's existing list.
        	if (recommendAdapter == null) {
        		recommendAdapter = new RecommendAdapter(RecommendActivity.this, methodList);
				recommendAdapter.setOl(this);
				recommendView.setAdapter(recommendAdapter);
				
			}else {
				List<Map<String, String>> list = recommendAdapter.getList();
				for (Map<String, String> map2 : methodList) {
					list.add(map2);
				}
				recommendAdapter.setList(list);
				isPage = true;
			}
		}  
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = recommendView.activity_recommend_listview.getCount() - 1; 
		// Example: 10 rows and the last visible index is 9, which equals getCount() - 1, so page 2
		// is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
			page++;
			isPage = false;
			getNetData();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 with 5 visible gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The row's plain tag holds the link that RecommendAdapter set from the "link" key.
		String url = (String) view.getTag();
		if (url != null && url.length() > 0) {
			Uri uri = Uri.parse(url); //要跳转的网址
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent2);
		}
	}
	
}
