/*
 * Nested holders for a paged message-list response. The outer object carries a status block and a
 * page block; the page block carries a nick name and an items wrapper, and that wrapper holds the
 * list of message items. A caller reaches one message by walking getPage_info, then getMsg_items,
 * then getMsg_item, and any level can be null if it was never set, so each step needs a null
 * check. All nested classes are static, so each can be created without an outer instance.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

public class MessageListBean {

    /**
     * Status part of the response; it is null until set, and nothing here checks its code before
     * the page data is read.
     */
    private BaseRespBean base_resp;
    private PageInfoBean page_info;

    public BaseRespBean getBase_resp() {
        return base_resp;
    }

    public void setBase_resp(BaseRespBean base_resp) {
        this.base_resp = base_resp;
    }

    public PageInfoBean getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfoBean page_info) {
        this.page_info = page_info;
    }

    /**
     * Status block holding a text message and an int code.
     */
    public static class BaseRespBean {

        private String err_msg;
        /**
         * An unset code reads as 0, which cannot be told apart from a 0 that was actually set.
         */
        private int ret;

        public String getErr_msg() {
            return err_msg;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }
    }

    /**
     * Page block whose items sit one level deeper, inside MsgItemsBean, rather than in a list held
     * directly.
     */
    public static class PageInfoBean {

        /**
         * Can be null when no items were set; the nick name is stored separately and does not
         * depend on it.
         */
        private MsgItemsBean msg_items;
        private String to_nick_name;

        public MsgItemsBean getMsg_items() {
            return msg_items;
        }

        public void setMsg_items(MsgItemsBean msg_items) {
            this.msg_items = msg_items;
        }

        public String getTo_nick_name() {
            return to_nick_name;
        }

        public void setTo_nick_name(String to_nick_name) {
            this.to_nick_name = to_nick_name;
        }

        /**
         * Wrapper whose only content is the message list.
         */
        public static class MsgItemsBean {
            private List<MsgItemBean> msg_item;

            /**
             * Returns the stored list itself, so any change to it is seen by every holder of this
             * bean.
             */
            public List<MsgItemBean> getMsg_item() {
                return msg_item;
            }

            public void setMsg_item(List<MsgItemBean> msg_item) {
                this.msg_item = msg_item;
            }

            /**
             * One message entry that keeps numeric fields as int and identifiers and URLs as
             * strings; unlike MessageBean, its type and date_time need no parsing.
             */
            public static class MsgItemBean {

                private String content;
                /**
                 * Held in an int, so values above 2147483647 cannot be stored here.
                 */
                private int date_time;
                private String fakeid;
                private int func_flag;
                private int has_reply;
                /**
                 * Two identifiers coexist: id as an int and id_64bit as a string, and the string
                 * form is not limited to the int range of id.
                 */
                private int id;
                private String id_64bit;
                private int is_often_read;
                private int is_vip_msg;
                /**
                 * Status, reply and flag fields are raw ints, with no named constants or boolean
                 * helpers in this class.
                 */
                private int msg_status;
                private String nick_name;
                private String refuse_reason;
                private String small_headimg_url;
                private String source;
                private String to_uin;
                /**
                 * Raw int type code, returned unchanged.
                 */
                private int type;
                private String wx_headimg_url;
                /**
                 * Because the element type is a wildcard, callers can read items only as Object
                 * and cannot add anything to the list except null.
                 */
                private List<?> multi_item;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getDate_time() {
                    return date_time;
                }

                public void setDate_time(int date_time) {
                    this.date_time = date_time;
                }

                public String getFakeid() {
                    return fakeid;
                }

                public void setFakeid(String fakeid) {
                    this.fakeid = fakeid;
                }

                public int getFunc_flag() {
                    return func_flag;
                }

                public void setFunc_flag(int func_flag) {
                    this.func_flag = func_flag;
                }

                public int getHas_reply() {
                    return has_reply;
                }

                public void setHas_reply(int has_reply) {
                    this.has_reply = has_reply;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getId_64bit() {
                    return id_64bit;
                }

                public void setId_64bit(String id_64bit) {
                    this.id_64bit = id_64bit;
                }

                public int getIs_often_read() {
                    return is_often_read;
                }

                public void setIs_often_read(int is_often_read) {
                    this.is_often_read = is_often_read;
                }

                public int getIs_vip_msg() {
                    return is_vip_msg;
                }

                public void setIs_vip_msg(int is_vip_msg) {
                    this.is_vip_msg = is_vip_msg;
                }

                public int getMsg_status() {
                    return msg_status;
                }

                public void setMsg_status(int msg_status) {
                    this.msg_status = msg_status;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
                }

                public String getRefuse_reason() {
                    return refuse_reason;
                }

                public void setRefuse_reason(String refuse_reason) {
                    this.refuse_reason = refuse_reason;
                }

                public String getSmall_headimg_url() {
                    return small_headimg_url;
                }

                public void setSmall_headimg_url(String small_headimg_url) {
                    this.small_headimg_url = small_headimg_url;
                }

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public String getTo_uin() {
                    return to_uin;
                }

                public void setTo_uin(String to_uin) {
                    this.to_uin = to_uin;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getWx_headimg_url() {
                    return wx_headimg_url;
                }

                public void setWx_headimg_url(String wx_headimg_url) {
                    this.wx_headimg_url = wx_headimg_url;
                }

                public List<?> getMulti_item() {
                    return multi_item;
                }

                public void setMulti_item(List<?> multi_item) {
                    this.multi_item = multi_item;
                }
            }
        }
    }
}
