/*
 * Shows a full-screen two-level picker. It loads a province list from the server, and a tap on a
 * province swaps the same adapter over to that province's cities. A tap on a city then returns the
 * province id, the city id and the city name to the caller. isChooseArea alone decides which level
 * a tap belongs to, and pname carries the province id from the first tap to the second.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省市
 */
public class ExtensionAddChooseAreaActivity extends CommonBaseWXMHActivity {

    private ExtensionAddChooseAreaView extensionAddChooseAreaView;

    private ExtensionAddChooseAreaAdapter extensionAddChooseAreaAdapter;

    /**
     * True while provinces are listed. A tap on a province with cities flips it, so the next tap picks a city.
     */
    private boolean isChooseArea = true;
    /**
     * Province id kept from the first tap, returned together with the city chosen on the second.
     */
    private String pname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionAddChooseAreaView = new ExtensionAddChooseAreaView(this, R.layout.activity_choosearea_list);
        setContentView(extensionAddChooseAreaView);
        extensionAddChooseAreaView.setListenr(this);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // The window is stretched to the screen's full width and height in pixels.
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        window.setAttributes(lp);

        // 提交请求
        getNetData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chooseindustry_back: // 返回
                finish();
                break;
        }
    }

    private void getNetData() {
        logicApiNetData = new LogicAPINetData(this);
        // The fetch runs through LogicAPINetData with no parameters, and its result comes back
        // through callBackData.
        logicApiNetData.execute(SettingURL.getAddress, new HashMap<String, String>(), "");
    }

    @Override
    public void callBackData(Object obj) {
        super.callBackData(obj);

        // The raw result is turned into a string and parsed into a list of maps. With no result
        // the adapter is never set and the list stays blank.
        List<Map<String, String>> lists = JSONTool.getJsonList(obj + "");
        if (lists == null || lists.isEmpty()) {
            return;
        }
        extensionAddChooseAreaAdapter = new ExtensionAddChooseAreaAdapter(this, lists);
        extensionAddChooseAreaView.setAdapter(extensionAddChooseAreaAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        Map<String, String> maps = (Map<String, String>) parent.getItemAtPosition(position);
        if (maps == null || maps.isEmpty()) {
            return;
        }
        if (isChooseArea) {
            pname = maps.get("id");
            // A province with no "city" array is ignored, and the picker stays at province level.
            List<Map<String, String>> list = JSONTool.getJsonStrArrayList(maps, "city");
            if (list == null || list.isEmpty()) {
                return;
            }
            isChooseArea = false;
            extensionAddChooseAreaAdapter.setListType("city");
            // Jumps back to the top so the city list does not open at the province list's scroll
            // position.
            extensionAddChooseAreaView.view_listview_common.setSelection(0);
            extensionAddChooseAreaAdapter.setList(list);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pnameId", pname);
            bundle.putString("cityId", maps.get("id"));
            bundle.putString("cname", maps.get("cname"));
            // Result code 1013 is the code ExtensionAddActivity's onActivityResult reads for area,
            // with these three bundle keys.
            StartIntent.getStartIntet().setFinishBundleSetResult(this, 1013, bundle);
        }
    }
}
