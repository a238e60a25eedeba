/*
 * Shows the news items of one image material as a list, opens an editor for a tapped row, and puts
 * the edited row back into the list. The screen hands a result code back to its caller when it
 * closes, whether through the back control or the system back key. That code starts at 200 and
 * then follows the editor's results, and it stays at 12345 once any edit has succeeded.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialSubBean;

/**
 * 图文素材编辑列表
 */
public class ImageMaterialEditListActivity extends CommonBaseWXMHActivity {

	private ListView lvEdit;
	private ImageMaterialSubBean imageMaterialSubBean;
	private int resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_list);
	}

	@Override
	public void initView() {
		// The "map" extra must hold the material; a null here fails when the adapter is built
		// below.
		imageMaterialSubBean = (ImageMaterialSubBean) this.getIntent().getSerializableExtra("map");
		lvEdit = (ListView) findViewById(R.id.lv_edit);
		lvEdit.setOnItemClickListener(this);
		
		lvEdit.setAdapter(new ImageMaterialEditAdapter(thisActivity, imageMaterialSubBean.getNews_item()));

		setTitleContent("素材编辑");
		setBackTitleContent(R.string.back);
		this.findViewById(R.id.ll_back).setOnClickListener(this);
		// Default code, returned if no editor ever reports back.
		resultCode = 200;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			setResultBackActivity();
			break;
		}
	}

	/** 设置回传值(返回时) */
	private void setResultBackActivity() {
		this.setResult(resultCode);
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same result as the back control, so both exits report alike.
		setResult(resultCode);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		ImageMaterialListBean imb = (ImageMaterialListBean) adapter.getItemAtPosition(position);
		Intent intent = new Intent(thisActivity, ImageMaterialEditActivity.class);
		// The row is stamped with its parent id and list position so the edited copy can be put
		// back at the same index.
		imb.setMid(this.imageMaterialSubBean.getmID());
		imb.setIndex(position);
		intent.putExtra("map", imb);
		startActivityForResult(intent, 111);
	}

	/**
	 * 编辑页返回时调用
	 * 回传成功后接收数据并刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int intentResultCode, Intent data) {
		super.onActivityResult(requestCode, intentResultCode, data);
		// The editor's result becomes the code this screen hands back to its caller, unless a row
		// has already been edited successfully.
		if (resultCode != 12345) {
			resultCode = intentResultCode;
		}
		// Example: the editor returns 12345 for row 2, so list item 2 is replaced and a later
		// cancelled edit no longer changes the code sent back.
		if (intentResultCode == 12345) {
			ImageMaterialListBean bean = (ImageMaterialListBean) data.getSerializableExtra("temporaryBean");
			ImageMaterialEditAdapter adapter = (ImageMaterialEditAdapter) lvEdit.getAdapter();
			adapter.list.set(bean.getIndex(), bean);
			adapter.notifyDataSetChanged();
		}
	}

}
