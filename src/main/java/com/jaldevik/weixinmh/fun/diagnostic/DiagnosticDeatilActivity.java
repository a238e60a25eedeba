/*
 * Shows the detail page of one diagnostic category and opens a web page for a tapped item.
 * onCreate builds DiagnosticDeatilView and passes it the strType extra. A click on an item sends
 * its tag, read as a URL string, to DiagnosticDeatilWebViewActivity.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DiagnosticDeatilActivity
 * @Description: 微数据检测详细
 */
public class DiagnosticDeatilActivity extends CommonBaseWXMHActivity {

    /**
     * diagnosticDeatilView 微数据检测详细View
     */
    private DiagnosticDeatilView diagnosticDeatilView;

    /**
     * type 模块名
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diagnosticDeatilView = new DiagnosticDeatilView(DiagnosticDeatilActivity.this, R.layout.activity_diagnostic_detail);
        setContentView(diagnosticDeatilView);
        diagnosticDeatilView.setListenr(this);
        type = getIntent().getStringExtra("strType");
        // With a null or empty strType, setView is skipped and the view keeps its inflated layout.
        if (type != null && type.length() > 0) {
            diagnosticDeatilView.setView(type);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.diagostic_item:
                // The tag is cast to String, so items must carry their URL as the tag; chooseType
                // names this screen to the web activity.
                String url = (String) v.getTag();
                Map<String, String> map = new HashMap<String, String>();
                map.put("content_url", url);
                map.put("chooseType", "DiagnosticDeatilActivity");
                StartIntent.getStartIntet().setIntentMap(DiagnosticDeatilActivity.this, DiagnosticDeatilWebViewActivity.class, map);
                break;
        }
    }

}
