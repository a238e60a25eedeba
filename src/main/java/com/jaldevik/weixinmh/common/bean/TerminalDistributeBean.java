/*
 * One row of the terminal distribution: terminal name, proportion and count, all settable.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 用户终端分布
 */
public class TerminalDistributeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String terminal;
	/**
	 * A String while count is an int; proportion is not recomputed from count here, so the two can
	 * disagree if set separately.
	 */
	private String proportion;
	private int count;

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
