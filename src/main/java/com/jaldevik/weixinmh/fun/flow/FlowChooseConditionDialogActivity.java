/*
 * Full-screen dialog that collects industry, price and read/fans conditions. Each row opens a
 * picker with request code 1111, and onActivityResult stores the picked values in fields, telling
 * the pickers apart by result code. The confirm button returns the values in a map with result
 * code 1013, which FlowChooseActivity turns into search parameters. On open, the screen prefills
 * from the "map" extra.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.fun.extension.ExtensionCheckStatusListIndustryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:筛选条件
 */
public class FlowChooseConditionDialogActivity extends CommonBaseWXMHActivity {
	/** =============变量=============== **/
	/** view变量 **/
	private FlowChooseConditionDialogView flowChooseConditionDialogView;
	
	/** 其他变量 **/
	//行业ID
	private String industry="";
	//价格
	private String firstAdPrice="";
	//阅读数/粉丝
	private String fans="";
	//行业
	private String industryStr="";
	//阅读数
	private String number="";
	
	//Map界面跳转
	private Map<String, String> mapIndustry;
	
	/** =============覆盖父类的方法=============== **/
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** view的初始化 **/
		flowChooseConditionDialogView = new FlowChooseConditionDialogView(this, R.layout.activity_flowcondition);
		setContentView(flowChooseConditionDialogView);
		flowChooseConditionDialogView.setListenr(this);
		
		
		// Stretches the dialog window to the full display size.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		dialogWindow.setAttributes(lp);
		
		//Map界面跳转
		mapIndustry=  (Map<String,String>) getIntent().getSerializableExtra("map");
		if(mapIndustry!=null&&!mapIndustry.isEmpty()){
			industry=mapIndustry.get("industry");
			industryStr=mapIndustry.get("industryStr");
			firstAdPrice=mapIndustry.get("firstAdPrice");
			fans=mapIndustry.get("fans");
			// Confirm stores number under the "fans" key, so both fans and number are read back
			// from that key.
			number=mapIndustry.get("fans");
			if(firstAdPrice!=null&&firstAdPrice.length()>0){
				flowChooseConditionDialogView.flowcondition_price_txt.setText(firstAdPrice);
			}
			if(fans!=null&&fans.length()>0){
				flowChooseConditionDialogView.flowcondition_fans_txt.setText(fans);
			}
			if(industryStr!=null&&industryStr.length()>0){
				flowChooseConditionDialogView.flowcondition_industry_txt.setText(industryStr);
			}
		}
	}
	

	/** 覆盖父类的方法 **/
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.chooseindustry_back:
			finish();
			break;
		case R.id.chooseindustry_choose:
			//确定筛选按钮
			Map<String,String> map=new HashMap<String,String>();
			map.put("industry",industry);
			map.put("firstAdPrice", firstAdPrice);
			map.put("fans", number);
			map.put("industryStr", industryStr);
			StartIntent.getStartIntet().setFinishMapSetReuslt(this, 1013, map);
			finish();
			break;
		case R.id.flowcondition_industry:
			//选择行业
			StartIntent.getStartIntet().setActivityResult(this, ExtensionCheckStatusListIndustryActivity.class,
					1111,industryStr);
			break;
		case R.id.flowcondition_price:
			//选择现在价格
			map=new HashMap<String,String>();
			map.put("type","price");
			map.put("typename",firstAdPrice);
			// The price and fans pickers share one screen, distinguished by "type"; they answer
			// with 1011 and 1012.
			StartIntent.getStartIntet().setMapActivityResult(map, this, FlowChoosePriceActivity.class, 1111);
			break;
		case R.id.flowcondition_fans:
			//选择阅读数/粉丝
			map=new HashMap<String,String>();
			map.put("type","fans");
			map.put("typename",fans);
			map.put("number",number);
			StartIntent.getStartIntet().setMapActivityResult(map, this,FlowChoosePriceActivity.class, 1111);
			break;
		default:
			break;
		}
	}
	/** 回调 **/
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111) {
			// All three pickers use 1111, so the result code decides which fields are updated.
			switch (resultCode) {
			case 1010:
				// 返回带回的行业账户类型
				mapIndustry = (Map<String, String>) data.getSerializableExtra("map");
				// The industry picker returns the ID under "industryID" and the label under
				// "industry"; mapIndustry is overwritten by each picker result.
				industry=mapIndustry.get("industryID");
				industryStr=mapIndustry.get("industry");
				// 显示行业数据
				flowChooseConditionDialogView.flowcondition_industry_txt.setText(industryStr);
				break;
			case 1011:
				//带回現在價格
				mapIndustry = (Map<String, String>) data.getSerializableExtra("map");
				firstAdPrice=mapIndustry.get("name");
				flowChooseConditionDialogView.flowcondition_price_txt.setText(firstAdPrice);
				break;
			case 1012:
				//帶回阅读数/粉丝
				mapIndustry = (Map<String, String>) data.getSerializableExtra("map");
				fans=mapIndustry.get("name");
				// "name" is the label to show and "number" is the value returned on confirm.
				number=mapIndustry.get("number");
				flowChooseConditionDialogView.flowcondition_fans_txt.setText(fans);
				break;
			default:
				break;
			}
		}
	}
}
