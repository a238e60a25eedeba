/*
 * Lets the user pick one image-text message. In authorized mode (MainActivity.isAuthorizeLogin
 * true and not a simulated login) it posts a paged material request, appends each page to
 * ImageMaterialMainOfAuthorizationAdapter, and loads the next page when the list stops on its last
 * row. In the other mode GroupImageMessageLogic delivers a list of maps to callBackData, which
 * shows them through GroupImageMessageAdapter. The confirm button returns the choice either as a
 * result with code 1001 or through the group interface held by BaseApplication.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialMianBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainOfAuthorizationAdapter;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.List;
import java.util.Map;

public class GroupImageMessageActivity extends CommonBaseWXMHActivity
		implements AbsListView.OnScrollListener {

	private GroupImageMessageView groupImageMessageView;

	private GroupImageMessageAdapter adapter;

	/**
	 * Page number sent with the authorized request. It starts at 1 in onCreate and rises by one
	 * each time the list is scrolled to its end.
	 */
	private int page;

	/**
	 * Stops duplicate page requests: it is set true once a page has loaded and cleared when the
	 * next page is requested.
	 */
	private boolean isPage;
	
	private ImageMaterialMainOfAuthorizationAdapter imageMaterialAdapter;
	
	private ImageMaterialBean chooseBean;
	/**
	 * 滑到最底部时,索引值
	 */
	private int visibleLastIndex = 0;

	private String strType;

	/**
	 * The map picked in the other mode, read from the tapped row's tag; it stays null until a row
	 * is tapped.
	 */
	private Map<String, String> mapitem;

	/**是否是模拟授权**/
	private boolean isSimulationLogin;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		groupImageMessageView = new GroupImageMessageView(this,
				R.layout.activity_groupimagemessage_list);
		setContentView(groupImageMessageView);
		
		isSimulationLogin = getIntent().getBooleanExtra("isSimulationLogin", false);

		groupImageMessageView.setListenr(this);

		strType = getIntent().getStringExtra("strType");

		page = 1;

		getData();
	}

	private void getData() {
		// Scroll paging applies only in authorized mode, because the scroll listener is attached
		// only in this branch.
		if (MainActivity.isAuthorizeLogin && !isSimulationLogin) {
			groupImageMessageView.activity_groupimagemessage_listview
					.setOnItemClickListener(this);
			groupImageMessageView.activity_groupimagemessage_listview
					.setOnScrollListener(this);
			getListImageForAuthorizeLogin();
		} else {
			GroupImageMessageLogic.getGroupImageMessageNet(this,
					this);
		}
	}

	private void getListImageForAuthorizeLogin() {
		requestManager.post(false, TAG, new StringRequest(
				responseListener(3),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley builds the parameters when it sends the request, so the page value
				// current at that moment is used.
				return new ImageMaterialParam(thisActivity)
						.getBatchgetMaterial(page);
			}
		});

	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);

		groupImageMessageView.setVisProgressBar(true);

		// Every map gets isChoose "N" before display, and the adapter shows the chosen mark only
		// for "Y". A null or empty list shows the no-message placeholder instead, with a flag that
		// depends on whether strType is "GroupMainActivity".
		List<Map<String, String>> list = (List<Map<String, String>>) object;

		if (list != null && !list.isEmpty()) {
			for (Map<String, String> map : list) {
				map.put("isChoose", "N");
			}
			adapter = new GroupImageMessageAdapter(this, list);
			groupImageMessageView.activity_groupimagemessage_listview
					.setAdapter(adapter);
		} else {
			if ("GroupMainActivity".equals(strType)) {
				groupImageMessageView.noMessageImage(true);
			} else {
				groupImageMessageView.noMessageImage(false);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		if (MainActivity.isAuthorizeLogin && !isSimulationLogin) {
			// Rows in authorized mode hold ImageMaterialBean items; the tapped one is kept for the
			// confirm button.
			chooseBean = (ImageMaterialBean) parent.getItemAtPosition(position);
			imageMaterialAdapter.choose(chooseBean);
		} else {
			// In the other mode the adapter tags each row with its map, so the tag is the selected
			// message.
			mapitem = (Map<String, String>) view.getTag();
			adapter.chageItemView(mapitem);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_groupimagemessage_btn:

			// A chosen bean goes back to the caller under the "chooseBean" extra with result code
			// 1001. Otherwise the selected map goes to the registered group interface. If no
			// interface is registered, the screen stays open and nothing else happens.
			if (MainActivity.isAuthorizeLogin && chooseBean != null && !isSimulationLogin) {
				Intent intent = getIntent();
				intent.putExtra("chooseBean", chooseBean);
				setResult(1001, intent);
				finish();
			} else {
				if (mapitem != null && !mapitem.isEmpty()) {
					if (BaseApplication.getInstanse().getiGroupInterface() != null) {
						BaseApplication.getInstanse()
								.getiGroupInterface()
								.isChooseMessageImage(mapitem);
						finish();
					}
				} else {
					CommonToast.show("未选择图文消息", this);
				}
			}

			break;
		case R.id.activity_groupimagemessage_text:
			StartIntent.getStartIntet().setIntent(GroupImageMessageActivity.this,
					GroupActivity.class);
			break;
		default:
			break;
		}

	}
	
	@Override
	public Response.Listener<String> responseListener(final int requestType) {
		// requestType is not read here. Every response is parsed as ImageMaterialMianBean, and a
		// failed result or a missing object shows the result tip.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				ResultBean resultBean = DataParse.getInstance()
						.getDataInfoParse(response, ImageMaterialMianBean.class);
				if (resultBean != null && resultBean.isSuccess()
						&& resultBean.getObject() != null) {
					loadListData((ImageMaterialMianBean) resultBean.getObject());
				} else {
					ShowToast.showTipOfResult(thisActivity, resultBean);
				}
			}
		};
	}
	
	/**
	 * Title: loadListData
	 * 
	 * Description:加载数据
	 * 
	 */
	private void loadListData(ImageMaterialMianBean bean) {
		groupImageMessageView.setVisProgressBar(true);
		// The first non-empty page creates the adapter in choose mode, and later pages are
		// appended to its current list. isPage is set true even for an empty page, so scrolling to
		// the end again asks for the following page number.
		List<ImageMaterialBean> list = bean.getItem();
		if (list != null && !list.isEmpty()) {
			if (imageMaterialAdapter == null) {
				imageMaterialAdapter = new ImageMaterialMainOfAuthorizationAdapter(this, list);
				imageMaterialAdapter.setChoose(true);
				imageMaterialAdapter.setOl(this);
				groupImageMessageView.activity_groupimagemessage_listview.setAdapter(imageMaterialAdapter);
			} else {
				List<ImageMaterialBean> radioList = imageMaterialAdapter.list;
				if(radioList != null && !radioList.isEmpty()){
					radioList.addAll(list);
					imageMaterialAdapter.setList(radioList);
				}else{
					imageMaterialAdapter.setList(list);
				}
			}

		}
		isPage = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen. For example, first row 5 with 6 rows visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 11 rows itemsLastIndex is 10. When scrolling stops with row 10 visible and no
		// request pending, page is incremented and fetched.
		int itemsLastIndex = groupImageMessageView.activity_groupimagemessage_listview
				.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			if (isPage) {
				page++;
				isPage = false;
				getData();
			}
		}
	}

}
