/*
 * Screen that lists quick replies, reloaded from the server each time it resumes. Tapping a row
 * finishes with result code 10001 and the row's reply text under "content". Long-pressing a row
 * whose id is not 1 to 5 opens a yes/no dialog, and "yes" posts a delete and removes the row
 * locally. Back, add and both dialog buttons all route through onClick, and every request uses TAG
 * so onDestroy can cancel them.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.QuickReplayBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class QuickReplayActivity extends CommonBaseWXMHActivity implements AdapterView.OnItemLongClickListener {

    private ListView lv_replay;

    /**
     * Backs the adapter and is indexed by deletePosition when deleting, so it must match the rows shown.
     */
    private List<QuickReplayBean> mQuickReplayBeans=new ArrayList<>();
    private MyAdapter<QuickReplayBean> mQuickReplayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_replay);
        init();
    }
    private void init(){
        setTitle("快捷回复");
        lv_replay=(ListView)findViewById(R.id.lv_replay);

        // The activity listens for these clicks itself, and onClick and onItemClick below handle
        // them.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_addQuickReplay).setOnClickListener(this);
        lv_replay.setOnItemClickListener(this);
        lv_replay.setOnItemLongClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
        initAdapter();
        lv_replay.setAdapter(mQuickReplayAdapter);
    }

    private void initAdapter(){
        // Each row shows only the item's reply text in tv_content.
        mQuickReplayAdapter=new MyAdapter<QuickReplayBean>(this,mQuickReplayBeans,R.layout.adapter_quick_replay,true) {
            @Override
            public void setViewData(int position, MyViewHolder myViewHolder, QuickReplayBean quickReplayBean) {
                TextView tv_content=(TextView)myViewHolder.getView(R.id.tv_content);
                tv_content.setText(quickReplayBean.getReply());
            }
        };
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_back:
               finish();
                break;
            case R.id.tv_addQuickReplay://添加快捷回复
                Intent intent=new Intent(this,ChatSaveSpeedyActivity.class);
                startActivity(intent);
                break;
            // deletePosition was set by onItemLongClick before the dialog opened, so it points at
            // the row the user pressed.
            case R.id.tv_dialog_layout_left://确定删除
                dialogTools.dismiss();
                //删除
                delQuickReplay(""+mQuickReplayBeans.get(deletePosition).getId());
                // The row is removed right after the delete request is queued. The delete response
                // is only logged, so the list matches the server again on the next onResume
                // reload.
                mQuickReplayBeans.remove(deletePosition);
                mQuickReplayAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_dialog_layout_right://取消
                dialogTools.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The launching intent is reused as the result carrier, and the caller reads "content"
        // under result code 10001.
        Intent intent=getIntent();
        intent.putExtra("content",mQuickReplayBeans.get(position).getReply());
        setResult(10001,intent);
        finish();
    }
    private int deletePosition;
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id 1 through 5 are consumed without a dialog, so they cannot be deleted.
        // Returning true also keeps the long press from firing an item click.
        int   quickID=mQuickReplayBeans.get(position).getId();
        if(quickID==1||quickID==2||quickID==3||quickID==4||quickID==5){
            return true;
        }
         deletePosition=position;
        showDialog();
        return true;
    }

    private DialogTools dialogTools;
    private void showDialog() {
        // The dialog is built lazily once and then reused. Its two buttons call back into onClick,
        // where they are told apart by view id.
        if(dialogTools==null){
            dialogTools=new DialogTools(thisActivity,R.style.dialog, new IDialog() {
                @Override
                public void resultDialogView(View view) {
                    TextView tv_content=(TextView)view.findViewById(R.id.tv_dialog_content);
                    TextView tv_dialog_layout_left=(TextView)view.findViewById(R.id.tv_dialog_layout_left);
                    TextView tv_dialog_layout_right=(TextView)view.findViewById(R.id.tv_dialog_layout_right);
                    tv_dialog_layout_right.setOnClickListener(QuickReplayActivity.this);
                    tv_dialog_layout_left.setOnClickListener(QuickReplayActivity.this);
                    tv_content.setText("是否删除？");
                    tv_dialog_layout_left.setText("是");
                    tv_dialog_layout_right.setText("否");
                }
            },R.layout.dialog_double_btn_layout);
        }
        dialogTools.show();
    }


    /***
     * 获取快捷回复
     */
    private void getQuickReplay() {
        // The response goes to responseListener case 0, which replaces the list.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(QuickReplayActivity.this).getQuickReplay();
            }
        });
    }

    /***
     * 删除快捷回复
     * @param id
     */
    private void delQuickReplay(final String id) {
        RequestManager.getInstance().post(false,TAG, new StringRequest(responseListener(1),errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(QuickReplayActivity.this).delQuickReplay(id);
            }
        });
    }
    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                switch (actionID){
                    case 0://获取快捷回复
                        LogUtils.showLog("获取快捷回复",response);
                        List<QuickReplayBean> quickReplayBeens= DataParse.jsonToBeanss(response,QuickReplayBean.class);
                        // Rows are replaced only by a non-empty parsed list, so an empty or
                        // unparseable reply keeps the rows already shown.
                        if(quickReplayBeens!=null&&!quickReplayBeens.isEmpty()){
                            mQuickReplayBeans.clear();
                            mQuickReplayBeans.addAll(quickReplayBeens);
                            mQuickReplayAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1://删除快捷回复
                        // Nothing is updated here, because the row was already removed when the
                        // delete was confirmed.
                        LogUtils.showLog("删除快捷回复",response);
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes replies added in ChatSaveSpeedyActivity appear on
        // return.
        getQuickReplay();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending fetches and deletes before teardown, so their handlers do not touch a
        // destroyed screen.
        requestManager.cancelRequest(TAG);
        super.onDestroy();
    }
}
