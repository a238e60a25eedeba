/*
 * Left-hand list of parent industries that also creates the DetailFragment for the right pane. On
 * creation it picks a starting parent, highlights it, scrolls to it and hands it to a new
 * DetailFragment under the tag detail. Later taps highlight the tapped parent and push it into
 * that same fragment with setListData.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.IndustryBean;

import java.util.List;

@SuppressLint("NewApi")
public class IndustryListFragment extends Fragment implements AdapterView.OnItemClickListener{

	private View view;
	private ListView listView;
	private IndustryListAdapter adapter;
	private DetailFragment detailFragment;
	private IndustryMainActivity industryMainActivity;
	/**
	 * Stays true only when the scan below finds no starting parent.
	 */
	private boolean isChoose = true;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		manager = getFragmentManager();
		industryMainActivity = (IndustryMainActivity)getActivity();
		view = inflater.inflate(R.layout.view_listview, null);
		listView = (ListView) view.findViewById(R.id.view_listview_common);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		initView();
		return view;
	}
	
	private void initView() {
		List<IndustryBean> list= (List<IndustryBean>) getArguments().getSerializable("map");
		adapter = new IndustryListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
        IndustryBean map = null;
		// In rank mode the first parent whose name equals the activity's industry is chosen;
		// otherwise the first parent with a non-empty childIndustry is chosen. Null entries are
		// skipped.
		for (int i = 0; i < list.size(); i++) {
		   map = list.get(i);
		   if (map != null) {
			String childIndustry = map.getChildIndustry();
			String industry = map.getIndustry();
			if (industryMainActivity.isFormRank) {
				if (TextUtils.equals(industry, industryMainActivity.industry)) {
					isChoose = false;
					adapter.setViewChage(map);
					listView.setSelection(i);
					break;
				}
			} else {		
				if (childIndustry != null && childIndustry.length() > 0) {
					isChoose = false;
					adapter.setViewChage(map);
					listView.setSelection(i);
					break;
				}
			  }
		  }
		}
		// Without this step map would hold the last bean the loop looked at; the first bean is
		// used instead.
		if (isChoose) {
			map = list.get(0);
		}
		transaction = manager.beginTransaction();
		detailFragment = new DetailFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("map",map);
		detailFragment.setArguments(bundle);
		transaction.replace(R.id.activity_industry_right_content, detailFragment, "detail");
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, and such a change can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IndustryBean map = (IndustryBean) parent.getItemAtPosition(position);
        adapter.setViewChage(map);
        if (detailFragment != null) {
        	// The pane is reused rather than replaced, so its list and bean change without a new
        	// transaction.
        	detailFragment.setListData(map);
		}
	}

  
}
