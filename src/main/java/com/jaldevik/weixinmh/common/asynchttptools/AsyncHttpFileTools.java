/*
 * Builds multipart upload requests for products and graphic material and runs them off the main
 * thread. Each public method puts "t", "a" and a JSON string under "p" into a text map. It gathers
 * existing local files into a second map, keyed by a numbered field name plus the file's
 * extension, and hands both maps to an AsyncTask. The tasks post through ImageFileUpTool or
 * ImageFileUpToolMaterial and pass the result to the listener from
 * BaseApplication.getInstanse().getiLoadImageCloas(), if one is set. Editing material with no
 * local files skips the multipart path; it posts the fields on a plain thread and delivers the
 * response through a Handler.
 */
package com.jaldevik.weixinmh.common.asynchttptools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.imagematerial.ImageFileUpToolMaterial;
import com.jaldevik.weixinmh.fun.photochoose.ImageFileUpTool;
import com.jaldevik.weixinmh.fun.zoom.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AsyncHttpFileTools {


    /**
     * 上传商品数据和图片
     *
     * @param newfakeId
     * @param newtoken
     * @param productName
     * @param price
     * @param descript
     * @param list
     * @return 始终返回 false，上传结果异步回调
     */
    @SuppressWarnings("unchecked")
    public boolean upLoadBusinessFile(String newfakeId, String newtoken, String productName,
                                      String price, String descript, List<ImageItem> list) {
        // Any exception while the maps are built is swallowed here, and then nothing is sent and
        // no listener is called. A null item or a path without a dot counts. The method returns
        // false in every case.
        try {
            JSONObject json = new JSONObject();
            // 用于存放所要post到服务器中的数据
            Map map = new HashMap();
            // The text map holds exactly three entries: "t", "a" and the JSON string under "p".
            // Product fields live only inside that JSON.
            map.put("t", "wsy_WSYproductAPI");
            map.put("a", "addProduct");
            json.put("fakeID", newfakeId);
            json.put("token", newtoken);
            json.put("name", productName);
            json.put("price", price);
            json.put("descript", descript);
            map.put("p", json.toString());
            // 用于存放所要post到服务器中的文件
            Map filesMap = new HashMap();
            if (list != null && !list.isEmpty()) {
                // Numbering starts at 1 and advances only for files that exist, so skipped items
                // leave no gap. For example, a.jpg, a missing c.png and b.png give the keys
                // "image1.jpg" and "image2.png".
                int index = 1;
                for (ImageItem businessBean : list) {
                    if (businessBean.getImagePath() != null
                            && businessBean.getImagePath().length() > 0) {
                        File file = new File(businessBean.getImagePath());
                        if (file != null && file.exists()) {
                            // The key ends with the extension and its dot, taken from the last "."
                            // in the path. A path with no dot makes lastIndexOf return -1,
                            // substring then throws, and the outer catch drops the whole upload.
                            filesMap.put("image"
                                            + index
                                            + businessBean.getImagePath().substring(
                                            businessBean.getImagePath().lastIndexOf("."),
                                            businessBean.getImagePath().length()),
                                    file);
                            index++;
                        }

                    }
                }

            }
            // A fresh task is created on each call because an AsyncTask instance can execute only
            // once. The text map must come first and the file map second, since doInBackground
            // reads them by position.
            FileUploadData backend = new FileUploadData();
            backend.execute(map, filesMap);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 编辑产品上传商品数据和图片
     *
     * @param newfakeId
     * @param newtoken
     * @param productName
     * @param price
     * @param descript
     * @param productid
     * @param list
     * @param imageNumber 图片编号的起始值
     * @return 始终返回 false，上传结果异步回调
     */
    @SuppressWarnings("unchecked")
    public boolean upLoadBusinessEditFile(String newfakeId, String newtoken,
                                          String productName, String price, String descript,
                                          String productid, List<Map<String, String>> list,
                                          int imageNumber) {
        try {
            JSONObject json = new JSONObject();
            // 用于存放所要post到服务器中的数据
            Map map = new HashMap();
            map.put("t", "wsy_WSYproductAPI");
            map.put("a", "editProduct");
            json.put("fakeID", newfakeId);
            json.put("token", newtoken);
            json.put("name", productName);
            json.put("price", price);
            json.put("descript", descript);
            json.put("productID", productid);
            map.put("p", json.toString());
            // 用于存放所要post到服务器中的文件
            Map filesMap = new HashMap();
            // A null or empty list still sends the edit, with no files. An item whose "imageurl"
            // is null makes new File throw, and the whole edit is dropped.
            if (list != null && !list.isEmpty()) {
                for (Map<String, String> item : list) {
                    String imgUrl = item.get("imageurl");
                    File file = new File(item.get("imageurl"));

                    if (file != null && file.exists()) {
                        // Numbering starts at imageNumber. With imageNumber 3, two existing files
                        // become "image3.png" and "image4.jpg".
                        filesMap.put(
                                "image"
                                        + imageNumber
                                        + imgUrl.substring(imgUrl.lastIndexOf("."),
                                        imgUrl.length()), file);
                        imageNumber++;
                    }
                }
            }
            // Same task as the add path. Only the "a" value and the extra productID in the JSON
            // differ.
            FileUploadData backend = new FileUploadData();
            backend.execute(map, filesMap);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 添加图文消息
     *
     * @param list
     */
    @SuppressWarnings("unchecked")
    public void uploadMateriamge(List<Map<String, String>> list) {
        // A null or empty list, or no current user, sends nothing and notifies no listener.
        if (list != null && !list.isEmpty()) {
            try {
                UserBean userBean = GetUserUtil.getUser();
                if (userBean != null) {
                    JSONObject json = new JSONObject();
                    // 用于存放所要post到服务器中的数据
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("t", "wechat_MPwechatAPI");
                    map.put("a", "addGraphicMaterial");
                    json.put("fakeID", userBean.getFakeId());
                    // "count" equals the number of indexed field groups that follow, numbered 0 to
                    // count-1.
                    json.put("count", list.size());
                    json.put("token", userBean.getToken());
                    json.put("cookie", GetUserUtil.getCookies());
                    json.put("ticket", "" + userBean.getTicket());
                    Map filesMap = new HashMap();
                    // Numbering starts at 0 here, unlike the product uploads. It advances for
                    // every article whether or not its file exists, so a missing cover leaves a
                    // gap: covers x.jpg, none and y.png give the keys "file0.jpg" and "file2.png".
                    int index = 0;
                    for (Map<String, String> map2 : list) {
                        json.put("title" + index, map2.get("title"));
                        json.put("content" + index, map2.get("content"));
                        json.put("digest" + index, map2.get("digest"));
                        json.put("author" + index, map2.get("author"));
                        json.put("show_cover_pic" + index,
                                map2.get("show_cover_pic"));
                        json.put("sourceurl" + index, map2.get("sourceurl"));
                        // A null "file" entry means no upload for that article, not an exception.
                        // Its text fields are still sent.
                        File file = map2.get("file") != null ? new File(map2.get("file")) : null;
                        if (file != null && file.exists()) {
                            filesMap.put("file" + index
                                            + map2.get("file").substring(
                                            map2.get("file").lastIndexOf("."),
                                            map2.get("file").length()), file);
                        }
                        index++;

                    }
                    map.put("p", json.toString());
                    FileUploadImageMaterialData backend = new FileUploadImageMaterialData();
                    backend.execute(map, filesMap);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 编辑图文消息
     *
     * @param list
     */
    @SuppressWarnings("unchecked")
    public void EditMateriamge(List<Map<String, String>> list,
                               final String appMsgId) {
        if (list != null && !list.isEmpty()) {
            try {
                UserBean userBean = GetUserUtil.getUser();
                Map map = new HashMap();
                if (userBean != null) {
                    // json is final because the worker thread below reads it after this method has
                    // returned.
                    final JSONObject json = new JSONObject();
                    // 用于存放所要post到服务器中的数据
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("t", "wechat_MPwechatAPI");
                    map1.put("a", "editGraphicMaterial");
                    json.put("fakeID", userBean.getFakeId());
                    json.put("count", list.size());
                    json.put("token", userBean.getToken());
                    json.put("cookie", GetUserUtil.getCookies());
                    json.put("ticket", userBean.getTicket());
                    json.put("AppMsgId", appMsgId);
                    // 所要post到服务器中的数据
                    map.put("AppMsgId", appMsgId);
                    map.put("ticket", userBean.getTicket());
                    map.put("cookie", GetUserUtil.getCookies());
                    map.put("token", userBean.getToken());
                    map.put("count", "" + list.size());
                    map.put("fakeID", userBean.getFakeId());
                    Map filesMap = new HashMap();
                    int index = 0;
                    // One local file among the articles is enough to send the whole edit through
                    // the multipart task. Articles without one then still carry their fileid
                    // entries in the JSON.
                    boolean isFile = false;
                    for (Map<String, String> map2 : list) {
                        map.put("title" + index, map2.get("title"));
                        map.put("content" + index, map2.get("content"));
                        map.put("digest" + index, map2.get("digest"));
                        map.put("author" + index, map2.get("author"));
                        map.put("show_cover_pic" + index,
                                map2.get("show_cover_pic"));
                        map.put("sourceurl" + index, map2.get("sourceurl"));
                        json.put("title" + index, map2.get("title"));
                        json.put("content" + index, map2.get("content"));
                        json.put("digest" + index, map2.get("digest"));
                        json.put("author" + index, map2.get("author"));
                        json.put("show_cover_pic" + index,
                                map2.get("show_cover_pic"));
                        json.put("sourceurl" + index, map2.get("sourceurl"));
                        // A null "file" value throws on indexOf in the next line. The outer catch
                        // then drops the edit, and no listener is called.
                        String imgUrl = map2.get("file");
                        // 本地路径需上传文件，否则视为已有的素材 id
                        if ((map2.get("file")).indexOf("storage/emulated") != -1 || new File(imgUrl).exists()) {
                            isFile = true;
                            File file = new File(imgUrl);
                            if (file != null && file.exists()) {
                                filesMap.put(
                                        "file"
                                                + index
                                                + (imgUrl).substring(
                                                imgUrl.lastIndexOf("."),
                                                imgUrl.length()), file);
                            }
                        } else {
                            // A value that is not a local path is passed through unchanged as
                            // fileid plus the index. For example, article 1 gets the key
                            // "fileid1".
                            json.put("fileid" + index, map2.get("file"));
                            map.put("fileid" + index, map2.get("file"));
                        }
                        index++;
                    }
                    map1.put("p", json.toString());
                    if (isFile) {
                        FileUploadImageMaterialData backend = new FileUploadImageMaterialData();
                        backend.execute(map1, filesMap);
                    } else {
                        // A Handler built without a Looper argument binds to the calling thread's
                        // Looper. handleMessage therefore runs on that thread, and the worker only
                        // sends it Messages.
                        final Handler handle = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);

                                // obj is null when the request or reading the body failed. That
                                // null is handed to the listener as it is.
                                String results = (String) msg.obj;

                                if (BaseApplication.getInstanse() != null && BaseApplication.getInstanse().getiLoadImageCloas() != null) {
                                    BaseApplication.getInstanse().getiLoadImageCloas().imageCloase(results);

                                }
                            }
                        };
                        // The plain thread posts the same three fields as the multipart path, as
                        // name-value pairs and without files.
                        new Thread() {

                            @Override
                            public void run() {
                                Looper.prepare();

                                try {
                                    HttpResponse res;
                                    List<NameValuePair> ld = new ArrayList<NameValuePair>();
                                    ld.add(new BasicNameValuePair("p", json.toString()));
                                    ld.add(new BasicNameValuePair("t", "wechat_MPwechatAPI"));
                                    ld.add(new BasicNameValuePair("a", "editGraphicMaterial"));
                                    // The response body is read on this worker thread, so any long
                                    // wait stays off the thread that owns the Handler.
                                    res = HttpClientUtils.httpPost(
                                            SettingURL.HostUrl,
                                            null, ld);
                                    // With a null response or an unreadable body, a message
                                    // with a null obj is sent so the listener sees the failure.
                                    if (res != null) {
                                        try {
                                            String results = EntityUtils.toString(res
                                                    .getEntity());// 获取String的返回结果
                                            Message m = new Message();
                                            Object o = results;
                                            m.obj = o;
                                            handle.sendMessage(m);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handle.sendMessage(new Message());
                                        }

                                    } else {
                                        handle.sendMessage(new Message());
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    handle.sendMessage(new Message());
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }.start();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 上传图文素材图片
     */
    @SuppressWarnings("unchecked")
    public void commitImageFile(String path) {
        // Unlike the other material methods, this one takes a single path rather than a list.
        try {
            UserBean userBean = GetUserUtil.getUser();
            if (userBean != null) {
                JSONObject json = new JSONObject();
                // 用于存放所要post到服务器中的数据
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "wechat_MPwechatAPI");
                map.put("a", "uploadImageGraphicMaterial");
                json.put("fakeID", userBean.getFakeId());
                json.put("token", userBean.getToken());
                json.put("cookie", GetUserUtil.getCookies());
                json.put("ticket", userBean.getTicket());
                Map filesMap = new HashMap();
                // A null path throws here, and nothing is sent. A path to a file that does not
                // exist still sends the request, with an empty file map.
                File file = new File(path);
                if (file != null && file.exists()) {
                    // The key is "file" plus the extension. For example, /sdcard/a.png gives
                    // "file.png", with no index because only one image goes per request.
                    filesMap.put("file"
                            + path
                            .substring(path.lastIndexOf("."), path.length()),
                            file);
                }
                map.put("p", json.toString());
                FileUploadImageMaterialData backend = new FileUploadImageMaterialData();
                backend.execute(map, filesMap);

            }
        } catch (Exception e) {
        }
    }

    /**
     * The task posts through ImageFileUpTool on a background thread. params[0] must be the text
     * map and params[1] the file map.
     */
    class FileUploadData extends AsyncTask<Object, Object, Object> {
        /**
         * 耗时操作
         */
        @Override
        protected Object doInBackground(Object... params) {
            Object result = null;
            Map textMap = (Map) params[0];// post map
            Map fileMap = (Map) params[1];// 文件

            try {
                // IOException and OutOfMemoryError both turn into a null result. Any other
                // exception is not caught here.
                return ImageFileUpTool.post(textMap, fileMap);
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return result;
            }
        }

        /**
         * 请求返回数据
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result is dropped, so the listener hears only about uploads that returned
            // something.
            if (result != null) {
                if (BaseApplication.getInstanse() != null && BaseApplication.getInstanse().getiLoadImageCloas() != null) {
                    BaseApplication.getInstanse().getiLoadImageCloas().imageCloase(result);

                }
            }
        }
    }

    /**
     * Same flow as FileUploadData, but it posts through ImageFileUpToolMaterial.
     */
    class FileUploadImageMaterialData extends AsyncTask<Object, Object, Object> {
        /**
         * 耗时操作
         */
        @Override
        protected Object doInBackground(Object... params) {
            Object result = null;
            Map textMap = (Map) params[0];// post map
            Map fileMap = (Map) params[1];// 文件
            try {
                // Failures are handled as in FileUploadData: IOException and OutOfMemoryError give
                // a null result.
                return ImageFileUpToolMaterial.post(textMap, fileMap);
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return result;
            }
        }

        /**
         * 请求返回数据
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Unlike FileUploadData, the listener is called even with a null result. It must
            // therefore treat null as a failed upload.
            if (BaseApplication.getInstanse() != null && BaseApplication.getInstanse().getiLoadImageCloas() != null) {
                BaseApplication.getInstanse().getiLoadImageCloas().imageCloase(result);

            }
        }
    }
}
