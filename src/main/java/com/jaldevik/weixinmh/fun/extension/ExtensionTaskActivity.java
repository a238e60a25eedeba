/*
 * Task screen driven by a string map from the launching intent. The open button acts on taskType.
 * Type "1" copies the link and opens the image-material screen with the map. Type "2" downloads
 * the QR image; result then saves it and opens that screen. Type "3" copies the description and
 * opens WeChat. callBackData parses a network reply's "data" into a map and opens the
 * image-material screen with it.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.file.FileTool;
import com.jaldevik.weixinmh.common.tool.imagetools.HttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.IHttpImage;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;
import com.jaldevik.weixinmh.fun.qrcode.QrCodeLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务Activity
 * 
 */
public class ExtensionTaskActivity extends CommonBaseWXMHActivity implements 
	IHttpImage {

	/**
	 * mapObj comes from the intent; mapEdit is rebuilt from each network reply.
	 */
	private Map<String, String> mapObj,mapEdit;
	
	private ExtensionTaskView extensionTaskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionTaskView = new ExtensionTaskView(this,
				R.layout.activity_extension_task);
		setContentView(extensionTaskView);
		extensionTaskView.setListenr(this);
		// ExtensionTaskDetailActivity sends taskLink, taskType and description under this "map"
		// extra.
		mapObj = (Map<String, String>) getIntent().getSerializableExtra("map");
		extensionTaskView.setUIData(mapObj);
	}
	@Override
	protected void onDestroy() {
		// The web view is destroyed before the superclass teardown so it is released along with
		// the screen.
		extensionTaskView.task_webview.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Any taskType other than "1", "2" or "3" does nothing.
		case R.id.task_open_link:
		     // 跳转
			if("1".equals(mapObj.get("taskType"))){
				// 采集
				StringTool.copy(this, mapObj.get("taskLink"));
				StartIntent.getStartIntet().setIntentStrMapAction(this, ImageMaterialMainActivity.class,
						"ExtensionTaskActivity", mapObj);
				
			}else if("2".equals(mapObj.get("taskType"))){
				// 扫码
				new HttpImage(this).execute(mapObj.get("qrCode"));
			}else if("3".equals(mapObj.get("taskType"))){
				// 关注用户
				StringTool.copy(this, mapObj.get("description"));
				OpenWXTool.openWeiXin(this);
			}
			break;
		case R.id.view_wz_detail:
			// The detail page opens only when a task map is present.
			if(mapObj != null && (!mapObj.isEmpty())){
				HashMap<String,String> mapBean = new HashMap<String, String>();
				mapBean.put("chooseType", "ExtensionOrderDetailActivity");
				// Adding "" turns a missing link into the text "null" rather than a null value.
				mapBean.put("content_url", mapObj.get("link") + "");
				StartIntent.getStartIntet().setIntentMap(this,
						DiagnosticDeatilWebViewActivity.class, mapBean);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		// Reads the reply's "data" field as a string, then parses that string again into a flat
		// string map.
		String data = JSONTool.getStrOperationJson(object + "").get("data") + "";
		mapEdit = JSONTool.getJsonStr(data);
		StartIntent.getStartIntet().setIntentStrMapAction(this, ImageMaterialMainActivity.class,
				"ExtensionTaskActivity", mapEdit);
	}
	
	@Override
	public void result(Bitmap bitmap) {
		// The file name is a random number from 0 to 999: for example, 0.4567 gives "456.jpeg".
		// Names can repeat across saves.
		String imagePath = FileTool.saveImageFile(bitmap, ((int) (Math.random() * 1000)) + ".jpeg");
		
		ShowToast.showToast("二维码已保存", this);
		QrCodeLogic.scanPhoto(this,imagePath);
		
		// Opens the image-material screen with only the action string, not a task map.
		StartIntent.getStartIntet().setIntentStrAction(this, ImageMaterialMainActivity.class,
				"TaskActivity");
	}
}
