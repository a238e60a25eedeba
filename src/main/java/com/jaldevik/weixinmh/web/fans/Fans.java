/*
 * Fetches a public account's follower list and follower groups from the remote admin pages, stores
 * them, and fetches one follower's details. getFansList builds headers and a paged URL from the
 * first stored rule of type getContactManage, sends a GET and hands the body to parseFansData.
 * parseFansData cuts the group and user JSON arrays out of an inline script and turns them into
 * beans through getFansGroupList and getFansDataList. wechatGetFans calls getFansList page by
 * page, writes groups and the total to the database, and passes each page to FansLogic, stopping
 * early once an incremental sync finds nothing new. getFansDetailInfo posts one follower's id and
 * fills that bean from the JSON reply.
 */
package com.jaldevik.weixinmh.web.fans;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansBean;
import com.jaldevik.weixinmh.common.bean.FansGroupBean;
import com.jaldevik.weixinmh.common.bean.FansHolder;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.fans.FansGroupDB;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.logicdata.FansLogic;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no fields; every call reads the current user from GetUserUtil and builds its own request.
 */
public class Fans {

    /**
     * 根据条件获取粉丝
     */
    public FansHolder getFansList(int index, int count, Context context) {
        // This empty holder is returned when there is no user, no rule, no params rule, no
        // response or an empty body, so callers get a non-null result except on OutOfMemoryError.
        FansHolder fansHolder = new FansHolder();
        try {
            UserBean userBean = GetUserUtil.getUser();
            if (userBean != null) {
                // Only the first matching rule is used; it supplies the base URL and the head,
                // params, jsonhtml and jsondata rule maps.
                List<Map<String, String>> listRule = RuleDao.getlist("type",
                        "getContactManage");
                if (listRule != null && !listRule.isEmpty()) {
                    Map<String, String> headRules = JSONTool.getBaseRules(
                            listRule.get(0), "head");
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                    if (headRules != null && !headRules.isEmpty()) {
                        for (String key : headRules.keySet()) {
                            // The rule's Cookie and Referer values are not sent as given: the
                            // cookie is replaced by the stored session cookies and the referer
                            // gets the user's token appended. Other headers are copied unchanged.
                            if ("Cookie".equals(key)) {
                                headers.add(new BasicNameValuePair(key, GetUserUtil.getCookies()));
                            } else if ("Referer".equals(key)) {
                                String referStr = headRules.get(key) + userBean.getToken();
                                headers.add(new BasicNameValuePair(key, referStr));
                            } else {
                                headers.add(new BasicNameValuePair(key, headRules
                                        .get(key)));
                            }
                        }
                    }
                    Map<String, String> paramsRules = JSONTool.getBaseRules(
                            listRule.get(0), "params");
                    if (paramsRules != null && !paramsRules.isEmpty()) {
                        // The rule URL must end with the page-size parameter name, since count is
                        // appended directly; the params rule supplies the names of the page index,
                        // type and token parameters. E.g. count 10 and index 2 give
                        // ...10&<pageidx>=2&<type>=0&<token>=<user token>.
                        String url = listRule.get(0).get("url") + count
                                + "&" + paramsRules.get("pageidx") + "=" + index + "&"
                                + paramsRules.get("type") + "=0&"
                                + paramsRules.get("token") + "=" + userBean.getToken();
                        HttpResponse httpResponse = HttpClientUtils.httpGet(url, headers, "");
                        Log.i("getView", url);
                        if (httpResponse != null) {
                            String strEntity = EntityUtils.toString(httpResponse.getEntity());
                            Log.i("getView", strEntity);
                            if (strEntity != null && !strEntity.equals("")) {
                                Map<String, String> jsonHtmlRules = JSONTool.getBaseRules(listRule.get(0), "jsonhtml");
                                Map<String, String> jsonDataRules = JSONTool.getBaseRules(listRule.get(0), "jsondata");
                                fansHolder = parseFansData(strEntity, jsonHtmlRules, jsonDataRules);
                                // The request URL is kept on the holder; wechatGetFans reads it
                                // back and passes it to FansLogic.addFansList.
                                fansHolder.setTargetUrl(url);
                            }
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Out of memory yields null rather than an empty holder, which wechatGetFans treats as
            // a page with no data.
            return null;
        } catch (Exception e) {
            // Other failures are logged, and whatever holder was built so far is returned.
            e.printStackTrace();
        }
        return fansHolder;
    }

    /**
     * 同步粉丝
     */
    public int wechatGetFans(String wmid, Context context) {
        int newFansCount = 0;
        long lastSyncTime = 0;
        int count = 0;
        int page = 0;
        String url = null;
        FansHolder fansHolder = null;
        try {
            lastSyncTime = FansLogic.getFansWebSyncTime();
            // With no recorded sync time, the first sync reads pages of 200; later syncs read
            // pages of 10 because they stop at the first page with nothing new.
            if (lastSyncTime <= 0) {
                count = 200;
            } else {
                count = 10;
            }
            // Page 0 is fetched once here to learn the groups and the total; the loop below reuses
            // this holder for i == 0 instead of fetching it again.
            fansHolder = getFansList(0, count, context);
            if (fansHolder != null) {
                ArrayList<FansGroupBean> fansGroupList = fansHolder.getFansGroupBeans();
                if (fansGroupList != null && fansGroupList.size() > 0) {
                    for (int j = 0; j < fansGroupList.size(); j++) {
                        FansGroupDB.updateFansGroup(fansGroupList.get(j));
                    }
                }
                int totalAmount = fansHolder.getTotalAmount();
                url = fansHolder.getTargetUrl();
                UserBean user = GetUserUtil.getUser();
                // The total is saved on the user only when the first page got a non-empty reply,
                // since only then is the target URL set.
                if (user != null && url != null) {
                    user.setTotalPeople(totalAmount + "");
                    UserDB.updateUser(user);
                }
                // The page count is the total rounded up: 205 fans at 200 per page gives 2 pages,
                // exactly 200 gives 1, and a total of 0 gives no pages at all.
                if (totalAmount % count == 0) {
                    page = totalAmount / count;
                } else {
                    page = (totalAmount / count) + 1;
                }
            }
        } catch (OutOfMemoryError e) {
            // A failure before any page is stored returns 0 and skips the sync-time update at the
            // end.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        if (fansHolder != null) {
            try {
                for (int i = 0; i < page; i++) {
                    if (i > 0) {
                        // Later pages use the same page size; a null holder from an out-of-memory
                        // fetch just skips that page.
                        fansHolder = getFansList(i, count, context);
                    }
                    if (fansHolder != null) {
                        try {
                            ArrayList<FansBean> fansList = fansHolder.getFansBeans();
                            if (fansList != null && fansList.size() > 0) {
                                int j = FansLogic.addFansList(fansList, lastSyncTime, url, wmid);
                                // On an incremental sync, a page that adds no new fans ends the
                                // loop; on a first sync, every page is walked.
                                if (lastSyncTime > 0 && j == 0) {
                                    break;
                                }
                                newFansCount = newFansCount + j;
                            }
                        } catch (Exception e) {
                            // a page that fails to store is skipped
                        }
                    }
                }
                // Both timestamps are set here only when the page loop finishes without throwing.
                FansLogic.setServiceFansRunTime(System.currentTimeMillis());
                FansLogic.setFansWebSyncTime(System.currentTimeMillis());
            } catch (OutOfMemoryError e) {
                // keep the fans synced so far
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The web sync time is set again here, so it also advances when the first fetch returned
        // null or the loop threw.
        FansLogic.setFansWebSyncTime(System.currentTimeMillis());
        // Runs on every path that gets this far, even when no fans were stored.
        FansMessageLogic.updateFansMessageValue();
        return newFansCount;
    }

    /**
     * 获取粉丝详细信息
     */
    public FansBean getFansDetailInfo(FansBean fansBean, Context context) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        try {
            UserBean userBean = GetUserUtil.getUser();
            if (userBean != null) {
                // The cookie is built from the user's slave session values, not from the stored
                // cookie string used for the list request.
                String cookieStr = "slave_sid=" + userBean.getSlaveSid()
                        + "; slave_user=" + userBean.getSlaveUser();
                headers.add(new BasicNameValuePair("Cookie", cookieStr));
                headers.add(new BasicNameValuePair("Content-Type", "text/html; charset=utf-8"));
                String refer = "https://mp.weixin.qq.com/cgi-bin/contactmanage?t=user/index"
                        + "&pagesize=" + "10" + "&pageidx=" + "0" + "&type=0&" + "token=" + userBean.getToken() + "&lang=zh_CN";
                headers.add(new BasicNameValuePair("Referer", refer));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("t", "ajax-getcontactinfo"));
                params.add(new BasicNameValuePair("ajax", "1"));
                params.add(new BasicNameValuePair("lang", "zh_CN"));
                params.add(new BasicNameValuePair("f", "json"));
                params.add(new BasicNameValuePair("random", "0.5987898814895093"));
                params.add(new BasicNameValuePair("token", userBean.getToken()));
                // The follower is identified by its FID, which the list parse filled from the
                // rule-mapped id field.
                params.add(new BasicNameValuePair("fakeid", fansBean.getFID()));
                HttpResponse httpResponse = HttpClientUtils.httpPost("https://mp.weixin.qq.com/cgi-bin/getcontactinfo",
                        headers, params);
                if (httpResponse != null) {
                    String strEntity = EntityUtils.toString(httpResponse.getEntity());
                    // An empty body returns null, while a non-success reply or an exception
                    // returns the bean as passed in or partly filled, so callers must handle both
                    // outcomes.
                    if (strEntity == null || strEntity.equals("")) {
                        return null;
                    }
                    JSONObject contactObject = new JSONObject(strEntity);
                    // getJSONObject and getString throw when a key is missing; the catch below
                    // then returns the bean as it stood at that point.
                    JSONObject baseResp = contactObject.getJSONObject("base_resp");
                    String ret = baseResp.getString("ret");
                    String err_msg = baseResp.getString("err_msg");
                    if (ret != null && err_msg != null && ret.equals("0") && err_msg.equals("ok")) {
                        JSONObject contactInfo = contactObject.getJSONObject("contact_info");
                        // FakeID is set to the account's own id from Constants; the follower's own
                        // id from fake_id goes into FID below.
                        fansBean.setFakeID(Constants.UserFakeID + "");
                        if (contactInfo != null && contactInfo.length() > 0) {
                            fansBean.setFID("" + contactInfo.get("fake_id"));
                            fansBean.setGroupID("" + contactInfo.get("group_id"));
                            // AddTime is the local time of this fetch in whole seconds, e.g.
                            // 1700000000123 ms becomes "1700000000".
                            fansBean.setAddTime("" + System.currentTimeMillis() / 1000);
                            // Each JSON value, including numbers, is turned into a string, and
                            // JSON null becomes an empty string.
                            fansBean.setNickName(jsonText(contactInfo, "nick_name"));
                            fansBean.setRemarkName(jsonText(contactInfo, "remark_name"));
                            fansBean.setUserName(jsonText(contactInfo, "user_name"));
                            fansBean.setSignature(jsonText(contactInfo, "signature"));
                            fansBean.setCity(jsonText(contactInfo, "city"));
                            fansBean.setProvince(jsonText(contactInfo, "province"));
                            fansBean.setCountry(jsonText(contactInfo, "country"));
                            fansBean.setGender(jsonText(contactInfo, "gender"));
                        }
                        // Marked as fetched only when the reply reported success.
                        fansBean.setIsGetDetail("Y");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fansBean;
    }

    /**
     * Reads one key of the contact object as text for getFansDetailInfo; a missing key throws
     * JSONException, which aborts filling the rest of the bean, and a number such as 1 comes back
     * as "1".
     */
    private static String jsonText(JSONObject object, String key) throws JSONException {
        Object value = object.get(key);
        return value == JSONObject.NULL ? "" : "" + value;
    }

    /**
     * 处理返回的粉丝列表数据
     */
    private FansHolder parseFansData(String fansData, Map<String, String> jsonHtmlRules, Map<String, String> jsonDataRules) {
        // Comes back empty or partly filled when no script matches or a parse step fails, because
        // errors here are only logged.
        FansHolder fansHolder = new FansHolder();
        try {
            Elements es = DocmentTools.getTagElements(fansData, "script");
            if (es != null) {
                for (Element element : es) {
                    // Only scripts containing the wx.cgiData assignment are processed; if several
                    // match, later ones overwrite the holder's values.
                    if (element.html().contains("wx.cgiData")) {
                        String scriptJS = "";
                        if (element.html() != null) {
                            // All whitespace is stripped first, so the markers below match
                            // regardless of spacing; e.g. "wx.cgiData = {" becomes "wx.cgiData={".
                            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                            Matcher m = p.matcher(element.html());
                            scriptJS = m.replaceAll("");
                        }
                        int startIndex = scriptJS.indexOf("wx.cgiData={");
                        if (startIndex != -1) {
                            int endIndex = scriptJS.indexOf(";seajs.use");
                            if (endIndex != -1) {
                                // The object text runs from just after "wx.cgiData=" up to the
                                // ";seajs.use" that follows it.
                                String groupListStr = scriptJS.substring(startIndex + "wx.cgiData=".length(), endIndex);
                                // The first "}]," closes the group list, so json1 takes the text
                                // after "group_list:" up to and including that "}]".
                                int index1 = groupListStr.indexOf("}],");
                                String json1 = groupListStr.substring(groupListStr.indexOf("group_list:") + "group_list:".length(), index1 + 2);
                                // The text past that comma is searched the same way: json2 is the
                                // array after "user_list:" up to and including the first "}]" in
                                // it.
                                String groupDataStr = groupListStr.substring(index1 + 3);
                                String json2 = groupDataStr.substring(groupDataStr.indexOf("user_list:") + "user_list:".length(),
                                        groupDataStr.indexOf("}],") + 2);
                                int total = 0;
                                String count = "0";
                                try {
                                    // The total is taken from the last totalCount in the remaining
                                    // text and ends at the last "'*1"; e.g. totalCount:'205'*1
                                    // yields "205".
                                    int idx = groupDataStr.lastIndexOf("totalCount");
                                    if (idx != -1) {
                                        int endIdx = groupDataStr.lastIndexOf("'*1");
                                        if (endIdx != -1) {
                                            // skip "totalCount:'" up to the closing "'*1"
                                            count = groupDataStr.substring(idx + "totalCount".length() + 2, endIdx);
                                        }
                                    }
                                    // A non-numeric count throws NumberFormatException here, which
                                    // also skips filling the groups and fans.
                                    if (!count.equals("")) {
                                        total = Integer.parseInt(count);
                                        fansHolder.setTotalAmount(total);
                                    }
                                    Gson gson = new Gson();
                                    JSONArray groupArray = new JSONArray(json1);
                                    // Both arrays are mapped with jsonDataRules, whose values name
                                    // the JSON keys to read for each field.
                                    ArrayList<FansGroupBean> groupList = getFansGroupList(groupArray, jsonDataRules);
                                    fansHolder.setFansGroup(groupList);
                                    JSONArray fansArray = new JSONArray(json2);
                                    ArrayList<FansBean> fansList = getFansDataList(fansArray, jsonDataRules);
                                    fansHolder.setFans(fansList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fansHolder;
    }

    /**
     * 获取粉丝列表
     */
    public ArrayList<FansBean> getFansDataList(JSONArray fansArray, Map<String, String> jsonHtmlRules) {
        // The map's values are the JSON key names for id, group_id, nick_name and remark_name;
        // each value read is concatenated into a string, so a number 3 becomes "3".
        ArrayList<FansBean> fansList = new ArrayList<FansBean>();
        try {
            // A missing key or a non-object entry throws and ends the loop, but the fans read
            // before it are still returned.
            for (int i = 0; i < fansArray.length(); i++) {
                JSONObject myData = fansArray.getJSONObject(i);
                FansBean fansInfo = new FansBean();
                fansInfo.setFID(myData.get(jsonHtmlRules.get("id")) + "");
                fansInfo.setGroupID(myData.get(jsonHtmlRules.get("group_id")) + "");
                fansInfo.setNickName(myData.get(jsonHtmlRules.get("nick_name")) + "");
                fansInfo.setRemarkName(myData.get(jsonHtmlRules.get("remark_name")) + "");
                fansList.add(fansInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fansList;
    }

    /**
     * 获取分组列表
     */
    public ArrayList<FansGroupBean> getFansGroupList(JSONArray fansArray, Map<String, String> jsonHtmlRules) {
        // Each group is tagged with the account's own id from Constants as its FakeID; id, name
        // and cnt key names come from the rule map.
        ArrayList<FansGroupBean> fansGroupList = new ArrayList<FansGroupBean>();
        try {
            // Stops at the first entry that fails to read, keeping the groups already collected.
            for (int i = 0; i < fansArray.length(); i++) {
                JSONObject myData = fansArray.getJSONObject(i);
                FansGroupBean fansGroupInfo = new FansGroupBean();
                fansGroupInfo.setFakeID(Constants.UserFakeID + "");
                fansGroupInfo.setGID(myData.get(jsonHtmlRules.get("id")) + "");
                fansGroupInfo.setName(myData.get(jsonHtmlRules.get("name")) + "");
                fansGroupInfo.setCnt(myData.get(jsonHtmlRules.get("cnt")) + "");
                fansGroupList.add(fansGroupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fansGroupList;
    }
}
