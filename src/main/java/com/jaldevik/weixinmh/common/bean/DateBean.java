/*
 * Converts a JSON calendar feed into DateBean objects and turns them back into JSON. jsonAnalysis
 * fills year, month, day and the two "Y"/"N" flags. Callers then set selectState on each bean
 * before ListAnalysis writes the first seven beans as padded dates, each with a whetherWork flag.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateBean {
	private String y;
	private String m;
	private String d;
	private String week;
	/**
	 * whetherWork and whetherChange hold "Y", "N", or null before their setters run; the getters
	 * treat anything but "Y" as false.
	 */
	private String whetherWork;
	private String whetherChange;
	/**
	 * jsonAnalysis never sets this, and ListAnalysis unboxes it, so it throws NullPointerException
	 * if it is still null.
	 */
	private Boolean selectState;

	public String getYear() {
		return y;
	}

	public void setYear(String year) {
		this.y = year;
	}

	public String getMonth() {
		return m;
	}

	public void setMonth(String monthOfYear) {
		this.m = monthOfYear;
	}

	public String getDay() {
		return d;
	}

	public void setDay(String day) {
		this.d = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Boolean getWhetherWork() {
		if ("Y".equals(whetherWork)) {
			return true;
		} else {
			return false;
		}
	}

	public void setWhetherWork(Boolean whetherWork) {
		if (whetherWork) {
			this.whetherWork = "Y";
		} else {
			this.whetherWork = "N";
		}
	}

	public Boolean getWhetherChange() {
		if ("Y".equals(whetherChange)) {
			return true;
		} else {
			return false;
		}
	}

	public void setWhetherChange(Boolean whetherChange) {
		if (whetherChange) {
			this.whetherChange = "Y";
		} else {
			this.whetherChange = "N";
		}
	}

	public Boolean getSelectState() {
		return selectState;
	}

	public void setSelectState(Boolean selectState) {
		this.selectState = selectState;
	}

	/**
	 * json 转化成bean
	 * 
	 * @param json
	 * @return List<DateBean>
	 */
	public static List<DateBean> jsonAnalysis(String json) {
		List<DateBean> mList = new ArrayList<DateBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("data");
			// A missing key throws JSONException, which ends the loop; the returned list keeps the
			// beans added before the bad element. week is never filled here.
			for (int i = 0; i < array.length(); i++) {
				DateBean bean = new DateBean();
				bean.setYear(array.getJSONObject(i).getString("y"));
				bean.setMonth(array.getJSONObject(i).getString("m"));
				bean.setDay(array.getJSONObject(i).getString("d"));

				if (array.getJSONObject(i).getString("whetherWork")
						.equals("Y")) {
					bean.setWhetherWork(true);
				} else {
					bean.setWhetherWork(false);
				}
				if (array.getJSONObject(i).getString("whetherChange")
						.equals("Y")) {
					bean.setWhetherChange(true);
				} else {
					bean.setWhetherChange(false);
				}
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * List转成json
	 * 
	 * @param list
	 * @return JSONArray
	 */
	public static JSONArray ListAnalysis(List<DateBean> list) {
		JSONArray array = new JSONArray();
		// Reads exactly the first seven beans, so the list must hold at least seven.
		for (int i = 0; i < 7; i++) {
			JSONObject object = new JSONObject();
			String mMonth = list.get(i).getMonth();
			// Pads one-character values with a leading zero: month "3" becomes "03" and day "9"
			// becomes "09".
			if (mMonth.length() == 1) {
				mMonth = "0" + mMonth;
			}
			String mDay = list.get(i).getDay();
			if (mDay.length() == 1) {
				mDay = "0" + mDay;
			}

			try {
				object.put("date", list.get(i).getYear() + mMonth + mDay);
				// The output flag comes from selectState, not from the whetherWork field that
				// jsonAnalysis reads.
				if (list.get(i).getSelectState()) {
					object.put("whetherWork", "Y");
				} else {
					object.put("whetherWork", "N");
				}
				array.put(object);
			} catch (JSONException e) {
				// A failed put drops this object, so the array can hold fewer than seven entries.
				e.printStackTrace();
			}
		}
		return array;
	}

	@Override
	public String toString() {
		// Shows the raw "Y"/"N" strings and leaves out week.
		return "DateBean [year=" + y + ", month=" + m + ", day=" + d
				+ ", whetherWork=" + whetherWork + ", whetherChange="
				+ whetherChange + ", selectState=" + selectState + "]";
	}

}
