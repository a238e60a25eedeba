/*
 * Turns a read-statistics JSON reply into a per-day read trend over the last dayCount days and a
 * split of reads by source with percentages. allGraphicAnalysis first builds empty day slots keyed
 * by date text and five fixed source buckets. It then walks the records once, routing each by
 * user_source either into a bucket sum or into its day slot. Finally it orders the days and
 * computes each bucket's share. The static MainActivity.isAuthorizeLogin flag picks the JSON array
 * to read, so it must be set before parsing.
 */
package com.jaldevik.weixinmh.common.bean;

import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 *
 */
public class AllGraphicBean {
	private int textRead;
	private List<ReadTrendBean> readTrendBean;
	private List<ReadSourceBean> readSourceBean;
	public int getTextRead() {
		return textRead;
	}

	public void setTextRead( int textRead) {
		this.textRead = textRead;
	}

	public List<ReadTrendBean> getReadTrendBean() {
		return readTrendBean;
	}

	public void setReadTrendBean(List<ReadTrendBean> readTrendBean) {
		this.readTrendBean = readTrendBean;
	}

	public List<ReadSourceBean> getReadSourceBean() {
		return readSourceBean;
	}

	public void setReadSourceBean(List<ReadSourceBean> readSourceBean) {
		this.readSourceBean = readSourceBean;
	}

