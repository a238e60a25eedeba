/*
 * Screen activity with no behaviour beyond its base class.
 */
package com.jaldevik.weixinmh.fun.flow;

import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;

public class FlowPosterActivity extends CommonBaseWXMHActivity {

}
