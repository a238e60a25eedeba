/*
 * Fills list rows from BookBean items with a photo, title, a date formatted from addtime and a
 * praise count. Each row keeps its view holder under a keyed tag so recycled rows skip the
 * lookups. A local database lookup by name picks a dark title when there is no record and a gray
 * one when there is, and only the first row can show the "new" badge.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.BookBean;
import com.jaldevik.weixinmh.common.bean.OperationalViewCache;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类名 OperationalListAdapte<br>
 * 描述 运营列表的Adapter
 */
public class OperationalListAdapte extends BaseAdapter {
    private List<BookBean> listData;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Tag key for the view holder. It keeps the holder apart from the plain tag set at 433, which
     * holds the BookBean; set and get must use the same key.
     */
    private final int vewkey = 2130773254;
    /**
     * 数据库操作
     */
    private DBRunDao dbRunDao;

    public OperationalListAdapte(Context myActivity, List<BookBean> listData, ListView listView) {
        super();
        this.listData = listData;
        inflater = LayoutInflater.from(myActivity);
        this.context = myActivity;
        dbRunDao = new DBRunDao();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getView is never reached with it.
        return listData != null && !listData.isEmpty() ? listData.size() : 0;
    }

    @Override
    public Object getItem(int item) {
        // Returns the position itself, not the BookBean.
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View view = convertView;
        OperationalViewCache opCache = null;
        // A fresh view gets a new holder; a recycled view brings its holder back through the keyed
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.operational_list_item, null);
            opCache = new OperationalViewCache(view);
            view.setTag(vewkey, opCache);
        } else {
            opCache = (OperationalViewCache) view.getTag(vewkey);
        }
        // Reset on every bind, since a recycled row may still show the badge from the row it
        // showed before.
        opCache.getIsNew().setVisibility(View.GONE);
        BookBean bookBean = listData.get(postion);
        if (bookBean != null) {
            ImageView articleImg = opCache.getArticleImg();
            String photoURL = bookBean.getPhoto();
            if (photoURL != null && photoURL.length() > 0) {
                ImageLoader.getInstance().displayImage(bookBean.getPhoto(), articleImg,
                        BaseApplication.getInstanse().getOptions(), "");
            }
            // No stored record under this name marks the item as new.
            List<Map<String, String>> list = dbRunDao.getlist("name", bookBean.getName());
            if (null==list||list.isEmpty()) {
                //新的
                if (postion == 0) {
                    opCache.getIsNew().setVisibility(View.VISIBLE);
                }
                opCache.getArticleTitle().setTextColor(context.getResources().getColor(R.color.c_bg_black));
               
            } else {
                if (postion == 0) {
                    opCache.getIsNew().setVisibility(View.GONE);
                }
                opCache.getArticleTitle().setTextColor(context.getResources().getColor(R.color.c_gray_black));
            }
            // The unkeyed tag now holds the bean; the holder is unaffected because it sits under
            // vewkey.
            view.setTag(bookBean);
            opCache.getArticleTitle().setText(bookBean.getName());
            // addtime is turned into a String before TimeUtil formats it.
            opCache.getIndustry().setText(TimeUtil.getSecondToDate(bookBean.getAddtime() + ""));
            opCache.getPraiseNum().setText(bookBean.getPraiseNum() + context.getString(R.string.amazing));
        }

        return view;
    }

    /**
     * @return the listData
     */
    public List<BookBean> getListData() {
        return listData;
    }

    /**
     * @param listData
     *            the listData to set
     */
    public void setListData(List<BookBean> listData) {
        this.listData = listData;
    }
}
