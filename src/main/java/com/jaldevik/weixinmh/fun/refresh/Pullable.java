package com.jaldevik.weixinmh.fun.refresh;

/**
 * Implemented by scrolling views so a pull-to-refresh container can ask whether a pull gesture may
 * start.
 */
public interface Pullable
{    
    /**  
         * 判断是否可以下拉，如果不需要下拉功能可以直接return false  
    *   
    * @return true如果可以下拉否则返回false  
         */    
        boolean canPullDown();    
            
        /**  
         * 判断是否可以上拉，如果不需要上拉功能可以直接return false  
         *   
         * @return true如果可以上拉否则返回false  
         */    
        boolean canPullUp();   
}
