/*
 * Loads per-article statistics for the current user and lists them, one row per OneGraphicBean.
 * getOneGraphic picks one of two request paths based on MainActivity.isAuthorizeLogin. One is a
 * POST whose parameters come from ExtensionParam, and the other is a GET to a web endpoint
 * carrying the user's token, a Referer and cookies. The response listener parses the body into
 * mOneGraphicBeans and sends message 0 through mMyHandler, and messageCallBack routes that message
 * to loadData. loadData binds the list, or shows tv_hint when there is nothing to show. The
 * request starts in onCreateView right after initView, so the list view exists before any response
 * arrives.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OneGraphicBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneGraphicFragment extends BaseWMHFragment {

    private ListView lv_oneGraphic;

    private View rootView;
    private List<OneGraphicBean> mOneGraphicBeans;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_one_graphic, container, false);
        initView();
        getOneGraphic();
        return rootView;
    }

    private void initView() {
        lv_oneGraphic = (ListView) rootView.findViewById(R.id.lv_oneGraphic);
    }

    private void getOneGraphic() {
        UserBean userBean = Constants.getUserBean();
        // With no stored user, no request is sent, so the list stays empty and tv_hint is not
        // shown either.
        if (userBean == null) {
            return;
        }
        // The response listener checks the same flag, so the flag must not change between sending
        // the request and receiving the reply, or the body would be parsed by the other path's
        // rules.
        if (MainActivity.isAuthorizeLogin) {
            RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0),
                    errorListener(false)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new ExtensionParam(getActivity()).getArticleTotal(Constants.appKey);
                }
            });
        } else {
            // The token goes into both the URL and the Referer, and the cookies from GetUserUtil
            // are sent as a header alongside them.
            String url = "https://mp.weixin.qq.com/misc/appmsganalysis?action=all&order_direction=2&" +
                    "token=" + userBean.getToken() + "&lang=zh_CN&f=json";
            String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&" +
                    "token=" + userBean.getToken();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            headers.put("Cookie", GetUserUtil.getCookies());
            // Method 0 is Volley's GET.
            RequestManager.getInstance().get(false, TAG, new StringRequest(0, url, responseListener(0),
                    errorListener(true), headers));
        }
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only action ID 0 is handled; replies for any other ID are ignored.
                if (actionID == 0) {
                    LogUtils.showLog("获取单篇图文", response);
                    if (MainActivity.isAuthorizeLogin) {
                        ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
                        // A null or failed ResultBean only shows a toast; the list is not touched
                        // and tv_hint stays hidden.
                        if (resultBean == null || !resultBean.isSuccess()) {
                            ShowToast.showTipOfResult(fragmentActivity, resultBean);
                            return;
                        }
                        // The beans are stored in the field before message 0 is sent, since
                        // loadData reads that field when the handler delivers the message.
                        mOneGraphicBeans = OneGraphicBean.oneGraphicAnalysis(response);
                        mMyHandler.sendEmptyMessage(0);
                    } else {
                        // On the direct path, a non-zero error code shows tv_hint instead of a
                        // list.
                        if (WeChatResultBean.jsonAnalysis(response).getErrorCode() == 0) {
                            mOneGraphicBeans = OneGraphicBean.oneGraphicAnalysis(response);
                            mMyHandler.sendEmptyMessage(0);
                        } else {
                            rootView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        // Message 0 is the signal sent by the response listener after mOneGraphicBeans is set; any
        // other value gets only the base class handling above.
        switch (msg.what) {
            case 0:
                loadData();
                break;
        }
    }

    private void loadData() {
        // A null list or an empty one (size 0) shows tv_hint instead of setting an adapter, while
        // one or more beans fill the list.
        if (mOneGraphicBeans != null && mOneGraphicBeans.size() >= 1) {
            lv_oneGraphic.setAdapter(new MyAdapter<OneGraphicBean>(getActivity(), mOneGraphicBeans,
                    R.layout.adapter_one_graphic, false) {
                @Override
                public void setViewData(int position, MyViewHolder viewHolder,
                                        OneGraphicBean oneGraphicBean) {
                    // Each row looks up its five text views through the holder and copies the
                    // bean's title, date and three counts into them.
                    TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
                    TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
                    TextView tv_giveNum = (TextView) viewHolder.getView(R.id.tv_giveNum);
                    TextView tv_readNum = (TextView) viewHolder.getView(R.id.tv_readNum);
                    TextView tv_shareNum = (TextView) viewHolder.getView(R.id.tv_shareNum);
                    tv_title.setText(oneGraphicBean.getTitle());
                    tv_date.setText(oneGraphicBean.getDate());
                    tv_giveNum.setText(oneGraphicBean.getGiveNum());
                    tv_readNum.setText(oneGraphicBean.getReadNum());
                    tv_shareNum.setText(oneGraphicBean.getShareNum());
                }
            });
        } else {
            rootView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
        }
    }


}
