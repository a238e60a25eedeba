/*
 * Lets the user enter an article link for the spread-list entry named by the "sid" extra, then
 * either preview it in a web page or submit it. Submitting runs two requests in a row: a request
 * fetches the article page, and its HTML is posted back with sid through updateSpread.
 * responseListener tells the two replies apart by action ID, 0 for the page fetch and 1 for the
 * update. The loading dialog is shown before the fetch. It is dismissed on an empty page, on the
 * update reply, or in callBackData. The activity finishes once the update reports success.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.util.Map;

/**
 * @Description: 手动输入公众号文章URL
 **/
public class InputUrlActivity extends CommonBaseWXMHActivity{

    /**
     * Read from the "sid" extra in initView and sent unchanged with the update. It is null when
     * the extra is absent.
     */
    private String sid;//投放列表id

    //提交
    private TextView tvSubmit;
    private EditText etContent;//文章url

    private LoadingDialog loadingDialog;//加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_url);
    }

    @Override
    public void initView() {

        super.initView();

        // Built here rather than in a field initializer, so initView must run before any click can
        // call show or dismiss on it.
        loadingDialog = new LoadingDialog(this, getString(R.string.loading));

        sid = getIntent().getStringExtra("sid");

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etContent = (EditText) findViewById(R.id.et_content);
        tvSubmit.setOnClickListener(this);

        setBackTitleContent(R.string.back);

        TextView tvTitleSubmit = (TextView) findViewById(R.id.tv_title_submit);
        tvTitleSubmit.setVisibility(View.VISIBLE);
        tvTitleSubmit.setText(R.string.preview);
        tvTitleSubmit.setOnClickListener(this);

        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_title_submit://预览
                // Preview only requires non-empty text. It skips the prefix check that submit
                // applies, so any link can be opened.
                String url_bf = etContent.getText().toString();
                if (TextUtils.isEmpty(url_bf)){
                    ShowToast.showToast("链接不能为空！", this);
                    return;
                }

                Intent intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
                // Passing false for "joint" opens the typed link as it is.
                intent.putExtra("joint", false);
                intent.putExtra("url", url_bf);
                startActivity(intent);
                break;
            case R.id.tv_submit://提交
                String url = etContent.getText().toString();
                if (TextUtils.isEmpty(url)){
                    ShowToast.showToast("链接不能为空！", this);
                    return;
                }

                if (!url.startsWith("http://mp.weixin.qq.com")){
                    ShowToast.showToast("请填写正确的微信公众号文章链接！", this);
                    return;
                }

                loadingDialog.show();

                // The typed link itself is requested. The page body it returns reaches
                // responseListener under action 0.
                StringRequest stringRequest = new StringRequest(url, responseListener(0), errorListener(true));
                requestManager.post(false, TAG, stringRequest);
                break;
        }
    }

    /**
     * 修改投放列表中的链接
     * @param html 公众号文章html
     */
    private void updateSpread(final String html){

        // getParams is overridden so the form body is built from sid and the fetched HTML at the
        // time Volley sends the request.
        StringRequest stringRequest = new StringRequest(responseListener(1), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The third argument is whether the text box is empty when the body is built, not
                // when submit was tapped, so edits made during the fetch count.
                return new ExtensionParam(thisActivity).updateSpreadForApp(sid, html, TextUtil.isEmpty(etContent.getText().toString()));
            }
        };

        requestManager.post(false, TAG, stringRequest);
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                Log.i("getView", response);

                switch (actionID){
                    case 0://获取公众号文章成功
                        // An empty page just closes the dialog with no message, and the update
                        // request is never sent.
                        if (TextUtils.isEmpty(response)){
                            loadingDialog.dismiss();
                        }else {
                            updateSpread(response);
                        }
                        break;
                    case 1://修改投放列表中的链接结果返回
                        loadingDialog.dismiss();

                        // result can be null here, and it is then passed as null to
                        // showTipOfResult.
                        ResultBean result = DataParse.getInstance().actionDataParse(response);
                        if (result != null && result.isSuccess()) {
                            finish();
                        }else{
                            ShowToast.showTipOfResult(thisActivity, result);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void callBackData(Object object) {

        loadingDialog.dismiss();

        Map<String, Object> map = JSONTool.getStrOperationJson("" + object);
        if (map == null || map.isEmpty())
            return;
        int value = (Integer) map.get("result");
        // Any "result" value of 1 or more counts as success; 0 or less leaves the page open with
        // the dialog already closed.
        if (value >= 1){// 返回成功则关闭页面
            finish();
        }
    }
}
