/*
 * A small "other" screen: its back row closes it, and its two remaining rows open the
 * professional-services page and the community list.
 */
package com.jaldevik.weixinmh.fun.information;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

public class OtherActivity extends CommonBaseWXMHActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

    }

    @Override
    public void initView() {
        super.initView();
        setBackTitleContent("返回");
        setTitleContent("其他");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_service).setOnClickListener(this);
        findViewById(R.id.rl_communion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_service://专业服务
                // Opens ProfessionalsActivity with the same "chooseType" = "ChoseUrl" extra that
                // the me tab uses.
                Map<String, String> mapNetWork = new HashMap<String, String>();
                mapNetWork.put("chooseType", "ChoseUrl");
                StartIntent.getStartIntet().setIntentMap(this, ProfessionalsActivity.class, mapNetWork);
                break;
            case R.id.rl_communion://社区论坛
                StartIntent.getStartIntet().setIntent(this, CommunityListActivity.class);
                break;
        }
    }
}
