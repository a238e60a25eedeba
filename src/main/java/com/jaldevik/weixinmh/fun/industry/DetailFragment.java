/*
 * Right-hand pane that lists the sub-industries of one IndustryBean, passed as the serializable
 * argument map, and handles a tap on one of them. In rank mode a tap returns the parent and child
 * ids and names to the hosting activity with result 2222222 at once. Otherwise it posts
 * updateIndustry through LogicAPINetData and waits for callBackData. The info field carries the
 * tapped child id from the tap to the reply. setListData lets the list fragment swap in another
 * parent while this pane stays in place.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.IndustryBean;
import com.jaldevik.weixinmh.common.bean.IndustrySubBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class DetailFragment extends Fragment implements AdapterView.OnItemClickListener, ILogicNetData, IDialog{
	
	private UserBean nowBean;
	private View view;
	private IndustryMainActivity industryMainActivity;
	private List<IndustrySubBean> industrySubBeans;
	private IndustryBean industryBean;
	private DetailAdapter detailAdapter;
	private ListView listView;
    private LoadingDialog dialogTools;
    private String info;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_listview, null);
		listView = (ListView) view.findViewById(R.id.view_listview_common);
		
		industryMainActivity = (IndustryMainActivity) getActivity();
		listView.setDividerHeight(0);
		nowBean=GetUserUtil.getUser();
		// The arguments must hold an IndustryBean under map; IndustryListFragment sets this bundle
		// before committing the fragment.
		industryBean=(IndustryBean) getArguments().getSerializable("map");
		industrySubBeans = industryBean.getCname();
		detailAdapter = new DetailAdapter(getActivity(), industrySubBeans,
				industryBean.getChildIndustry());
		listView.setAdapter(detailAdapter);
		listView.setOnItemClickListener(this);
		return view;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IndustrySubBean industrySubBean = (IndustrySubBean) parent.getItemAtPosition(position);
		// Normal path: tick the row, show the dialog, then post the update. The parent industry
		// name is stored and the screen closes in callBackData.
		if (!industryMainActivity.isFormRank) {
			// Kept for callBackData, which returns it as industryStr.
			info=industrySubBean.getId();
			detailAdapter.setChooseType(industrySubBean.getValue());
			dialogTools=new LoadingDialog(getActivity(), "正在保存...");
			dialogTools.show();
			LogicAPINetData netData = new LogicAPINetData(
					DetailFragment.this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("fakeID", nowBean.getFakeId());
			params.put("industry",industryBean.getIndustryID());
			params.put("childIndustry",info);
			// The reply comes back to this fragment through callBackData, since the fragment was
			// passed to LogicAPINetData.
			netData.execute(SettingURL.updateIndustry, params, "");
		} else {
			Intent intent = new Intent();
			intent.putExtra("industryStr", industryBean.getIndustryID());
			intent.putExtra("industry", industrySubBean.getId());
			intent.putExtra("industryName", industryBean.getIndustry());
			intent.putExtra("childIndustryName",
					industrySubBean.getValue());
			// In rank mode nothing is sent to the server; the caller gets industryStr as the
			// parent id and industry as the child id.
			getActivity().setResult(2222222, intent);
			getActivity().finish();
		}

	}	

	@Override
	public void callBackProgress(Double Progress) {
		
	}

	@Override
	public void callBackData(Object Msg) {
		// Any reply closes the dialog. A successful reply stores the parent industry name and
		// finishes with result 2222222; an error reply or none shows the failure and stays.
		if(dialogTools!=null){
			dialogTools.dismiss();
		}
		// A null Msg becomes the string null before it is parsed.
		if (!new BaseDataParse().getBaseResult("" + Msg).isSuccess()) {
			CommonToast.show("修改失败,请重试", getActivity());
			return;
		}
		// Stores the parent industry's name, not the child's, in the file keyed by the current
		// user's fakeId.
		GetUserUtil.saveCommonFile("login_user_ws" + nowBean.getFakeId(), "industry",industryBean.getIndustry());
        Intent intent = new Intent();
        // On this path industryStr carries the child id and industry carries the parent id.
        intent.putExtra("industryStr", info);
        intent.putExtra("industry", industryBean.getIndustryID());
        intent.putExtra("industryName", industryBean.getIndustry());
        getActivity().setResult(2222222,intent);
        getActivity().finish();
	}

	@Override
	public void resultDialogView(View view) {
		// Sets the saving message on the loading text once the dialog view is handed over.
		TextView tv_loadingMsg = (TextView) view.findViewById(R.id.tips_loading_msg);
        tv_loadingMsg.setText("正在保存...");
	}
	
	/**
	 * 更新数据
	 */
	public void setListData(IndustryBean industryBean) {
		// The bean is always replaced, so later taps send the new parent's id and store its name.
		this.industryBean = industryBean;
		if (detailAdapter != null) {
			industrySubBeans = industryBean.getCname();
			// A null or empty sub-list keeps the previous rows on screen, while industryBean
			// already points at the new parent.
			if ((industrySubBeans != null) && !industrySubBeans.isEmpty()) {
				detailAdapter.setList(industrySubBeans);
			}
		}
	}

}
