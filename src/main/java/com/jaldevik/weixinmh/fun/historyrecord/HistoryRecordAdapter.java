/*
 * Binds a list of ArticleListBean records to list rows, each showing a formatted time and one text
 * line. getView inflates a row once, caches its two TextViews in a ViewHolder and reuses that
 * holder for recycled rows. setList swaps the backing list, which getCount reads on every call.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ArticleListBean;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {
	private Context context; // 运行上下文
    private List<ArticleListBean> list; 
    /**
     * Tag key for the ViewHolder; keeping the holder under a key leaves the plain tag free to
     * carry the row's bean, set at the end of getView.
     */
    public final int viewKey = 2130968585;
    public HistoryRecordAdapter(Context context,List<ArticleListBean> list){
        this.context = context;
        this.list=list;
   }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_record_item_layout, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_history_record_item_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_history_record_item_content);
            convertView.setTag(viewKey,viewHolder);
        } else {
            // Recycled rows were inflated by the branch above, so their keyed tag holds a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag(viewKey);
        }
        if (list != null && list.size() > 0) {
        	ArticleListBean dataMap = list.get(position);
        	String time=dataMap.getDateTime();
            // The stored date-time string is converted by TimeUtil.getSecondToDate before display.
            viewHolder.tv_time.setText(TimeUtil.getSecondToDate(time));
            // Content takes priority over title; if both are null or empty, the text view is
            // cleared.
            if(dataMap.getContent()!=null&&!dataMap.getContent().equals("")){
            	viewHolder.tv_content.setText(dataMap.getContent());
            }else if(dataMap.getTitle()!=null&&!dataMap.getTitle().equals("")){
            	viewHolder.tv_content.setText(dataMap.getTitle());
            }else{
            	viewHolder.tv_content.setText("");
            }
            // Attaches the row's bean as the plain tag so code holding the row view can get the
            // record back, while the holder stays reachable under viewKey.
            convertView.setTag(dataMap);
       }
       return convertView;
    }
    class ViewHolder {
    	TextView tv_time;
    	TextView tv_content;
    }
	public List<ArticleListBean> getList() {
		return list;
	}
	public void setList(List<ArticleListBean> list) {
		this.list = list;
	}
}
