/*
 * Drives the registration screen inside MainActivity and also serves as a debug-only switch for
 * the server environment. RegisterFragmentView owns the form widgets and sends their clicks and
 * text changes back here. onClick checks the name, phone and QQ fields and posts them through
 * LogicAPINetData; the result arrives in callBackData, which clears the form and opens
 * ProfessionalsActivity. lazyLoad and onInvisible show or hide an environment control on the host
 * while the fragment is visible. Choosing an environment stores an int under "systemWebPath" and
 * restarts from SplashActivity.
 */
package com.jaldevik.weixinmh.fun.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.activity.SplashActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.common.view.CommonImageToast;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.ranking.RankWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterFragment extends BaseWMHFragment implements
        IDialog, IBaseWXMHListener {
    /**
     * A new instance is created for every valid submit, with this fragment as its listener, so the
     * server reply comes back through callBackData.
     */
    private LogicAPINetData logicApiNetData;
    /**
     * Created on the first invalid phone number and reused after that; resultDialogView fills in
     * its texts and hooks up its close view.
     */
    private DialogTools dialogTools;
    private RegisterFragmentView registerView;
    private UserInfoUtil userInfoUtil;
    /**
     * Cast from getActivity(), so this fragment must be hosted by MainActivity or onCreateView
     * throws ClassCastException.
     */
    private MainActivity mainActivity;
    private View rootView;
    /**
     * Built on the first environment-popup request and reused, so its row listeners are wired only
     * once.
     */
    private SelectBottomPopupTools selectBottomPopupTools;
    /**
     * Read from the "isVis" argument; it only decides whether the form's bottom section is shown.
     */
    private boolean isVis;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmeng_register_layout, container, false);
        mainActivity = ((MainActivity) getActivity());
        // Tells lazyLoad and onInvisible (via the base class) that rootView and mainActivity are
        // set and safe to use.
        isCreateView = true;
        Bundle bundle = getArguments();
        // Without arguments, or without the key, the bottom section stays hidden.
        if (bundle !=null){
            isVis = bundle.getBoolean("isVis",false);
        }else {
            isVis = false;
        }
        // The helper looks up and wires its widgets in its constructor, so showBottomView and
        // setListenr must come after it. setListenr also adds this fragment as a TextWatcher on
        // the three fields.
        registerView = new RegisterFragmentView(getActivity(),rootView,this);
        registerView.showBottomView(isVis);
        registerView.setListenr(this);
        // Initial red-dot state comes from a static flag; a tap on the rank entry later hides it.
        boolean redDotVisible = UserInfoUtil.redDotVisible;
        rootView.findViewById(R.id.iv_redDot).setVisibility(redDotVisible ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; every case below ends with return, so nothing
        // runs after the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_me_rank:
                // Clears the red dot in three places before opening the ranking page: this view,
                // the saved setting, and the host's own marker.
                rootView.findViewById(R.id.iv_redDot).setVisibility(View.GONE);
                userInfoUtil.saveRedDot(false);
                mainActivity.setMeRot(false);
                StartIntent.getStartIntet().setIntent(fragmentActivity, RankWebActivity.class);
                return;
            case R.id.tv_back:
                // Only reachable through the host's environment control, which
                // showEnvironmentVariable sets up in debug builds.
                showEnvironmentVariableWindow();
                return;
            // The four environment rows store 0 (rl_online), 1 (rl_ready_to_release), 2
            // (rl_online_test) or 3 (rl_local) under "systemWebPath", then restart.
            case R.id.rl_online:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 0);
                restart();
                return;
            case R.id.rl_ready_to_release:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 1);
                restart();
                return;
            case R.id.rl_online_test:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 2);
                restart();
                return;
            case R.id.rl_local:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 3);
                restart();
                return;
            case R.id.tv_me_community:
                StartIntent.getStartIntet().setIntent(fragmentActivity, CommunityListActivity.class);
                return;
            case R.id.tv_me_service:
                Map<String, String> map = new HashMap<String, String>();
                // The "ChoseUrl" value opens ProfessionalsActivity in a different mode from the
                // "RegisterActivity" value used after a successful registration.
                map.put("chooseType", "ChoseUrl");
                StartIntent.getStartIntet().setIntentMap(fragmentActivity, ProfessionalsActivity.class, map);
                return;
            case R.id.view_no_tv_login_sumbit:
                String name = registerView.getNameET().getText().toString();
                String phoneNumber = registerView.getPhoneNumberET().getText().toString();
                String qqstr = registerView.getQqET().getText().toString();
                // toString() never returns null, so in practice only the empty checks can fail;
                // any empty field shows the register_alart toast.
                if (name != null && phoneNumber != null && qqstr != null &&
                        !name.equals("") && !phoneNumber.equals("") && !qqstr.equals("")) {
                    boolean result = isMobileNO(phoneNumber);
                    // Only the length is checked, so a wrong phone length stops the request here
                    // and shows the reusable error dialog.
                    if (!result) { //是否是手机号
                        if (dialogTools == null) {
                            dialogTools = new DialogTools(getActivity(),
                                    R.style.register_dialog, this, R.layout.view_login_dialog_layout);
                        }
                        dialogTools.show();
                        return;
                    }
                    // The request carries os, telephone, type, qq and name; type is the text of
                    // the radio button last checked in the view, or its default.
                    Map<String, String> mapData = new HashMap<String, String>();
                    mapData.put("os", "android");
                    mapData.put("telephone", phoneNumber);
                    mapData.put("type", registerView.userType);
                    mapData.put("qq", qqstr);
                    mapData.put("name", name);
                    logicApiNetData = new LogicAPINetData(this);
                    // The reply is handled asynchronously in callBackData; nothing after this line
                    // waits for it.
                    logicApiNetData.execute(SettingURL.addUserRegister, mapData, "");
                } else {
                    CommonToast.show(R.string.register_alart, getActivity());
                }
                return;
            case R.id.view_no_register_restlogin:
                StartIntent.getStartIntet().setIntent(fragmentActivity, LoginModeActivity.class);
                return;
            case R.id.view_login_dialog_layout:
                // The close view is clicked from the dialog's own layout, so the dialog exists by
                // then; the null check only guards a stray call.
                if (dialogTools != null) {
                    dialogTools.dismiss();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns true only for a non-null string of exactly 11 characters; "12345" and null give
     * false, and the characters themselves are not checked.
     */
    public static boolean isMobileNO(String number) {
        if (number != null) {
            return number.length() == 11;
        } else {
            return false;
        }
    }

    @Override
    public void callBackData(Object result) {
        super.callBackData(result);
        CommonImageToast.showMessage("", getActivity(), R.layout.view_tips_layout);
        registerView.clearData();
        Map<String, String> map = new HashMap<String, String>();
        map.put("chooseType", "RegisterActivity");
        StartIntent.getStartIntet().setIntentMap(getActivity(), ProfessionalsActivity.class, map);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (registerView.getQqET() != null && registerView.getPhoneNumberET() != null && registerView.getNameET() != null) {
            int qq = registerView.getQqET().getText().toString().length();
            int phoneNumber = registerView.getPhoneNumberET().getText().toString().length();
            int name = registerView.getNameET().getText().toString().length();
            if (qq > 0 && phoneNumber > 0 && name > 0) {
                registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.c_white));
            } else {
                registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.color_8de0fe));
            }
        } else {
            registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.color_8de0fe));
        }
    }

    private void restart() {
        // Finishing the host after starting SplashActivity makes the app start again with the
        // newly stored "systemWebPath".
        Intent intent = new Intent(mainActivity, SplashActivity.class);
        startActivity(intent);
        mainActivity.finish();
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || !isCreateView) {
            return;
        }
        showEnvironmentVariable();
    }

    private void showEnvironmentVariable() {
        // Release builds never show the environment control, so the popup cannot be opened there.
        if (!App.isDebugMode()) return;
        mainActivity.setBackForEnvironment(View.VISIBLE, this);
    }

    @Override
    protected void onInvisible() {
        if (!isVisible && isCreateView) {
            mainActivity.setBackForEnvironment(View.GONE, null);
        }
    }

    private void showEnvironmentVariableWindow() {
        // The callback gets the inflated popup view and sends all four environment rows to this
        // fragment's onClick. It is shown at the bottom of rootView.
        if (selectBottomPopupTools == null)
            selectBottomPopupTools = new SelectBottomPopupTools(mainActivity, new IPopupWindowTools() {
                @Override
                public void popupWindowResult(View view) {
                    view.findViewById(R.id.rl_online).setOnClickListener(RegisterFragment.this);
                    view.findViewById(R.id.rl_online_test).setOnClickListener(RegisterFragment.this);
                    view.findViewById(R.id.rl_local).setOnClickListener(RegisterFragment.this);
                    view.findViewById(R.id.rl_ready_to_release).setOnClickListener(RegisterFragment.this);
                }
            }, R.layout.popupwindow_environment_variable, R.id.parent);
        selectBottomPopupTools.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void resultDialogView(View view) {
        ((TextView) view.findViewById(R.id.view_login_dialog_layout_title)).setText("提交失败");
        TextView viewTextView = (TextView) view.findViewById(R.id.view_login_dialog_layout_content);
        viewTextView.setText("请输入正确的手机号码");
        viewTextView.setTextColor(getResources().getColor(R.color.color_333333));
        ((TextView) view.findViewById(R.id.view_login_dialog_layout)).setOnClickListener(this);
    }
}
