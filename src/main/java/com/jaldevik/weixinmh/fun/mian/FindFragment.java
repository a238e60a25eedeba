/*
 * Builds a menu page of entry rows, each opening another screen, and chooses which rows and badges
 * appear from values stored for the logged-in account. onCreateView inflates the layout, reads the
 * current user once, wires click handlers in initUI, and records an action through ExtensionLogic.
 * onClick routes by view id. When MainActivity.isPublicNumLogin is set, onResume refreshes the
 * diagnostic score text and the extension badge. The stored values sit under keys built from
 * "login_user_ws" or "diagnostic_number_" plus the user's fake id, so account-specific values are
 * read only while a user is stored.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationalActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.ranking.RankWebActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 协助
 */
@SuppressLint("InflateParams")
public class FindFragment extends BaseWMHFragment implements View.OnClickListener {

	private View findView;
	private RelativeLayout find_fragment_rank;
	private RelativeLayout find_fragment_communtiy;
	private RelativeLayout find_fragment_server;
	private RelativeLayout find_fragment_operation;
	private View operation_top;
	private TextView diagnostic_number;
	/**
	 * Captured in onCreateView and used to start every screen from onClick.
	 */
	private Context context;

	private ImageView extension_tip_imge;
	private TextView extension_tip_text;
	/**
	 * Last diagnostic score read in onResume; it stays empty until then.
	 */
	private String numberContent = "";

	/**
	 * Read once in onCreateView; onResume reuses this same object.
	 */
	private UserBean userBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		context = getActivity();
		// Inflated with no parent, which is what the InflateParams suppression on the class
		// covers.
		findView = inflater.inflate(R.layout.find_fragment,
				null);
		userBean = GetUserUtil.getUser();
		initUI();
		ExtensionLogic.saveAction(30000000, getActivity());
		return findView;
	}

	/**
	 * 初始化Ui
	 */
	private void initUI() {
		find_fragment_rank = (RelativeLayout) findView
				.findViewById(R.id.find_fragment_rank);
		find_fragment_communtiy = (RelativeLayout) findView
				.findViewById(R.id.find_fragment_communty);
		find_fragment_server = (RelativeLayout) findView
				.findViewById(R.id.find_fragment_serve);
		find_fragment_operation = (RelativeLayout) findView
				.findViewById(R.id.find_fragment_operation);
		operation_top = findView.findViewById(R.id.operation_top);
		// 判断入口是否开启
		if (userBean != null) {
			// The operation row becomes clickable only when the stored isOpen value is exactly
			// "1". Any other value, including a missing one, hides both the row and operation_top.
			String isOpen = GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "isOpen");
			if ("1".equals(isOpen)) {
				find_fragment_operation.setOnClickListener(this);
			} else {
				find_fragment_operation.setVisibility(View.GONE);
				operation_top.setVisibility(View.GONE);
			}
		} else {
			// With no stored user, the operation row and operation_top are hidden as well.
			find_fragment_operation.setVisibility(View.GONE);
			operation_top.setVisibility(View.GONE);
		}

		find_fragment_rank.setOnClickListener(this);
		find_fragment_communtiy.setOnClickListener(this);
		find_fragment_server.setOnClickListener(this);
		diagnostic_number = (TextView) findView.findViewById(R.id.diagnostic_number);

		findView.findViewById(R.id.find_fragment_extension).setOnClickListener(
				this);
		extension_tip_text = (TextView) findView.findViewById(R.id.extension_tip_text);
		extension_tip_imge = (ImageView) findView.findViewById(R.id.extension_tip_imge);
		if (userBean != null) {
			// The badge is hidden only when findSign is "0". The hint text is set to whatever
			// findRemark holds.
			if ("0".equals(GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "findSign"))) {
				extension_tip_imge.setVisibility(View.GONE);
			}

			String findRemark = GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "findRemark");
			extension_tip_text.setText(findRemark);
		}


		findView.findViewById(R.id.view_information_diagnostic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_fragment_rank:
			StartIntent.getStartIntet().setIntent(context,
					RankWebActivity.class);
			break;
		case R.id.find_fragment_communty:// 社区
			StartIntent.getStartIntet().setIntent(context,
					CommunityListActivity.class);
			break;
		case R.id.find_fragment_serve:
			// ProfessionalsActivity receives chooseType=ChoseUrl through StartIntent's map helper.
			Map<String, String> map = new HashMap<>();
			map.put("chooseType", "ChoseUrl");
			StartIntent.getStartIntet().setIntentMap(context,
					ProfessionalsActivity.class, map);
			break;
		case R.id.find_fragment_operation:
			StartIntent.getStartIntet().setIntent(context,
					OperationalActivity.class);
			break;
		case R.id.find_fragment_extension:
			// The badge is hidden on tap. onResume shows it again unless findSign is "0", but only
			// while isPublicNumLogin is set and a user is stored.
			extension_tip_imge.setVisibility(View.GONE);
			StartIntent.getStartIntet().setIntent(context,
					ExtensionMainActivity.class);
			break;
			case R.id.view_information_diagnostic:
				// Either login flag opens DiagnosticActivity through setClear. Otherwise the user
				// goes to RegisterCommitActivity with the generalize_platform string as its
				// action.
				if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
					StartIntent.getStartIntet().setClear(context,
							DiagnosticActivity.class);
				} else {
					StartIntent.getStartIntet()
							.setIntentStrAction(context, RegisterCommitActivity.class, context.getString(R.string.generalize_platform));
				}
				break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Without this flag or a stored user, the views keep what initUI set.
		if(MainActivity.isPublicNumLogin && userBean!=null){
			numberContent= GetUserUtil.getDiagnosticString("diagnostic_number_"+
							userBean.getFakeId(), "sumNumber");
			// A non-empty score hides diagnostic_tips and is formatted into last_time_grade. A
			// null or empty score leaves the tip visible.
			if(numberContent!=null&&!"".equals(numberContent)&&diagnostic_number!=null){
				findView.findViewById(R.id.diagnostic_tips).setVisibility(View.GONE);
				diagnostic_number.setText(String.format(getString(R.string.last_time_grade),numberContent));
			}

			// This local holds the findSign value and shadows the field, so the field keeps the
			// score read above.
			String numberContent = GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "findSign");
			if (extension_tip_imge != null) {
				if ("0".equals(numberContent)) {
					extension_tip_imge.setVisibility(View.GONE);
				} else {
					extension_tip_imge.setVisibility(View.VISIBLE);
				}
				String findRemark = GetUserUtil.getStringVules("login_user_ws"
						+ userBean.getFakeId(), "findRemark");
				if (extension_tip_text != null) {
					extension_tip_text.setText(findRemark);
				}
			}
		}
	}
}
