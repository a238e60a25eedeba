/*
 * Screen where the user types a custom industry name and saves it with the right-hand menu button.
 * Saving posts the typed text together with the industryId string extra from the launching intent.
 * On a successful reply it shows a toast, stores the label 自定义 under the industry key in the
 * user's common file, and closes. Empty input only shows a prompt toast, and the back row simply
 * finishes the screen.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.Map;

/**自定义行业
 */
public class DefinedIndustryActivity extends CommonBaseWXMHActivity{
	private TextView tv_rightMenu;
	private EditText et_industry;
	/**
	 * Holds the text read at the moment of saving; getParams reads this field when the request is
	 * built, after definedIndustry has set it.
	 */
	private String industry;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defined_industry);
        init();
    }
	
	/**
	 * 初始化界面控件
	 */
	private void init(){
		tv_rightMenu = (TextView)findViewById(R.id.tv_rightMenu);
		et_industry = (EditText)findViewById(R.id.et_industry);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_rightMenu.setOnClickListener(this);
		setTitle("自定义");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
		tv_rightMenu.setText("保存");
	}
	
    @Override
   	public void onClick(View view) {
   		super.onClick(view);
   		switch (view.getId()) {
   		case R.id.ll_back:
   			finish();
   			break;
   		case R.id.tv_rightMenu:
   			// No break follows, so control falls into default, which only breaks.
   			definedIndustry();
   		default:
   			break;
   		}
   	}
    
    /**
     * 自定义行业
     */
    private void definedIndustry (){
    	industry = et_industry.getText().toString();
    	// Any non-empty text is sent as typed, including text made only of spaces; nothing is
    	// trimmed.
    	if ( industry.length() > 0 ) {
	    	// Action ID 1 routes the reply to the success branch of responseListener; request
	    	// errors go to the base class listener, created with false.
	    	RequestManager.getInstance().post (false, TAG, new StringRequest(this.responseListener(1), this.errorListener(false)) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
	                return new ExtensionParam(DefinedIndustryActivity.this).definedIndustry (getIntent().getStringExtra("industryId"), industry);
	            }
	        });
    	} else {
    		CommonToast.show("请输入内容", DefinedIndustryActivity.this);
    	}
    }
    
    @Override
    public Response.Listener<String> responseListener(final int actionID) {
    	return new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonString) {
					// Only action 1 is handled; a reply for any other ID is ignored.
					if ( actionID == 1 ) {
					     LogUtils.showLog("行业", jsonString);
					     if( new BaseDataParse().getBaseResult(jsonString).isSuccess() ){
					            CommonToast.show("自定义成功", thisActivity);
					            // Stores the fixed label rather than the typed text, in the file
					            // keyed by Constants.UserFakeID.
					            GetUserUtil.saveCommonFile("login_user_ws" + Constants.UserFakeID, "industry", "自定义");
					            finish();
					        }else{
					        	   CommonToast.show("自定义失败,请重试", thisActivity);
					       }
				    }
					}
				};
			}
}
