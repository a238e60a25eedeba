/*
 * Right-aligned screen that lists the user's industries, loaded from the server, and ticks the one
 * flagged as selected. Tapping any row but the last moves the flag in memory, redraws the list and
 * posts updateUserTrade. A successful reply saves the industry name, puts the name and id on the
 * launching intent, and finishes with result 2222222. The last row instead opens
 * DefinedIndustryActivity with its id and closes this screen. Both requests carry TAG and are
 * cancelled in onDestroy.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.IndustryBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.http.param.IndustryParam;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**行业
 */
public class IndustryActivity extends CommonBaseWXMHActivity implements AdapterView.OnItemClickListener{
	private ListView lv_industry;
	private MyAdapter<IndustryBean> mIndustryAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<IndustryBean> mIndustryBeans = new ArrayList<IndustryBean>();
	/**
	 * Index of the ticked row, -1 until known. It is set when the list loads, while rows are bound and on every tap,
	 * and read when the update reply arrives.
	 */
	private int selected = -1;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry);
        // Places the window at the right edge of the screen.
        getWindow().setGravity(Gravity.RIGHT);
        init();
    }
	
	/**
	 * 初始化界面控件
	 */
	private void init(){
		lv_industry = (ListView)findViewById(R.id.lv_industry);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		lv_industry.setOnItemClickListener(this);
		initAdapter();
		lv_industry.setAdapter(mIndustryAdapter);
		getNetData();
	}
	
	/**
	 * 初始化Adapter
	 */
	private void initAdapter(){
		mIndustryAdapter = new MyAdapter<IndustryBean>(this, mIndustryBeans, R.layout.adapter_industry, true) {
			@Override
			public void setViewData(int position, MyViewHolder holder, IndustryBean data) {
				TextView tv_industry = (TextView)holder.getView(R.id.tv_industry);
				View iv_select = (View)holder.getView(R.id.iv_select);
				tv_industry.setText(data.getIndustry());
				if(data.getIsSelected() == 1){
					// Binding a row whose flag is 1 records its position; selected is also
					// set when the list loads.
					IndustryActivity.this.selected = position;
					iv_select.setVisibility(View.VISIBLE);
				}else{
					iv_select.setVisibility(View.INVISIBLE);
				}
			}
		};
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The last row is always treated as the custom entry, whatever its data holds; with a
		// single row, that row is the custom entry.
		if(position == mIndustryBeans.size()-1){
          Intent intent = new Intent(IndustryActivity.this, DefinedIndustryActivity.class);
          intent.putExtra("industryId", mIndustryBeans.get(position).getIndustryID());
          startActivity(intent);
          finish();
		}else{
			// The old flag is cleared first, so only one bean carries isSelected 1 at the redraw.
			if(selected >= 0){
				mIndustryBeans.get(selected).setIsSelected(0);
			}
			mIndustryBeans.get(position).setIsSelected(1);
			mIndustryAdapter.notifyDataSetChanged();
			selected = position;
			// The screen stays open until the reply comes; a failed reply leaves the new tick on
			// screen.
			updateIndustry(mIndustryBeans.get(position).getIndustryID());
		}
	}
	
	/**
    * 加载数据
    */
	private void getNetData() {
		// Without a user nothing is loaded, and the list stays empty.
		final UserBean userBean = Constants.getUserBean();
		if (userBean == null) {
			return;
		}
		// Action 0 is the list load; this request passes errorListener(true), while the update
		// passes false.
		requestManager.post(false, TAG, new StringRequest(this.responseListener(0), this.errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new IndustryParam(thisActivity).getIndustryList(userBean.getFakeId());
			}
		});
	}
    
    /**
     * 修改行业
     */
    private void updateIndustry (final String industryId){
    	RequestManager.getInstance().post (false, TAG, new StringRequest(this.responseListener(1), this.errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(IndustryActivity.this).updateUserTrade (industryId);
            }
        });
    }
    
    @Override
    public Response.Listener<String> responseListener(final int actionID) {
    	return new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonString) {
					switch (actionID) {
					case 0:
						LogUtils.showLog("获取行业列表", jsonString);
						List<IndustryBean> beans = DataParse.jsonToBeans(jsonString, IndustryBean.class);
						// A null or empty parse result keeps the current rows and selection.
						if(beans == null || beans.isEmpty())return;
						mIndustryBeans.clear();
						mIndustryBeans.addAll(beans);
						selected = -1;
						// If several beans carry flag 1, the last one wins; if none does, selected
						// stays -1.
						for(int i = 0; i < mIndustryBeans.size(); i++){
							if(mIndustryBeans.get(i).getIsSelected() == 1){
								selected = i;
							}
						}
						mIndustryAdapter.notifyDataSetChanged();
						break;
					case 1:
						LogUtils.showLog("修改行业", jsonString);
					     if( new BaseDataParse().getBaseResult(jsonString).isSuccess() ){
					            CommonToast.show("修改成功", thisActivity);
					            // Uses the row recorded by the tap that sent this request.
					            String industry = mIndustryBeans.get(selected).getIndustry();
					            // The file is keyed by Constants.UserFakeID, not by the fakeId of
					            // the user bean used to load the list.
					            GetUserUtil.saveCommonFile("login_user_ws" + Constants.UserFakeID, "industry", industry);
					            // The result is the launching intent itself with two extras added.
					            Intent intent = getIntent();
					            intent.putExtra("industryName", industry);
					            intent.putExtra("industryId", mIndustryBeans.get(selected).getIndustryID());
					            setResult(2222222, intent);
					            finish();
					        }else{
					        	   CommonToast.show("修改失败,请重试", thisActivity);
					       }
						break;
					default:
						break;
					}

				}
			};
		}
    
    @Override
    protected void onDestroy() {
    	// Cancels the requests tagged with TAG, which the list load and the update both use,
    	// before the activity is torn down.
    	requestManager.cancelRequest(TAG);
    	super.onDestroy();
    }
}
