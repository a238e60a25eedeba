/*
 * Shows the industry picker screen. onCreate stores the caller's intent extras and reads the
 * current user, then getNetData posts a request for that user's industry list. If the response
 * parses to a non-empty list of IndustryBean, it is placed in an IndustryListFragment in the
 * left-hand container. A null user stops the flow before any request is made, so no list appears.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.IndustryBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.param.IndustryParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所在行业
 */

public class IndustryMainActivity extends CommonBaseWXMHActivity {

	private IndustryMainView	industryMainView;
	public boolean				isFormRank;				// 是否来自排行榜
	public String				industry;				// 父类
	public String				childIndustry;			// 子类
	public String				childIndustryName;		// 子类名称
	private UserBean userBean;			// 用户实体类
	private FragmentManager		manager;
	private FragmentTransaction transaction;

	/**
	 * 左边父行业列表，右边（activity_industry_right_content）子行业；选中子行业后以结果 2222222 返回
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		industryMainView = new IndustryMainView(this, R.layout.activity_industry_main);
		setContentView(industryMainView);
		industryMainView.setListenr(this);
		// Falls back to false when the caller passes no extra; the three string extras stay null
		// when absent.
		isFormRank = getIntent().getBooleanExtra("isFormRank", false);
		industry = getIntent().getStringExtra("industry");
		childIndustry = getIntent().getStringExtra("childIndustry");
		childIndustryName = getIntent().getStringExtra("childIndustryName");
		manager = getFragmentManager();
		// The user is read once here, and getNetData depends on it, so this must run before
		// getNetData is called.
		userBean = Constants.getUserBean();
		getNetData();
	}

	/**
	 * 行业列表（每个父行业带子行业 cname，已选的带 childIndustry）
	 */
	private void getNetData() {
		if (userBean == null) {
			return;
		}
		// Toggled with false before the request and with true again in onResponse once data
		// arrives.
		industryMainView.setVisProgressBar(false);
		requestManager.post(false, TAG, new StringRequest(responseListener(0), errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley builds the parameters only when it sends the request, so the user's fake
				// id is read at send time.
				return new IndustryParam(IndustryMainActivity.this).newIndustryList(userBean.getFakeId());
			}
		});
	}

	@Override
	public Response.Listener<String> responseListener(int actionTag) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response can arrive after the activity is destroyed; returning here avoids
				// touching its views and fragment manager.
				if (isDestroy) {
					return;
				}
				industryMainView.setVisProgressBar(true);
				List<IndustryBean> beans = DataParse.jsonToBeans(response, IndustryBean.class);
				// A null or empty parse result only shows the network error toast, and the left
				// container stays empty.
				if (beans == null || beans.isEmpty()) {
					ShowToast.showToast(R.string.net_error_tip, IndustryMainActivity.this);
					return;
				}
				IndustryListFragment listFragment = new IndustryListFragment();
				Bundle bundle = new Bundle();
				// Copied into an ArrayList because putSerializable needs a Serializable value and
				// the List interface is not declared Serializable.
				bundle.putSerializable("map", new ArrayList<IndustryBean>(beans));
				listFragment.setArguments(bundle);
				transaction = manager.beginTransaction();
				// replace swaps out any fragment already under the "list" container, so a repeated
				// response does not stack lists.
				transaction.replace(R.id.activity_industry_left_content, listFragment, "list");
				// The response may come after onSaveInstanceState, where a plain commit() throws
				// IllegalStateException.
				transaction.commitAllowingStateLoss();
			}
		};
	}

}
