/*
 * Supplies the fixed preset ranges for the choose-range screen as lists of string maps with "id"
 * values "0" to "3", a "name" and an "isChoose" flag.
 */
package com.jaldevik.weixinmh.fun.flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowChoosePriceLogic {

	/**
	 * Builds a new list on every call, so ticks the adapter writes into these maps never carry
	 * over to the next screen. Entry 0, "全部", starts ticked and the other three start unticked.
	 */
	public static List<Map<String, String>> getPriceList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 4; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "" + i);
			String isChoose = "Y";
			String name = "";
			switch (i) {
			case 0:
				isChoose = "Y";
				name = "全部";
				break;
			case 1:
				isChoose = "N";
				name = "300-500";
				break;
			case 2:
				isChoose = "N";
				name = "501-1000";
				break;
			case 3:
				isChoose = "N";
				name = "1001-1500";
				break;
			default:
				break;
			}
			map.put("isChoose", isChoose);
			map.put("name", name);
			list.add(map);
		}
		return list;
	}

	/**
	 * Has the same shape as the price list plus a "number" key giving the name's range in plain
	 * units, for example "1w-5w" becomes "10000-50000". The "全部" entry has an empty number.
	 */
	public static List<Map<String, String>> getfansList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 4; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "" + i);
			String isChoose = "Y";
			String name = "";
			String number = "";
			switch (i) {
			case 0:
				isChoose = "Y";
				name = "全部";
				number = "";
				break;
			case 1:
				isChoose = "N";
				name = "1w-5w";
				number = "10000-50000";
				break;
			case 2:
				isChoose = "N";
				name = "5w-10w";
				number = "50000-100000";
				break;
			case 3:
				isChoose = "N";
				name = "10w-15w";
				number = "100000-150000";
				break;
			default:
				break;
			}
			map.put("isChoose", isChoose);
			map.put("name", name);
			map.put("number", number);
			list.add(map);
		}
		return list;
	}

}
