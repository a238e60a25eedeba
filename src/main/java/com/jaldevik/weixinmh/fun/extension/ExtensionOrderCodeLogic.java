/*
 * Builds the progress timeline shown for a promotion order. Each method turns an order's status or
 * step code and its raw timestamps into an ordered list of string maps, one map per stage reached.
 * Keys such as "content", "time", "name", "phone", "detail", "clickStatus" and "userType" carry
 * each entry. getAdvertiser picks its wording by isAccount and grows its list by orderStatus.
 * getListPC picks its wording by userType and grows its list by a numeric step, with step 5 as a
 * separate closed-order path. Every timestamp goes through TimeUtil.getYMHSData, and getListPC
 * also reads the static MainActivity.isPhoneLogin flag.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.text.TextUtils;

import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广模块订单信息获取
 */

public class ExtensionOrderCodeLogic {

	/**
	 * 广告主订单信息获取。
	 */
	public static List<Map<String, String>> getAdvertiser(String orderStatus, String mediaName, String applyContact,
														  String createTime, String receivingTime, String finishTimeand, String overTime, String isAccount, String totalPrice,
														  String adverName) {
		// List order is display order; an orderStatus other than "2" to "5" returns this list
		// empty.
		List<Map<String, String>> countysByParentCodeList = new ArrayList<>();

		String content1 = "";
		String content2 = "";
		String content3 = "";

		// When isAccount is "1", the wording is first-person and adverName is unused; otherwise
		// the first message is prefixed with adverName.
		if ("1".equals(isAccount)) {
			content1 = "订单已发布，请联系对方确认：推广文章、投放位置、投放时间，并完成推广";
			content2 = "对方已完成推广，请确认推广文章";
			content3 = "已确认，订单完成";
		} else {
			content1 = adverName + "已下订单，请联系对方确认：推广文章、投放位置、投放时间，并完成推广";
			content2 = "已完成推广，等待对方确认";
			content3 = "对方已确认，订单完成";
		}

		String createTimeStr = TimeUtil.getYMHSData(createTime);
		String receivingTimeStr = TimeUtil.getYMHSData(receivingTime);
		String finishTimeandStr = TimeUtil.getYMHSData(finishTimeand);
		String overTimeStr = TimeUtil.getYMHSData(overTime);

		// Statuses "2" to "4" are cumulative: "2" yields one entry, "3" yields two (adding the
		// receiving stage), and "4" yields three (adding the finish stage).
		if ("2".equals(orderStatus)) {
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("content", content1);
			map0.put("name", mediaName);
			map0.put("phone", applyContact);
			map0.put("time", createTimeStr);
			countysByParentCodeList.add(map0);
		} else if ("3".equals(orderStatus)) {
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("content", content1);
			map0.put("name", mediaName);
			map0.put("phone", applyContact);
			map0.put("time", createTimeStr);

			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("content", content2);
			map1.put("time", receivingTimeStr);
			countysByParentCodeList.add(map0);
			countysByParentCodeList.add(map1);
		} else if ("4".equals(orderStatus)) {
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("content", content1);
			map0.put("name", mediaName);
			map0.put("phone", applyContact);
			map0.put("time", createTimeStr);

			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("content", content2);
			map1.put("time", receivingTimeStr);

			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("content", content3);
			map2.put("time", finishTimeandStr);
			// The income line and the "detail" = "1" marker appear only when isAccount is not "1".
			if (!"1".equals(isAccount)) {
				map2.put("name", "本单收入：¥" + totalPrice);
				map2.put("phone", "查看明细");
				map2.put("detail", "1");
			}

			countysByParentCodeList.add(map0);
			countysByParentCodeList.add(map1);
			countysByParentCodeList.add(map2);
		} else if ("5".equals(orderStatus)) {
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("content", content1);
			map0.put("name", mediaName);
			map0.put("phone", applyContact);
			map0.put("time", createTimeStr);
			countysByParentCodeList.add(map0);

			if (receivingTimeStr != null && receivingTimeStr.length() > 0) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("content", content2);
				map1.put("time", receivingTimeStr);
				countysByParentCodeList.add(map1);
			}
			if (finishTimeandStr != null && finishTimeandStr.length() > 0) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("content", content3);
				// The map is added before its time is set; the list holds the same map object, so
				// the time still shows.
				countysByParentCodeList.add(map2);
				map2.put("time", finishTimeandStr);
			}

			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("content", "系统已关闭订单，如有疑问请联系客服");
			map3.put("time", overTimeStr);
			countysByParentCodeList.add(map3);
		}
		return countysByParentCodeList;
	}

	public static List<Map<String, String>> getListPC(String step, String contact, String phone1, String createTime,
													  String receiveStatusTime, String checkStatusTime, String fundingStatusTime, String orderStatusTime,
													  String userType, String otherUserName, String orderNum, String mediaFansAmount, String adverName,
													  String reviewSatusTime, String mediaLook, String finishPercent, boolean companySelect) {
		List<Map<String, String>> countysByParentCodeList = new ArrayList<Map<String, String>>();

		String content0 = "";
		String content1 = "";
		String content2 = "";
		String content3 = "";
		String content4 = "";
		String content5 = "";
		String statusClick = "";
		// 广告主
		if ("1".equals(userType)) {
			content0 = "已发布订单";
			content1 = "<font color=\"#18b4ed\">" + orderNum + "人</font>已接单，请选择接单公众号";
			content2 = "已确认和<font color=\"#18b4ed\">" + otherUserName + "</font>合作，请联系对方确认：推广文章、投放位置、投放时间，并完成推广";
			content3 = "对方已完成群发，请确认群发文章";
			content4 = "对方申请验收结单，请查看效果后确认";
			content5 = "已确认，推广完成";
			statusClick = "userlist";
		} else if ("2".equals(userType)) { // 媒体
			content0 = adverName + "已发布订单";
			content1 = orderNum + "人已接单，对方正在筛选中 ...";
			content2 = "对方已确认合作，请联系对方并完成推广";
			content4 = "已提交广告主验收， 等待对方确认";
			content5 = "对方已确认，订单已完成";
			content3 = "已完成群发，等待给广告主带来效果";
			statusClick = "userlist";
		} else if ("3".equals(userType)) {
			content0 = adverName + "已发布订单";
			content1 = orderNum + "人已抢单，对方正在筛选中 ...";
			if (companySelect) {
				content2 = "已选择<font color=\"#18b4ed\">" + otherUserName + "</font>推广";
			} else {
				content2 = "广告主已选择其他流量主合作，此订单完结，请关注其他订单";
			}
			content3 = otherUserName + "已完成推广";
			content4 = otherUserName + "申请验收结单";
			content5 = "完成订单，收获粉丝";
			statusClick = "userlist";
		}

		// These variable names do not match their sources. reciveStr is checkStatusTime,
		// isAccountStr is orderStatusTime, createTimeStr is fundingStatusTime, overTimeStr is
		// receiveStatusTime and reciveTimeStr is createTime. Keep this mapping when editing the
		// entries below.
		String reciveStr = TimeUtil.getYMHSData(checkStatusTime);
		String isAccountStr = TimeUtil.getYMHSData(orderStatusTime);
		String createTimeStr = TimeUtil.getYMHSData(fundingStatusTime);
		String overTimeStr = TimeUtil.getYMHSData(receiveStatusTime);
		String reciveTimeStr = TimeUtil.getYMHSData(createTime);
		String reviewSatusTimeStr = TimeUtil.getYMHSData(reviewSatusTime);

		// The "order published" entry is added for every step, including step 0.
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("content", content0);
		map0.put("time", reciveTimeStr);
		map0.put("userType", userType);
		countysByParentCodeList.add(map0);

		// step must be a decimal integer string; a null or non-numeric value makes parseInt throw
		// NumberFormatException.
		int stepInt = Integer.parseInt(step);
		if (stepInt >= 1) {
			Map<String, String> map00 = new HashMap<String, String>();
			map00.put("content", content1);
			map00.put("time", reciveTimeStr);
			// statusClick is "userlist" for user types "1" to "3" and empty for any other type.
			map00.put("clickStatus", statusClick);
			map00.put("userType", userType);

			countysByParentCodeList.add(map00);
		}

		// Step 5 is the closed order. The cooperation entry appears only if checkStatusTime
		// formats to non-empty, and the group-send entry only if fundingStatusTime does. A closing
		// notice stamped with orderStatusTime comes last.
		if (stepInt == 5) {
			if (reciveStr != null && reciveStr.length() > 0) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("content", content2);
				if (!"3".equals(userType)) {
					map1.put("name", contact);
					map1.put("phone", phone1);
				}
				map1.put("userType", userType);
				map1.put("time", overTimeStr);
				if (statusClick.length() > 0) {
					map1.put("clickStatus", "content2");
				}
				countysByParentCodeList.add(map1);
			}
			if (createTimeStr != null && createTimeStr.length() > 0) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("content", content3);
				map2.put("time", reciveStr);
				countysByParentCodeList.add(map2);
			}

			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("content", "系统已关闭订单，如有疑问请联系客服");
			map3.put("time", isAccountStr);
			countysByParentCodeList.add(map3);
		} else {

			// Other steps add stages cumulatively. For example, step 3 for userType "2" gives
			// content0, content1, content2 and content3, in that order.
			if (stepInt >= 2) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("content", content2);
				if (!"3".equals(userType)) {
					map1.put("name", contact);
					map1.put("phone", phone1);
				}
				map1.put("userType", userType);
				map1.put("time", overTimeStr);
				if (statusClick.length() > 0) {
					map1.put("clickStatus", "content2");
				}
				countysByParentCodeList.add(map1);

				// For userType "3" when companySelect is false, content2 says another partner was
				// chosen, so the timeline stops here.
				if (!companySelect && "3".equals(userType)) {
					return countysByParentCodeList;
				}
			}

			if (stepInt >= 3) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("content", content3);
				map2.put("time", reciveStr);
				map2.put("userType", userType);
				if ("2".equals(userType)) {
					// When isPhoneLogin is true, actualTips is still set but to an empty string.
					if (MainActivity.isPhoneLogin) {
						map2.put("actualTips", "");
					} else {
						map2.put("actualTips", "请关注给广告主带来的效果，结单时的收入，将根据订单的目标效果的完成比例结算。");
					}

				}

				// finishGoal is added only for media users ("2") and only when finishPercent is
				// non-empty.
				if (!TextUtils.isEmpty(finishPercent)) {
					if ("2".equals(userType)) {
						map2.put("finishGoal", finishPercent);
					}
				}

				countysByParentCodeList.add(map2);
			}

			// Step 5 is handled above, so this runs for step 4 and for steps 6 and up. Step 7
			// returns right after the review entry, so the timeline shows content0 to content4
			// without the completion entry. Step 4 or step 6 continues on to content5.
			if (stepInt == 7 || stepInt > 3) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("content", content4);
				map2.put("time", reviewSatusTimeStr);
				map2.put("userType", userType);
				countysByParentCodeList.add(map2);
				if (stepInt == 7) {
					return countysByParentCodeList;
				}
			}

			// Reached only for step 4 and for steps 6 and up other than 7. The completion entry is
			// stamped with fundingStatusTime through createTimeStr.
			if (stepInt >= 4) {
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("content", content5);
				map3.put("userType", userType);
				map3.put("time", createTimeStr);

				// Only media users get the income line, built from mediaFansAmount, and the
				// "detail" = "1" marker.
				if ("2".equals(userType)) {
					map3.put("name", "本单收入：¥" + mediaFansAmount);
					map3.put("phone", "查看明细");
					map3.put("detail", "1");
				}

				countysByParentCodeList.add(map3);
			}
		}

		return countysByParentCodeList;
	}
}
