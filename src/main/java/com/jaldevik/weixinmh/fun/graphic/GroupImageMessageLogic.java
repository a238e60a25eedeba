/*
 * Fetches the account's multi-article message list and mass-sends a chosen article through the
 * mp.weixin.qq.com web endpoints, using the logged-in user's token and cookies. Both public entry
 * points create a Handler on the calling thread, do their network work on a new thread, and pass
 * results back to ILogicNetData through that Handler, so callbacks run on the caller's thread.
 * Request headers and parameters come from stored rules read with RuleDao; JSONTool.getBaseRules
 * picks out the "head", "params" and "jsonhtml" sections. parserMessageList turns the downloaded
 * page into key/value maps, and getID supplies random request ids for the send.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*****
 *
 * 选择图文消息解析类
 *
 ******/
public class GroupImageMessageLogic {

    /*******
     *  下载多图文列表数据
     * @param ilogicNetData 数据返回接口
     *
     ******/
    public static void getGroupImageMessageNet(final ILogicNetData ilogicNetData, final Context context){
        // The no-argument Handler binds to the Looper of the calling thread, so this method must
        // be called from a thread that has one, such as the UI thread; callBackData then runs
        // there and not on the worker thread.
        final Handler loadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ilogicNetData.callBackData(msg.obj);// 数据回调接口
            }
        };
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                UserBean user = GetUserUtil.getUser();// 获取登录用户
                if(user != null){
                    // 读取规则
                    List<Map<String, String>> ruleMap = RuleDao.getlist("type", "appmsgList");
                    if (ruleMap == null || ruleMap.isEmpty()) {
                        // Returning here, or when user is null, first sends a null callback so
                        // the caller is told.
                        Message message = new Message();
                        message.obj = null;
                        loadHandler.sendMessage(message);
                        return;
                    }
                    // 获取基础规则里面的head规则
                    Map<String, String> rule = JSONTool.getBaseRules(ruleMap.get(0), "head");
                    // 获取http请求里面的参数
                    List<NameValuePair> headParams = new ArrayList<NameValuePair>();
                    if(rule != null && !rule.isEmpty()){
                        for(String key : rule.keySet()){
                            // Each head rule maps a header name to a value, with two special
                            // cases: for "Cookie" the rule's value becomes the header name and the
                            // session cookies its value, and for "Referer" the user's token is
                            // appended to the rule value, so a rule value ending in "token=" with
                            // token "123" gives a Referer ending in "token=123".
                            if("Cookie".equals(key)){
                                headParams.add(new BasicNameValuePair(rule.get(key), GetUserUtil.getCookies()));
                            }else if("Referer".equals(key)){
                                headParams.add(new BasicNameValuePair(key, rule.get(key) + user.getToken()));
                            }else{
                                headParams.add(new BasicNameValuePair(key, rule.get(key)));
                            }
                        }
                    }
                    // 获取基础规则里面的params规则
                    rule = JSONTool.getBaseRules(ruleMap.get(0), "params");
                    String url = "";
                    // Without a params rule the URL stays empty; with one, the token is appended
                    // to the paramsurl value.
                    if(rule != null && !rule.isEmpty()){
                        url = rule.get("paramsurl") + user.getToken();
                    }
                    // 通过下载工具类下载数据
                    HttpResponse res = WeChatLoader.httpGet(url, headParams);
                    if(res != null){
                        try{
                            // 获取基础规则里面的jsonhtml规则
                            Map<String, String> jsonhtml = JSONTool.getBaseRules(ruleMap.get(0), "jsonhtml");
                            // The whole body is read into one String before parsing, and the
                            // jsonhtml rule supplies the markers parserMessageList searches for.
                            List<Map<String, Object>> listV = parserMessageList(EntityUtils.toString(res.getEntity()), jsonhtml);
                            if(listV != null && !listV.isEmpty()){
                                // Only entries whose key is "item" and whose value is a JSONArray
                                // are passed on, one callback per such entry, so a page with no
                                // such entry produces no callback and a page with several produces
                                // several.
                                for(int i = 0; i < listV.size(); i++){
                                    Map<String, Object> map = listV.get(i);
                                    if(map.containsKey("item") && map.get("item") instanceof JSONArray){
                                        List<Map<String, String>> listMessage = JSONTool.getJsonArrayList(map, "item");
                                        Message message = new Message();
                                        message.obj = listMessage;// 列表
                                        loadHandler.sendMessage(message);
                                    }
                                }
                            }
                        }catch(Exception e){
                            Message message = new Message();
                            message.obj = null;
                            loadHandler.sendMessage(message);
                        }catch(OutOfMemoryError e){
                        }
                    }else{
                        Message message = new Message();
                        message.obj = null;
                        loadHandler.sendMessage(message);
                    }
                }else{
                    Message message = new Message();
                    message.obj = null;
                    loadHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**********
     * 图文列表解析类
     * @param html 解析数据
     * @param jsonhtml 规则
     * @return 图文数据列表
     *
     ***********/
    public static List<Map<String, Object>> parserMessageList(String html, Map<String, String> jsonhtml){
        // Entries are added as they are found, so an exception partway through keeps those already
        // added, and when nothing matches the result is an empty list rather than null.
        List<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();// 返回结果
        try {
            Elements elements = DocmentTools.getTagElements(html, "script");
            if(elements != null){
                for(Element element : elements){
                    // A script block qualifies only if its text contains both the rule's wxcgiData
                    // marker and "file_cnt"; every qualifying block adds its entries, so two
                    // matching blocks add both sets.
                    if(element.html().contains(jsonhtml.get("wxcgiData")) && element.html().contains("file_cnt")){
                        int index = element.html().indexOf(jsonhtml.get("wxcgiDatacount"));// 大图文列表所在位置
                        // The JSON text runs from a fixed offset of 20 characters up to the first
                        // occurrence of the wxcgiDatacount marker; if that marker is absent,
                        // indexOf gives -1, substring throws, and the catch below returns the list
                        // as built so far.
                        String ss = element.html().substring(20, index);// JOSN数据
                        JSONObject jo = new JSONObject(ss);// 创建JOSN
                        Iterator<String> it = jo.keys();// 获取JOSN key
                        // Each top-level key becomes its own single-entry map, so
                        // {"item":[...],"file_cnt":{...}} yields two maps, one per key, in the
                        // JSONObject's key order.
                        while(it.hasNext()){
                            String imkey = it.next();// JOSN key
                            Object value = jo.get(imkey);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put(imkey, value);
                            listV.add(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }catch(OutOfMemoryError e){
        }
        return listV;
    }

    /*******
     *    群发图文消息
     *
     * @param appmsgid 大图文编号
     * @param code 请求参数code
     * @param seq 请求参数operation_seq
     * @param ilogicnetData 数据返回接口
     *
     ******/
    public static void wechatMass(final String appmsgid, final String code, final String seq, final ILogicNetData ilogicnetData, final Context context){
        try {
            // As in getGroupImageMessageNet, the Handler belongs to the calling thread's Looper;
            // here the callback receives a String: the body of the final send response, or "" on
            // failure.
            final Handler loadHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ilogicnetData.callBackData(msg.obj);
                }
            };
            new Thread(){


                @Override
                public void run() {
                    UserBean user = GetUserUtil.getUser();// 获取登录用户
                    Looper.prepare();
                    // With no logged-in user nothing is sent and no callback is made.
                    if(user != null){
                        try {
                            // The first POST goes to the get_appmsg_copyright_stat action for the
                            // chosen appmsgid; its only product here is the "list" value kept in
                            // value for the send step.
                            String url = "https://mp.weixin.qq.com/cgi-bin/masssend?action=get_appmsg_copyright_stat&token=" + user.getToken() + "&lang=zh_CN";

                            List<NameValuePair> headParams = new ArrayList<NameValuePair>();
                            headParams.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));// cookies
                            headParams.add(new BasicNameValuePair("Content-Type", "text/html; charset=UTF-8"));
                            headParams.add(new BasicNameValuePair("Referer", url));
                            // 请求参数
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("type", "10"));
                            params.add(new BasicNameValuePair("lang", "zh_CN"));
                            params.add(new BasicNameValuePair("random", Math.random() + ""));
                            params.add(new BasicNameValuePair("f", "json"));
                            params.add(new BasicNameValuePair("ajax", "1"));
                            params.add(new BasicNameValuePair("appmsgid", appmsgid));// 大图文消息编号
                            params.add(new BasicNameValuePair("first_check", "1"));
                            params.add(new BasicNameValuePair("token", user.getToken()));

                            HttpResponse res = WeChatLoader.httpPost(url, headParams, params);// 发送数据
                            // value stays empty unless a ret of 154008 comes back with a list,
                            // either at once or after the retry below; an empty value later
                            // selects direct_send=1 instead of list plus reprint_confirm=1.
                            String value = "";
                            if(res != null){
                                String html = EntityUtils.toString(res.getEntity());
                                if(html != null){
                                    Map<String, String> map = JSONTool.getMapWxJson(html);
                                    if(map != null && !map.isEmpty()){
                                        // A ret of 154011 triggers one retry with first_check set
                                        // to 0; any ret other than 154011 or 154008 leaves value
                                        // empty and goes straight on to the send.
                                        if("154011".equals(map.get("ret"))){
                                            // 以first_check=0重新请求
                                            params.remove(6);
                                            params.add(new BasicNameValuePair("first_check", "0"));
                                            res = WeChatLoader.httpPost(url, headParams, params);
                                            if(res != null){
                                                map = JSONTool.getMapWxJson(EntityUtils.toString(res.getEntity()));// 解析返回JOSN数据
                                                if(map != null && !map.isEmpty()){
                                                    if("154008".equals(map.get("ret"))){
                                                        if(map.containsKey("list")){
                                                            value = map.get("list");
                                                        }
                                                    }else if("154009".equals(map.get("ret"))){
                                                    }
                                                }
                                            }
                                        }else if("154008".equals(map.get("ret"))){
                                            if(map.containsKey("list")){
                                                value = map.get("list");
                                            }
                                        }else if("154009".equals(map.get("ret"))){
                                        }
                                    }
                                }
                            }
                            // 读取规则
                            List<Map<String, String>> ruleMap = RuleDao.getlist("type", "getImageMesssen");
                            if (ruleMap == null || ruleMap.isEmpty()) {
                                return;
                            }
                            Map<String, String> rule = JSONTool.getBaseRules(ruleMap.get(0), "head");

                            // 获取http请求里面的参数
                            headParams = new ArrayList<NameValuePair>();
                            if(rule != null && !rule.isEmpty()){
                                for(String key : rule.keySet()){
                                    if("Cookie".equals(key)){
                                        headParams.add(new BasicNameValuePair(rule.get(key), GetUserUtil.getCookies()));
                                    }else if("Referer".equals(key)){
                                        headParams.add(new BasicNameValuePair(key, rule.get(key) + user.getToken()));
                                    }else{
                                        headParams.add(new BasicNameValuePair(key, rule.get(key)));
                                    }
                                }
                            }


                            /*******
                             *
                             *  微信群发
                             *
                             *
                             ******/
                            url = "https://mp.weixin.qq.com/cgi-bin/masssend?t=ajax-response&req_need_vidsn=1&add_tx_video=1&token=" + user.getToken() + "&lang=zh_CN";
                            // The params rule maps each logical key to a form field: for token,
                            // appmsgid, operation_seq and code the rule value is the field name
                            // and the runtime value fills it; operation_seq and code are sent only
                            // when non-empty; t and enablecomment are left out; random, when
                            // present, gets a new number; any other key is sent as key=rule value.
                            rule = JSONTool.getBaseRules(ruleMap.get(0), "params");
                            params = new ArrayList<NameValuePair>();
                            if(rule != null && !rule.isEmpty()){
                                for(String key : rule.keySet()){
                                    if("token".equals(key)){
                                        params.add(new BasicNameValuePair(rule.get(key), user.getToken()));
                                    }else if("appmsgid".equals(key)){
                                        params.add(new BasicNameValuePair(rule.get(key), appmsgid));
                                    }else if("operation_seq".equals(key)){
                                        if(seq == null || seq.length() <= 0){
                                        }else{
                                            params.add(new BasicNameValuePair(rule.get(key), seq));
                                        }
                                    }else if("code".equals(key)){
                                        if(code == null || code.length() <= 0){
                                        }else{
                                            params.add(new BasicNameValuePair(rule.get(key), code));
                                        }
                                    }else if("t".equals(key)){
                                    }else if("random".equals(key)){
                                        params.add(new BasicNameValuePair("random", Math.random() + ""));
                                    }else if("enablecomment".equals(key)){
                                    }else{
                                        params.add(new BasicNameValuePair(key, rule.get(key)));
                                    }
                                }
                            }
                            // Exactly one of two modes is added: direct_send=1 when the first
                            // check gave no list, or the returned list with reprint_confirm=1.
                            if(value == null || value.length() <= 0){
                                params.add(new BasicNameValuePair("direct_send", "1"));
                            }else{
                                params.add(new BasicNameValuePair("list", value));
                                params.add(new BasicNameValuePair("reprint_confirm", "1"));
                            }
                            // req_time is the current epoch milliseconds and req_id a fresh
                            // 32-character string from getID, so every send carries new values.
                            params.add(new BasicNameValuePair("req_time", System.currentTimeMillis() + ""));
                            params.add(new BasicNameValuePair("req_id", getID(32)));
                            res = WeChatLoader.httpPost(url, headParams, params);
                            if(res != null){
                                Message msg = new Message();
                                // The raw response body goes to the callback as a String. No
                                // response, or one that cannot be read, sends an empty String.
                                msg.obj = EntityUtils.toString(res.getEntity());
                                loadHandler.sendMessage(msg);
                            }else{
                                loadHandler.sendMessage(Message.obtain(loadHandler, 0, ""));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            loadHandler.sendMessage(Message.obtain(loadHandler, 0, ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                            loadHandler.sendMessage(Message.obtain(loadHandler, 0, ""));
                        }
                    }
                }
            }.start();
        } catch(OutOfMemoryError e){
        }

    }

    /*******
     * 生成指定长度的随机字符串
     * @param len 长度
     * @return 随机字符串
     *
     ******/
    private static String getID(int len) {
        // Each of the len characters is drawn independently and uniformly from the 62 letters and
        // digits below, so getID(32) returns 32 such characters; a len of 0 or less skips the loop
        // and returns "".
        String string = "";
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        for(int i = 0; len > i; i++){
            char c = str.charAt(random.nextInt(str.length()));
            string += c;
        }
        return string;
    }
}
