/*
 * Parses an account's settings response into one object and, as side effects, stores its values in
 * SPAccounts and refreshes the current user's ticket. jsonToPublicNumSetBean reads base_resp,
 * user_info and the objects nested in setting_info. It maps service_type and is_wx_verify to
 * display labels and copies the status code and message into the inherited WXResultBean fields.
 * Every key is read with a throwing getter, and all reads come before any update. A response
 * missing any key or object therefore returns null and leaves the saved user and preferences as
 * they were.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号设置基本信息实体类
 */
public class PublicNumSetBean extends WXResultBean {

    /**
     * 公众号UFakeID
     */
    private String fakeId;
    /**
     * 账号凭证
     */
    private String tiket;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 微信号
     */
    private String wxNum;
    /**
     * 公众号类型【订阅号，企业号】
     */
    private String type;
    /**
     * 简介
     */
    private String introduce;
    /**
     * 认证情况【微信认证，未认证】
     */
    private String verifySituation;
    /**
     * 所在地址
     */
    private String address;
    /**
     * 主体名称
     */
    private String body;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 原始ID
     */
    private String originalId;
    /**
     * 头像剩余修改次数
     */
    private int headerModifyNum;
    /**
     * 昵称剩余修改次数
     */
    private int nickNameModifyNum;
    /**
     * 简介剩余修改次数
     */
    private int introduceModifyNum;
    /**
     * 邮箱剩余修改次数
     */
    private int emailModifyNum;

    public String getFakeId() {
        return fakeId;
    }

    public void setFakeId(String fakeId) {
        this.fakeId = fakeId;
    }

    /**
     * Ticket from base_resp.media_ticket; when parsed it is also written to SPAccounts under
     * "ticket", and to the current user only if non-empty.
     */
    public String getTiket() {
        return tiket;
    }