	/**
	 * dayCount is the number of days in the trend, ending yesterday. If dayCount is 0 or less, the trend
	 * list comes back empty.
	 */
	public static AllGraphicBean allGraphicAnalysis(String str, int dayCount) {
		AllGraphicBean bean = new AllGraphicBean();
		long curTimemillis = System.currentTimeMillis();
		// 前一天零点(UTC)
		long today =curTimemillis-curTimemillis%86400000L-86400000L;
		// today is the start of yesterday in UTC. The loop below builds dayCount day keys, oldest
		// first. For example, dayCount 7 gives today minus 6 days up to today.
		List<String> dateList = new ArrayList<String>();
		// Maps each day key to its trend slot; dateList keeps the order, since HashMap iteration
		// order is not defined.
		Map<String, ReadTrendBean> dateMap = new HashMap<String, ReadTrendBean>();
		for (int i = 0; i < dayCount; i++) {
			long dateTemp = today - (dayCount - i - 1) * 86400000L;
			// These keys are matched against each record's ref_date text, so both must use the
			// same date format for a record to count.
			String dateStrTemp = TimeTools.unixToDate(dateTemp);
			dateList.add(dateStrTemp);
			dateMap.put(dateStrTemp, new ReadTrendBean());
		}
		List<ReadSourceBean> readSourList = new ArrayList<ReadSourceBean>();

		// Bucket order matters: the switch writes user_source 0, 1, 2, 4 and 5 into indexes 0 to
		// 4, so user_source 3 has no bucket and falls to the default case.
		String[] utfSourceArr = new String[] { "会话", "好友转发", "朋友转发", "历史消息页",
				"其他" };
		for (int i = 0; i < utfSourceArr.length; i++) {
			ReadSourceBean sourceBean = new ReadSourceBean();
			sourceBean.setReadSrc(utfSourceArr[i]);
			readSourList.add(sourceBean);
		}
		JSONObject jsonObject;
		JSONArray jsonArray = null;
		try {
			jsonObject = new JSONObject(str);
		
			if(MainActivity.isAuthorizeLogin)
			{
				jsonArray = jsonObject.getJSONArray("data");
			}else{
				// If the chosen array key is absent, getJSONArray throws and the bean comes back
				// with both lists null.
				jsonArray = jsonObject.getJSONArray("item");
			}
			// An empty array skips every record but still yields the full day list and all five
			// buckets; textRead then stays 0.
			if (jsonArray.length() > 0) {
				bean.setTextRead(jsonArray.getJSONObject(jsonArray.length()-1)
						.getInt("ori_page_read_count"));
				for (int i = 0; i < jsonArray.length(); i++) {
					switch (jsonArray.getJSONObject(i).getInt("user_source")) {
					case 0:
						// 会话
						JSONObject jsobj =  jsonArray.getJSONObject(i);
						// Source records count only when their date lies inside the window; values
						// are added, so several days sum into one bucket.
						if (dateMap.containsKey(jsobj.getString("ref_date"))) {
							ReadSourceBean b;
							b = readSourList.get(0);
							b.setReadNum(b.getReadNum()
									+ jsobj
											.getInt("int_page_read_user"));
							b.setReadFre(b.getReadFre()
									+ jsobj
											.getInt("int_page_read_count"));
						}
						
						break;
					case 1:
						// 好友转发
						JSONObject json =  jsonArray.getJSONObject(i);
						if (dateMap.containsKey(json.getString("ref_date"))) {
							ReadSourceBean b;
							b = readSourList.get(1);
							b.setReadNum(b.getReadNum()
									+ json.getInt("int_page_read_user"));
							b.setReadFre(b.getReadFre()
									+ json.getInt("int_page_read_count"));

						}
						break;
					case 2:
						// 朋友转发
						JSONObject json2 =  jsonArray.getJSONObject(i);
						if (dateMap.containsKey(json2.getString("ref_date"))) {
							ReadSourceBean b;
							b = readSourList.get(2);
							b.setReadNum(b.getReadNum()
									+ json2.getInt("int_page_read_user"));
							b.setReadFre(b.getReadFre()
									+ json2.getInt("int_page_read_count"));

						}
						break;
					case 4:
						// 历史消息页
						JSONObject json4 =  jsonArray.getJSONObject(i);
						if (dateMap.containsKey(json4.getString("ref_date"))) {
							ReadSourceBean b;
							b = readSourList.get(3);
							b.setReadNum(b.getReadNum()
									+ json4.getInt("int_page_read_user"));
							b.setReadFre(b.getReadFre()
									+ json4.getInt("int_page_read_count"));

						}
						break;
					case 5:
						// 其他
						JSONObject json5 =  jsonArray.getJSONObject(i);
						if (dateMap.containsKey(json5.getString("ref_date"))) {
							ReadSourceBean b;
							b = readSourList.get(4);
							b.setReadNum(b.getReadNum()
									+ json5.getInt("int_page_read_user"));
							b.setReadFre(b.getReadFre()
									+ json5.getInt("int_page_read_count"));

						}
						break;
					case 99999:
					// Both codes mark a per-day total record; its values are set, not added, so a
					// later record for the same date replaces an earlier one.
					case 99999999:
						String refDate = jsonArray.getJSONObject(i).getString(
								"ref_date");
						if (dateMap.containsKey(refDate)) {
							ReadTrendBean b = dateMap.get(refDate);
							JSONObject jsonob =  jsonArray.getJSONObject(i);
							b.setReadNum(jsonob
									.getInt("int_page_read_user"));
							b.setReadFre(jsonob
									.getInt("int_page_read_count"));
							b.setForward(jsonob
									.getInt("share_count"));
							b.setCollect(jsonob.getInt("add_to_fav_count"));
							
						}
						break;
					default:
						break;
					}
				}
			}
			List<ReadTrendBean> list = new ArrayList<ReadTrendBean>();
			// Days with no total record keep the values of a fresh ReadTrendBean; only the date is
			// filled in.
			for (int i = 0; i < dateList.size(); i++) {
				String key = dateList.get(i);
				ReadTrendBean b = dateMap.get(key);
				b.setDate(key);
				list.add(b);
			}
			bean.setReadTrendBean(list);
			float count = 0;

			for (int i = 0; i < readSourList.size(); i++) {
				count += readSourList.get(i).getReadFre();
			}
			for (int i = 0; i < readSourList.size(); i++) {
				ReadSourceBean b;
				b = readSourList.get(i);
				// Rounds to two decimals: readFre 1 of a float total 3 gives 3333.33, rounded to
				// 3333, then divided by 100 gives "33.33%". With a total of 0 the division is NaN,
				// Math.round turns that into 0, and every bucket reads "0.0%".
				b.setReadPro(Math.round(b.getReadFre() / count * 10000.0F) / 100.0F
						+ "%");
				

			}
			bean.setReadSourceBean(readSourList);
		} catch (JSONException e) {
			// On a parse error the bean is returned with only what was set before it, so callers
			// must allow null lists.
			e.printStackTrace();
		}

		return bean;
	}

}
