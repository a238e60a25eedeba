/*
 * Fetches one page of mass-send history on a background thread and hands the parsed message list
 * to ILogicNetData. The request headers, URL parameters and parsing markers all come from the
 * first stored rule of type masssendpage. The response is HTML; parseArticleListData pulls JSON
 * out of a script block and returns its msg_item entries. Results go back through a Handler, and
 * any failure after the request arrives as null.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HistoryrecordLogic {
	/**
	 * 群发历史请求
	 * @param iLogicNetData
	 * @param userBean 用户
	 * @param begin 开始
	 * @param count 当前页最大数
	 * @param context 上下文
	 */
	public void getArticleLists(final ILogicNetData iLogicNetData,final UserBean userBean,final int begin,final int count,Context context){
	    // Built on the calling thread, so that thread needs a Looper, such as the main thread;
	    // callBackData then runs there rather than on the worker.
	    final Handler loadHandler= new Handler(){
		     public void handleMessage(Message msg) {
		    	 super.handleMessage(msg);
		    	 iLogicNetData.callBackData(msg.obj);
		     };
	    };
		new Thread(){
			public void run() {
				Looper.prepare();
				// With a null user or no masssendpage rule, no message is sent and callBackData
				// never runs.
				if(userBean!=null){
					List<Map<String,String>> listrule=RuleDao.getlist("type","masssendpage");
					if(listrule!=null&&!listrule.isEmpty()){
						List<BasicNameValuePair> basicNameValuePair = new ArrayList<BasicNameValuePair>();
						Map<String,String> rules=JSONTool.getBaseRules(listrule.get(0), "head");
						if(rules!=null&&!rules.isEmpty()){
							for(String key:rules.keySet()){
								// For the Cookie entry the rule's value is used as the header name
								// and the header value is the current cookies, so a head rule
								// Cookie→X sends header X carrying those cookies.
								if("Cookie".equals(key)){
									basicNameValuePair.add(new BasicNameValuePair(rules.get(key), GetUserUtil.getCookies()));
								}else{
									basicNameValuePair.add(new BasicNameValuePair(key, rules.get(key)));
								}
							}
						}
						String url="";
						HttpResponse httpResponse = null;
						Map<String,String> paramMap=JSONTool.getBaseRules(listrule.get(0),"params");
						// Each params value is a literal prefix placed right before its number, so
						// begin=0 and count=10 give ...Parameters&<begin value>0&<count
						// value>10&<token value><token>&lang=zh_CN.
						url=listrule.get(0).get("url")+paramMap.get("Parameters")+"&"+paramMap.get("begin")+begin+"&"+paramMap.get("count")+count+"&"+paramMap.get("token")+userBean.getToken()+"&lang=zh_CN";
						httpResponse =HttpClientUtils.httpGet(url,basicNameValuePair, "");
						if (httpResponse != null) {
							try {
								Map<String,String> jsonhtml=JSONTool.getBaseRules(listrule.get(0),"jsonhtml");
								String str_result=EntityUtils.toString(httpResponse.getEntity());
								// Without jsonhtml markers the body cannot be parsed, so the
								// caller gets null.
								if(jsonhtml!=null&&!jsonhtml.isEmpty()){
									List<Map<String, String>> list=parseArticleListData(str_result,jsonhtml);
									Message msg=new Message();
									msg.obj=list;
									loadHandler.sendMessage(msg);
								}else{
									Message msg=new Message();
									msg.obj=null;
									loadHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg=new Message();
								msg.obj=null;
								loadHandler.sendMessage(msg);
							}catch(OutOfMemoryError e){
								Message msg=new Message();
								msg.obj=null;
								loadHandler.sendMessage(msg);
							}
						}else{
							Message msg=new Message();
							msg.obj=null;
							loadHandler.sendMessage(msg);
						}
					}
				}
			};
		}.start();
	}
	/**
	 * 用jsoup解析请求在界面上获取的js数据
	 * @param html 指html返回数据
	 * @param jsonhtml 标识查询的关键字
	 * @return 解析出的消息列表，失败时为null
	 */
	private List<Map<String, String>> parseArticleListData(String html, Map<String,String> jsonhtml) {
	  	String str_=null;
		if(html!=null){
			try {
				Elements tags =DocmentTools.getTagElements(html,"script");
				if(tags!=null){
					for (Element element : tags) {
						// The first script that contains the wxcgiData marker and yields non-empty
						// JSON is used; other scripts are skipped.
						if(element.html().contains(jsonhtml.get("wxcgiData"))){
							String  str_htmls=element.html();
							if(str_htmls!=null&&str_htmls.length()>0){
								// The pattern removes every whitespace character, so the markers
								// are matched against the compacted script.
								Pattern p = Pattern.compile("\\s*|\t|\r|\n");
								Matcher m = p.matcher(str_htmls);
								String str    = m.replaceAll("");
								// Takes the text from one character past the first start_sub to
								// the last start_end, then inside it from one character past sub_k
								// to sub_end. A missing end marker makes substring throw, which
								// ends in null.
								str_=str.substring(str.indexOf(jsonhtml.get("start_sub"))+1, str.lastIndexOf(jsonhtml.get("start_end")));
								String json=str_.substring(str_.indexOf(jsonhtml.get("sub_k"))+1, str_.indexOf(jsonhtml.get("sub_end")));
								if(json!=null&&!json.isEmpty()){
									Map<String, String> jsonStr =JSONTool.getJsonStr(json);
									// Parses the JSON and returns its msg_item entries as a list
									// of string maps.
									return JSONTool.getJsonStrArrayList(jsonStr,"msg_item");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}catch(OutOfMemoryError ex){
			}
		}
		return null;
	}
}
