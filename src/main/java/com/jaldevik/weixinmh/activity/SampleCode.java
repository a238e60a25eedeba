package com.jaldevik.weixinmh.activity;

public class SampleCode {
	private Object mSecondaryObject;

	protected Object mObject0;

	/**
	 * Same string as Android's Intent.ACTION_MAIN.
	 */
	public static final String ACTION_MAIN = "android.intent.action.MAIN";

	/**
	 * Auth states use the distinct codes 0, 1 and 2. NONE is 0, an int field's default.
	 */
	private static final int MSG_AUTH_NONE = 0;
	private static final int MSG_AUTH_SUCCESS = 1;
	private static final int MSG_AUTH_FAILED = 2;

	private Object mTertiaryObject;

	private Object mQuaternaryObject;

	private Object mQuinaryObject;

	private void doSomethingInternal(final int strArg, final float floatArg) {
	}

	public void doSomething(final int strArg, final float floatArg, final String auth) {
	}

	protected void doSomething(){
	}

}
