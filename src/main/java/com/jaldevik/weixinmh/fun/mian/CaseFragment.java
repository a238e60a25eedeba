/*
 * Shows case categories as tabs. After the view exists, it posts a request for the category titles
 * and parses the reply into a list of CaseTitleBean. Only when that list is non-empty does it
 * build a CasePagerAdapter, which turns each title into a child page, and bind it to the
 * ViewPager. The TabLayout then mirrors the pager's page titles. onCreateView must run before
 * initView, because every widget lookup goes through the stored root view.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.CaseTitleBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class CaseFragment extends BaseWMHFragment {
    private View fragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CasePagerAdapter casePagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keep the inflated root, since initView finds the tab layout and the pager through it.
        fragment = inflater.inflate(R.layout.fragment_caes, container, false);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the hierarchy exists, so the lookups in initView succeed.
        initView();
    }

    private void initView() {
        tabLayout = (TabLayout) fragment.findViewById(R.id.native_order_tablayout);
        viewPager = (ViewPager) fragment.findViewById(R.id.vp_content);
        // The request is sent only after both widgets are found, because the response listener
        // uses them.
        getData();
    }

    private void getData() {
        // Request code 2 goes to responseListener, whose body never reads it. Errors go to the
        // inherited error listener, built with false.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters are built when the request is sent, using the hosting activity.
                return new ExtensionParam(getActivity()).getCaseTitle();
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(int requestCode) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean dataParse = DataParse.getInstance().getListDataParse(response, new TypeToken<List<CaseTitleBean>>() {
                });
                // A failed parse returns silently, leaving the pager without an adapter and the
                // tab strip empty.
                if (dataParse == null) {
                    return;
                }
                List<CaseTitleBean> caseTitleBeans = (List<CaseTitleBean>) dataParse.getObject();
                // A missing or empty title list is treated like a failed parse: nothing is shown.
                if (caseTitleBeans == null || caseTitleBeans.size() == 0) {
                    return;
                }
                // The child fragment manager is used because the pages are fragments nested inside
                // this one.
                casePagerAdapter = new CasePagerAdapter(fragmentActivity, getChildFragmentManager(), caseTitleBeans);
                viewPager.setAdapter(casePagerAdapter);
                // This must follow setAdapter, since setupWithViewPager builds the tabs from the
                // adapter's page titles.
                tabLayout.setupWithViewPager(viewPager);
            }
        };
    }
}
