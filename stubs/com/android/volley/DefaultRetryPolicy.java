// Small replacement of Volley's DefaultRetryPolicy: timeout per attempt and how many times a
// timed-out request is sent again, the timeout growing by the backoff multiplier.
package com.android.volley;

/**
 * 超时与重试策略。
 */
public class DefaultRetryPolicy {

	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	/** 还可重试时加长超时并返回，否则抛出 error */
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}
}
