/*
 * Collects a name and phone number, refuses to continue while either is empty, and hands them back
 * in a bundle under keys "name" and "phone" with code 1013 before closing the screen. Its view
 * wires only the commit button to this onClick.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.toast.ShowToast;

public class FlowUserAddActivity extends CommonBaseWXMHActivity {
	private FlowUserAddView flowUserAddView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowUserAddView = new FlowUserAddView(this, R.layout.activity_flowuseradd);
		setContentView(flowUserAddView);
		flowUserAddView.setListenr(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.info_add_commit:
			String editname = flowUserAddView.userinfo_name_edit.getText().toString();
			String editphone = flowUserAddView.userinfo_phone_edit.getText().toString();
			// Only length is checked, so whitespace-only input passes.
			if(editname == null || editname.length() <=0){
				ShowToast.showToast("用户名不能为空", this);
				return;
			}
			if(editphone == null || editphone.length() <=0){
				ShowToast.showToast("手机号码不能为空", this);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("name", editname);
			bundle.putString("phone", editphone);
			// The caller reads the "name" and "phone" keys, so renaming them here breaks the
			// caller's handling of code 1013.
			StartIntent.getStartIntet().setFinishBundleSetResult(this, 1013, bundle);
			finish();
			break;

		default:
			break;
		}
	}
}
