/*
 * Mutable holder for one fans message list entry: a name, a head image URL, an unread count, a
 * last update time, a client string and a content string, each exposed through a plain getter and
 * setter with no checks.
 */
package com.jaldevik.weixinmh.common.bean;

public class AFansMessageBean
{
    private String name;
    private String headimgurl;
    /**
     * Starts at 0 and changes only through the setter; nothing here keeps it non-negative.
     */
    private int unreadMessageNum;
    /**
     * Stored as a raw long; this class applies no unit or conversion to it.
     */
    private long lastUpdateTime;
    private String clientOpenStr;
    private String content;
 
    
    
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getHeadimgurl()
    {
        return headimgurl;
    }
    
    public void setHeadimgurl(String headimgurl)
    {
        this.headimgurl = headimgurl;
    }
    
    public int getUnreadMessageNum()
    {
        return unreadMessageNum;
    }
    
    public void setUnreadMessageNum(int unreadMessageNum)
    {
        this.unreadMessageNum = unreadMessageNum;
    }
    
    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }
    
    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }
    
    public String getClientOpenStr()
    {
        return clientOpenStr;
    }
    
    public void setClientOpenStr(String clientOpenStr)
    {
        this.clientOpenStr = clientOpenStr;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    
    
}
