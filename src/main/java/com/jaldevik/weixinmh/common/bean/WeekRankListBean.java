/*
 * Holds one ranking entry as strings and patches missing values. weekRank and newOrOld are parsed
 * to int when read, falling back to 1, while area and hotScore get replacement values when
 * written.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 榜单
 */
public class WeekRankListBean {
	private String fakeID = "";
	private String name = "";
	private String fans = "";
	private String WXName = "";
	private String info = "";
	private String weekRank = "";
	private String newOrOld = "";
	private String rankChange = "";
	private String area = "";
	private String hotScore = "0";

	public String getFakeID() {
		return fakeID;
	}

	public void setFakeID(String fakeID) {
		this.fakeID = fakeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getWXName() {
		return WXName;
	}

	public void setWXName(String wXName) {
		WXName = wXName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getWeekRank() {
		// Null, empty or the text null is rewritten to "1" in the field before parsing. Other text
		// that fails to parse returns 1 without changing the field. Example: "7" gives 7, "abc"
		// gives 1.
		try {
			if (weekRank == null || weekRank.equals("null")
					|| weekRank.equals("")) {
				weekRank = "1";
			}
			return Integer.parseInt(weekRank);
		} catch (Exception e) {
			return 1;
		}
	}

	public void setWeekRank(String weekRank) {
		this.weekRank = weekRank;
	}

	public int getNewOrOld() {
		// Same fallback as getWeekRank: missing values become "1" in the field, and unparsable
		// ones return 1.
		try {
			if (newOrOld == null || newOrOld.equals("null")
					|| newOrOld.equals("")) {
				newOrOld = "1";
			}
			return Integer.parseInt(newOrOld);
		} catch (Exception e) {
			return 1;
		}

	}

	public void setNewOrOld(String newOrOld) {
		this.newOrOld = newOrOld;
	}

	public String getRankChange() {
		return rankChange;
	}

	public void setRankChange(String rankChange) {
		this.rankChange = rankChange;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		// A missing area, including the texts "(null)" and "null", is stored as 全国.
		if (area == null || area.equals("") || area.equals("(null)")
				|| area.equals("null")) {
			area = "全国";
		}
		this.area = area;
	}

	public String getHotScore() {
		return hotScore;
	}

	public void setHotScore(String hotScore) {
		// Missing values are stored as "2", whereas an entry whose setter is never called keeps
		// the initial "0".
		if (hotScore == null || hotScore.equals("") || hotScore.equals("(null)")
				|| hotScore.equals("null")) {
			hotScore = "2";
		}
		this.hotScore = hotScore;
	}

}
