/*
 * Lists the cases of one category in a two-column grid and opens the one chosen. The category id
 * travels in the fragment arguments from newInstance to initView. initView wires the grid, starts
 * a first load with the refresh spinner showing, and lets pull-to-refresh reload. A list reply
 * replaces the adapter's rows. Tapping a cell posts a detail request behind a loading dialog, then
 * starts ArticleDataWebActivity with the returned content as its url, plus the title. Every list
 * or detail reply or error first clears its spinner or dialog.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.CaseDetailBean;
import com.jaldevik.weixinmh.common.bean.CaseListBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.fun.article.ArticleDataWebActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class CaseSubFragment extends BaseWMHFragment {
    private View fragment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingDialog loadingDialog;
    private CaseListAdapter caseListAdapter;
    /**
     * Category id read from the arguments in initView and sent with every list request.
     */
    private String id;

    /**
     * Keeping the id in the arguments bundle, not only in a field, lets it survive when the system
     * recreates the fragment.
     */
    public static CaseSubFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id",id);
        CaseSubFragment fragment = new CaseSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoadingDialog() {
        // The dialog is built on the first tap and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragmentActivity,
                    "\u52a0\u8f7d\u4e2d.....");
        }
        loadingDialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragment = inflater.inflate(R.layout.fragment_sub_caes, container, false);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The fragment must be created through newInstance, or there are no arguments to read
        // here.
        id = getArguments().getString("id");
        swipeRefreshLayout = (SwipeRefreshLayout) fragment.findViewById(R.id.srl);
        recyclerView = (RecyclerView) fragment.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(fragmentActivity,2));
        // The adapter starts empty and is kept in a field so that replies and clicks reach the
        // same instance.
        recyclerView.setAdapter(caseListAdapter = new CaseListAdapter(null));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // The spinner is switched on by hand because setRefreshing does not fire onRefresh. The
        // getData call that follows does the actual first load.
        swipeRefreshLayout.setRefreshing(true);
        getData();

        caseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current rows, which the latest setNewData
                // supplied.
                CaseListBean item = caseListAdapter.getItem(position);
                loadData(item.getId());
            }
        });
    }

    /**
     * The parameter is the case id and shadows the category-id field, so getParams below sends the
     * case id, not the category.
     */
    private void loadData(String id) {
        showLoadingDialog();
        RequestManager.getInstance().post(false, TAG, new StringRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismiss first, so the dialog closes even when the parse fails and the method
                // returns early.
                loadingDialog.dismiss();
                ResultBean dataParse = DataParse.getInstance().getDataInfoParse(response,CaseDetailBean.class);
                if (dataParse == null) {
                    return;
                }
                CaseDetailBean caseDetailBean = (CaseDetailBean) dataParse.getObject();
                Intent intent = new Intent(fragmentActivity, ArticleDataWebActivity.class);
                // The detail's content field is handed to the web activity as its url extra.
                intent.putExtra("url", caseDetailBean.getContent());
                intent.putExtra("title", caseDetailBean.getTitle());
                startActivity(intent);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                // Unlike a failed list load, a failed detail request always shows the
                // network-error toast.
                ShowToast.showToast(R.string.net_error_tip,
                        fragmentActivity);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(getActivity())
                        .getCaseDetail(id);
            }
        });
    }


    private void getData() {
        // Uses this class's errorListener with false, so a failed list load only stops the spinner
        // and shows no toast.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener( false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(getActivity()).getCaseList(id);
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(int requestCode) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stop the spinner before any early return, so a bad reply cannot leave it
                // spinning.
                swipeRefreshLayout.setRefreshing(false);
                LogUtils.showLog("responseListener", response);
                ResultBean dataParse = DataParse.getInstance().getListDataParse(response, new TypeToken<List<CaseListBean>>() {
                });
                if (dataParse == null) {
                    return;
                }
                List<CaseListBean> caseListBeans = (List<CaseListBean>) dataParse.getObject();
                // A missing or empty list returns without calling setNewData, so the rows from the
                // last good load stay on screen after a refresh.
                if (caseListBeans == null || caseListBeans.size() == 0) {
                    return;
                }
                // Replaces all rows rather than appending to them.
                caseListAdapter.setNewData(caseListBeans);
            }
        };
    }

    @Override
    public Response.ErrorListener errorListener(final boolean isShowTip) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeRefreshLayout.setRefreshing(false);
                // The toast appears only when the caller asked for it; the list loads here pass
                // false.
                if (isShowTip) {
                    ShowToast.showToast(R.string.net_error_tip, fragmentActivity);
                }
            }
        };
    }

    @Override
    protected void lazyLoad() {

    }
}
