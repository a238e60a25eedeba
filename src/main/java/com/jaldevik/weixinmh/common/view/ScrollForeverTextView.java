/*
 * TextView that always reports itself as focused, so a marquee set up in its layout keeps
 * scrolling even while another view holds focus.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView无限滚动
 */
public class ScrollForeverTextView extends TextView {  
      
    public ScrollForeverTextView(Context context) {  
    	
        super(context);
    }  
      
    public ScrollForeverTextView(Context context, AttributeSet attrs) {  
    	
        super(context, attrs);
    }  
      
    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {  
    	
        super(context, attrs, defStyle);  
    }  
  
    /**
     * Only this answer changes; requesting and passing real focus are left to TextView.
     */
    @Override  
    /**是否获得焦点.如果需要滚动的话这里一定要返回true,否则没有滚动效果.在TextView中默认是false*/  
    public boolean isFocused() {  
    	
        return true;  
    }
}
