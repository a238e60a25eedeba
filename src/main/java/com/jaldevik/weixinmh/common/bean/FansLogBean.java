/*
 * Holds one day's fan statistics as strings. The four counters start at "0", and their setters
 * skip null and "-", so a missing value never overwrites the current count.
 */
package com.jaldevik.weixinmh.common.bean;

public class FansLogBean {
	private String FL_FakeID;
	private String FL_Date;
	private String FL_NewUser;
	private String FL_CancelUser;
	private String FL_NetUser;
	private String FL_CumulateUser;

	public FansLogBean() {
		super();
		this.FL_FakeID = "";
		this.FL_Date = "";
		// Counters start as "0", so a bean that never receives a value still reads as zero.
		this.FL_NewUser = "0";
		this.FL_CancelUser = "0";
		this.FL_NetUser = "0";
		this.FL_CumulateUser = "0";
	}

	public String getFakeID() {
		return FL_FakeID;
	}

	public void setFakeID(String value) {
		this.FL_FakeID = value;
	}

	public String getDate() {
		return FL_Date;
	}

	public void setDate(String value) {
		this.FL_Date = value;
	}

	public String getNewUser() {
		return FL_NewUser;
	}

	public void setNewUser(String value) {
		// For example, setNewUser("-") after setNewUser("5") leaves "5". setFakeID and setDate
		// have no such guard and store null or "-" as given.
		if (value != null && !value.equals("-")) {
			this.FL_NewUser = value;
		}
	}

	public String getCancelUser() {
		return FL_CancelUser;
	}

	public void setCancelUser(String value) {
		if (value != null && !value.equals("-")) {
			this.FL_CancelUser = value;
		}
	}

	public String getNetUser() {
		return FL_NetUser;
	}

	public void setNetUser(String value) {
		if (value != null && !value.equals("-")) {
			this.FL_NetUser = value;
		}
	}

	public String getCumulateUser() {
		return FL_CumulateUser;
	}

	public void setCumulateUser(String value) {
		if (value != null && !value.equals("-")) {
			this.FL_CumulateUser = value;
		}
	}
}
