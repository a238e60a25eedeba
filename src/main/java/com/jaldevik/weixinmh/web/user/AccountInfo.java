/*
 * Fetches the account settings page using a request rule loaded from the rule store, parses
 * labelled fields out of its HTML into a JSON object, and saves that object to the local account
 * table. The upload helpers download the avatar or QR code through AccountImgAndCode, save it
 * under a name derived from the fakeid, and start an upload of that file. The upload helpers call
 * GetUserUtil.getUser themselves, so they depend on the same stored session as getAccountInfo.
 */
package com.jaldevik.weixinmh.web.user;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.html.HTMLSpirit;
import com.jaldevik.weixinmh.common.tool.imagetools.UserImageUpload;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.db.user.AccountInfoDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 获取公众号信息
 */
public class AccountInfo {

    /**
     * Returns null when there is no user or no "getUserAnalyze" rule, an empty object when the
     * request yields no response, and otherwise the parsed result, which is null if the page had
     * no setting items.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static JSONObject getAccountInfo(Context context) {
        UserBean bean = GetUserUtil.getUser();
        if (null == bean) {
            return null;
        }
        JSONObject json = new JSONObject();
        // The rule type used to look up the request template; only the first matching rule is
        // used.
        String groupList = "getUserAnalyze";
        List<Map<String, String>> groupMap = RuleDao
                .getlist("type", groupList);
        if (null == groupMap || groupMap.isEmpty()) {
            return null;
        }
        Map<String, String> fansMap = groupMap.get(0);
        // Extracts the "head" part of the rule as header name/value pairs for the request.
        Map<String, String> map = JSONTool.getBaseRules(fansMap,
                "head");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if ((null != map) && (!map.isEmpty())) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Cookie 规则的值是请求头名称
                if ("Cookie".equals(key)) {
                    params.add(new BasicNameValuePair(map.get(key), GetUserUtil.getCookies()));
                } else {
                    params.add(new BasicNameValuePair(key, map.get(key)));
                }
            }
        }
        String url = (String) fansMap.get("url");
        // The token is appended straight onto the rule URL, so that URL must already end with "?"
        // or "&".
        String baseUrl = "token=" + bean.getToken();
        HttpResponse response = HttpClientUtils.httpGet(url + baseUrl, params, "");
        if (null == response) {
            return json;
        }
        String detailHtml;
        try {
            detailHtml = EntityUtils.toString(response.getEntity());
            json = parseAccountInfo(detailHtml);
            // UI_FakeID comes from Constants, not from the page; the database is only updated when
            // parsing found at least one item.
            if (json != null) {
                json.put("UI_FakeID", Constants.wxFakeID);
                AccountInfoDB.updateAccount(json);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e1) {
        }
        return json;
    }

    /**
     * When there is no user, getAccountHeadImg returns null, so nothing is saved or uploaded.
     * Otherwise the bitmap is saved under the fakeid, and the file fakeid.jpeg under
     * PhotoUtil.pictureURl is uploaded with the tag "headImage".
     */
    public static void uploadUserImage() {
        try {
            AccountImgAndCode ab = new AccountImgAndCode();
            UserBean userBean = GetUserUtil.getUser();

            Bitmap bm = ab.getAccountHeadImg();
            // Any failure while saving or uploading is caught here, so callers never see an error
            // from this method.
            if (bm != null) {
                PhotoUtil.savePhotoBitmap(bm, userBean.getFakeId());
                String fileName = userBean.getFakeId() + ".jpeg";
                UserImageUpload.startUploadPhoto(
                        userBean.getFakeId(), fileName, PhotoUtil.pictureURl
                                + fileName, "headImage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }

    }

    /**
     * Same steps as the avatar upload, but the name is prefixed with "QR" (F gives QRF.jpeg) and
     * the tag is "QRCode".
     */
    public static void uploadUserQRCode() {
        try {
            AccountImgAndCode ab = new AccountImgAndCode();
            UserBean userBean = GetUserUtil.getUser();

            Bitmap bm = ab.getAccountCode();
            if (bm != null) {
                PhotoUtil.savePhotoBitmap(bm, "QR" + userBean.getFakeId());
                String fileName = "QR" + userBean.getFakeId() + ".jpeg";
                UserImageUpload.startUploadPhoto(
                        userBean.getFakeId(), fileName, PhotoUtil.pictureURl
                                + fileName, "QRCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }

    }

    /**
     * 解析公众号设置页面中的账号信息
     *
     * @param html
     * @return json
     */
    public static JSONObject parseAccountInfo(String html) {
        // Stays null unless at least one account_setting_item is found, so both a missing main_bd
        // block and an empty one give null.
        JSONObject json = null;
        try {
            Document doc = Jsoup.parse(html);
            // Only the first main_bd element is searched; its inner HTML is parsed again so the
            // class lookup stays inside that block.
            Elements bodyRight = doc.getElementsByClass("main_bd");
            Elements information = new Elements();
            if (bodyRight.size() > 0) {
                doc = Jsoup.parse(bodyRight.get(0).html());
                information = doc.getElementsByClass("account_setting_item");
            }
            if (information.size() > 0) {
                json = new JSONObject();
                for (int i = 0; i < information.size(); i++) {
                    // Each item is re-parsed on its own, and its raw HTML is kept in temp so the
                    // h4 label can be matched as plain text.
                    String temp = information.get(i).html();
                    doc = Jsoup.parse(temp);
                    Elements contentTemp = doc.getElementsByClass("meta_content");
                    if (contentTemp.size() > 0) {
                        // Only the first meta_content in an item is used, with its tags stripped
                        // to plain text.
                        String content = HTMLSpirit.delHTMLTag(contentTemp.get(0).html());
                        // The branches are tried in order and the first label found wins; an item
                        // with an unknown label is skipped, and an error in one item skips only
                        // that item.
                        try {
                            if (temp.contains("<h4>名称</h4>")) {
                                json.put("UI_Name", content);
                            } else if (temp.contains("<h4>登录邮箱</h4>")) {
                                json.put("UI_Email", content);
                            } else if (temp.contains("<h4>原始ID</h4>")) {
                                json.put("UI_SourceID", content);
                            } else if (temp.contains("<h4>微信号</h4>")) {
                                json.put("UI_WXName", content);
                            } else if (temp.contains("<h4>隐私设置</h4>")) {
                                // Removes the explanatory note from the privacy setting text so
                                // that only the setting value is kept.
                                content = content.replaceAll("（是否允许用户通过昵称搜到该帐号,但通过id和二维码可以搜到）", "").trim();
                                json.put("UI_Secret", content);
                            } else if (temp.contains("<h4>类型</h4>")) {
                                json.put("UI_WXType", content);
                            } else if (temp.contains("<h4>认证情况</h4>")) {
                                json.put("UI_Certification", content);
                            } else if (temp.contains("<h4>微信认证资料</h4>")) {
                                json.put("UI_CertificationInfo", content);
                            } else if (temp.contains("<h4>所在地址</h4>")) {
                                json.put("UI_Area", content);
                            } else if (temp.contains("<h4>介绍</h4>")) {
                                json.put("UI_Introduce", content);
                            } else if (temp.contains("<h4>腾讯微博</h4>")) {
                                content = content.replaceAll("\n绑定腾讯微博后，你可以将群发的消息同步到腾讯微博。", "");
                                json.put("UI_QQWeibo", content);
                            } else if (temp.contains("<h4>头像</h4>")) {
                                // The avatar and QR items keep the src of their first image rather
                                // than the text; without an img, no key is written.
                                doc = Jsoup.parse(contentTemp.get(0).html());
                                Elements imgSrc = doc.select("img[src]");
                                if (imgSrc.size() > 0) {
                                    String QRCodeUrl = imgSrc.get(0).attr("src");
                                    json.put("UI_HeadImage", QRCodeUrl);
                                }
                            } else if (temp.contains("<h4>二维码</h4>")) {
                                doc = Jsoup.parse(contentTemp.get(0).html());
                                Elements imgSrc = doc.select("img[src]");
                                if (imgSrc.size() > 0) {
                                    String QRCodeUrl = imgSrc.get(0).attr("src");
                                    json.put("UI_QRCode", QRCodeUrl);
                                }
                            }
                        } catch (Exception e) {
                            // Per-item failures are logged and the loop moves on to the next item.
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        // Holds whatever keys were collected before any outer exception, or null.
        return json;
    }

}
