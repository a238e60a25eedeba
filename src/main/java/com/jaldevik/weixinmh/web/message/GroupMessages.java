/*
 * Reads the mass-send page of the logged-in account and pulls two facts out of its inline script.
 * The remaining send count is returned as a String and posted to the Handler with what=0. The
 * strategy status and its operation sequence are passed to ILogicNetData.callBackData as a map
 * keyed code and operation_seq. Unlike the rule-driven classes, the URL, headers and text markers
 * are fixed in code, and the request needs a logged-in user from GetUserUtil for its cookies and
 * token.
 */
package com.jaldevik.weixinmh.web.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*****
 * 
 * 群发消息
 * 
 */
public class GroupMessages {

    /** 群发页面 */
    public void getGroupMessagesNumber(
          Handler handler,ILogicNetData data,Context context) {
        // A null user or a failed read throws and is caught here, so the handler then gets no
        // message.
        try {
            String strurl = "";
            UserBean mUser = GetUserUtil.getUser();
            ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
            headerList.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
            headerList
                    .add(new BasicNameValuePair("Content-Type", "text/html; charset=utf-8"));
            headerList.add(new BasicNameValuePair(
                    "Referer",
                    "https://mp.weixin.qq.com/cgi-bin/message?t=message/list&count=20&day=7&lang=zh_CN&filterivrmsg=1&&token="
                            + mUser.getToken() + "&lang=zh_CN&filterivrmsg=1"));
            
            strurl= "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&lang=zh_CN&token="
                    + mUser.getToken() + "&lang=zh_CN";
            
            HttpResponse httpResponse = HttpClientUtils.httpGet(strurl, headerList, "");
            // Without a response nothing is posted.
            if (httpResponse != null) {
                String text = EntityUtils.toString(httpResponse.getEntity());
                String result=parserMessageList(text, mUser,data,null);
                Message message = new Message();
                message.what = 0;
                // Can be null when the remaining-count markers are not found.
                message.obj = result;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 解析数据
     */
    public String parserMessageList(String result, UserBean mNowBean,ILogicNetData data,Map<String, String> map) {
    	// Stays null unless both remaining-count markers are found.
    	String massSendLeft=null;
    	try {
		// 1.读取标签
		Elements elements = DocmentTools.getTagElements(result, "script");
	    	// 2.循环标签，解析内容
		    if (elements != null) {
				for (Element element : elements) {
					// 获取消息列表的
					if (element.html().contains("wx.cgiData")) {
						String htmlCode = element.html();
							// 替换空格
							Pattern p = Pattern
									.compile("\\s*|\t|\r|\n");
							Matcher m = p.matcher(htmlCode);
							// The \s* alternative matches any whitespace run, so all whitespace is
							// stripped; the markers below are therefore written without spaces.
							htmlCode = m.replaceAll("");
							// 获取群发次数
							int massSendLeftIndex = htmlCode
									.indexOf("mass_send_left:can_verify_apply?'");
							  if (massSendLeftIndex != -1) {
								  int endMassSendLeftIndex = htmlCode.indexOf("'*1:0");
								  if(endMassSendLeftIndex!=-1){
									  // 33 is the length of the start marker, so the value starts
									  // right after its quote and ends before '*1:0, which is
									  // searched from the start of the text.
									  massSendLeft = htmlCode.substring(massSendLeftIndex+33,endMassSendLeftIndex);
								  }
							  }
							int statusIndex = htmlCode.indexOf("strategy_status:");
							  if (statusIndex != -1) {
								  int endstatusIndex = htmlCode.indexOf(",operation_seq");
								  if(endstatusIndex!=-1){
									    String code="";
									  	// 16 is the length of strategy_status:, so code is the
									  	// text between that marker and ,operation_seq.
									  	code= htmlCode.substring(statusIndex+16,endstatusIndex);
									    Map<String,String> respmap=new HashMap<String, String>();  
									    int indexs = htmlCode.indexOf("operation_seq:\"");
									    // 15 skips operation_seq: and its opening quote; the value
									    // runs up to the quote before ,gray_status.
									    String operation_seq = htmlCode.substring(indexs+15,htmlCode.indexOf("\",gray_status"));
									    respmap.put("code", code);
									    respmap.put("operation_seq", operation_seq);
									    // The callback fires only when both status markers exist.
									    data.callBackData(respmap);
								  }
							  }
						
				  }
				}
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
			return massSendLeft;
    }

}
