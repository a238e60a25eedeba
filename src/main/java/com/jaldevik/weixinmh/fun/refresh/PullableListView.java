/*
 * A ListView that tells a pull-to-refresh container whether a pull down (list at its top) or a
 * pull up (list at its bottom) may start. canDown starts true; canUp stays false with the
 * one-argument constructor and is set true by the two XML constructors. Both flags can be changed
 * later through the setters. Each check catches NullPointerException, prints it and answers false.
 */
package com.jaldevik.weixinmh.fun.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义的可以用来下拉的ListView控件
 */
public class PullableListView extends ListView implements Pullable
{
    private boolean canDown=true;
    private boolean canUp;
    public boolean isCanDown() {
        return canDown;
    }

    public void setCanDown(boolean canDown) {
        this.canDown = canDown;
    }

    public PullableListView(Context context)
    {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        canUp=true;
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        canUp=true;
    }

    @Override
    public boolean canPullDown()
    {
        // A disabled pull down wins over any scroll position.
        if(!canDown)
            return false;
        try {
        // With items, the first visible position must be 0 and its child's top must be at or below
        // the list's top edge; a top of -5 means the first row is partly scrolled off, so the
        // answer is false.
        if (getCount() == 0)
        {
            // 没有item的时候也可以下拉刷新
            return true;
           
        } else if (getFirstVisiblePosition() == 0&& getChildAt(0).getTop() >= 0)
        {
            // 滑到ListView的顶部了
            return true;
        } else
            return false;
        }catch(NullPointerException e )
        {
        	e.printStackTrace();
        	return false;
        }
    }

    @Override
    public boolean canPullUp()
    {
         try
         {
    	   if(!canUp)
        	 return false;
    	   // The child index is last visible minus first visible, e.g. positions 7..10 of 11 items
    	   // give child 3, whose bottom must fit within the measured height.
    	   if (getCount() == 0)
           {
               // 没有item的时候也可以上拉加载
               return true;
              
           } else if (getLastVisiblePosition() == (getCount() - 1))
           {
               // 滑到底部了
               if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                       && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
                   return true;
           }
           return false;
       
       } catch (NullPointerException e) {
    	   e.printStackTrace();
    	   return false;
       }
    }

	public boolean isCanUp() {
		return canUp;
	}
	
	public void setCanUp(boolean canUp) {
		this.canUp = canUp;
	}
}