    public void setTiket(String tiket) {
        this.tiket = tiket;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWxNum() {
        return wxNum;
    }

    public void setWxNum(String wxNum) {
        this.wxNum = wxNum;
    }

    /**
     * Holds one of two fixed labels, or null when service_type was neither 1 nor 2.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getVerifySituation() {
        return verifySituation;
    }

    public void setVerifySituation(String verifySituation) {
        this.verifySituation = verifySituation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public int getHeaderModifyNum() {
        return headerModifyNum;
    }

    public void setHeaderModifyNum(int headerModifyNum) {
        this.headerModifyNum = headerModifyNum;
    }

    public int getNickNameModifyNum() {
        return nickNameModifyNum;
    }

    public void setNickNameModifyNum(int nickNameModifyNum) {
        this.nickNameModifyNum = nickNameModifyNum;
    }

    public int getIntroduceModifyNum() {
        return introduceModifyNum;
    }

    public void setIntroduceModifyNum(int introduceModifyNum) {
        this.introduceModifyNum = introduceModifyNum;
    }

    /**
     * Filled from bind_email.can_render, not from a key named as a count like the other three.
     */
    public int getEmailModifyNum() {
        return emailModifyNum;
    }

    public void setEmailModifyNum(int emailModifyNum) {
        this.emailModifyNum = emailModifyNum;
    }

    /**
     * 解析json拿到bean出入到SP
     */
    public static PublicNumSetBean jsonToPublicNumSetBean(String json) {
        // Created first but filled only after every value has been read; on a JSON failure it is
        // dropped and null is returned.
        PublicNumSetBean psb = new PublicNumSetBean();
        try {
            // Expected layout: base_resp, setting_info and user_info at the top, and nickname,
            // intro, location_info, contractor_info, bind_email and avatar inside setting_info;
            // getJSONObject throws if any is absent or not an object.
            JSONObject data = new JSONObject(json);
            JSONObject base_resp_data = data.getJSONObject("base_resp");
            JSONObject setting_info_data = data.getJSONObject("setting_info");
            JSONObject user_info_data = data.getJSONObject("user_info");
            JSONObject nickname_data = setting_info_data.getJSONObject("nickname");
            JSONObject intro_data = setting_info_data.getJSONObject("intro");
            JSONObject location_info_data = setting_info_data.getJSONObject("location_info");
            JSONObject contractor_info_data = setting_info_data.getJSONObject("contractor_info");
            JSONObject bind_email_data = setting_info_data.getJSONObject("bind_email");
            JSONObject avatar_data = setting_info_data.getJSONObject("avatar");

            String this_fakeId = user_info_data.getString("fake_id");
            String this_tiket = base_resp_data.getString("media_ticket");
            String this_nickName = nickname_data.getString("nickname");
            String this_wxNum = setting_info_data.getString("username");
            // Starts null and stays null for service_type values other than 1 and 2, e.g. 0; that
            // null then reaches setType and SPAccounts.
            String this_type = null;
            switch (user_info_data.getInt("service_type")) {
                case 1:
                    this_type = "订阅号";
                    break;
                case 2:
                    this_type = "企业号";
                    break;

                default:
                    break;
            }
            String this_introduce = intro_data.getString("signature");
            String this_verifySituation;
            // 微信认证为1
            if ("1".equals(user_info_data.getString("is_wx_verify"))) {
                this_verifySituation = "微信认证";
            } else {
                this_verifySituation = "未认证";
            }
            String this_address = location_info_data.getString("position");
            String this_body = contractor_info_data.getString("name");
            String this_email = bind_email_data.getString("account");
            String this_originalId = setting_info_data.getString("original_username");
            // Avatar and intro counts both come from a key named quota, the nickname count from
            // mod_nickname_remain_num, and the email count from can_render.
            int this_headerModifyNum = avatar_data.getInt("quota");
            int this_nickNameModifyNum = nickname_data.getInt("mod_nickname_remain_num");
            int this_introduceModifyNum = intro_data.getInt("quota");
            int this_emailModifyNum = bind_email_data.getInt("can_render");

            // The ret code and message from base_resp go into the WXResultBean part, so they
            // travel with the settings in the returned object.
            psb.setRet(base_resp_data.getInt("ret"));
            psb.setErr_msg(base_resp_data.getString("err_msg"));

            psb.setFakeId(this_fakeId);
            psb.setTiket(this_tiket);
            psb.setNickName(this_nickName);
            psb.setWxNum(this_wxNum);
            psb.setType(this_type);
            psb.setIntroduce(this_introduce);
            psb.setVerifySituation(this_verifySituation);
            psb.setAddress(this_address);
            psb.setBody(this_body);
            psb.setEmail(this_email);
            psb.setOriginalId(this_originalId);
            psb.setHeaderModifyNum(this_headerModifyNum);
            psb.setNickNameModifyNum(this_nickNameModifyNum);
            psb.setIntroduceModifyNum(this_introduceModifyNum);
            psb.setEmailModifyNum(this_emailModifyNum);
            // 更新正在操作的公众号的 ticket
            UserBean userBean = Constants.getUserBean();
            if (!TextUtils.isEmpty(this_tiket)) {// 只有当ticket有效时，才更新
                userBean.setTicket(this_tiket);
            }
            GetUserUtil.updateUser(userBean);

            // Unlike the user record, the ticket key here is written even when empty, and the type
            // key may receive null.
            SPAccounts.put("fakeId", this_fakeId);
            SPAccounts.put("ticket", this_tiket);
            SPAccounts.put("nickName", this_nickName);
            SPAccounts.put("wxNum", this_wxNum);
            SPAccounts.put("type", this_type);
            SPAccounts.put("introduce", this_introduce);
            SPAccounts.put("verifySituation", this_verifySituation);
            SPAccounts.put("address", this_address);
            SPAccounts.put("body", this_body);
            SPAccounts.put("email", this_email);
            SPAccounts.put("originalId", this_originalId);
            SPAccounts.put("headerModifyNum", this_headerModifyNum);
            SPAccounts.put("nickNameModifyNum", this_nickNameModifyNum);
            SPAccounts.put("introduceModifyNum", this_introduceModifyNum);
            SPAccounts.put("emailModifyNum", this_emailModifyNum);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return psb;
    }
}
