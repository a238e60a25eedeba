/*
 * Static helpers behind the QR card screen: loading the avatar, writing a bitmap to external
 * storage as a JPEG, asking the media scanner to index a saved file, and fetching the QR image
 * over HTTP. The fetch runs on its own thread and hands its result back only through the Handler
 * it is given, as a Message whose obj is a WeChatLoader.ContentHolder. Both save helpers do
 * nothing unless SettingFile.isExistSD() reports storage, and they report I/O failures only to the
 * log.
 */
package com.jaldevik.weixinmh.fun.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.tool.imagetools.BitmapOptions;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * 逻辑业务
 */
public class QrCodeLogic {

    /**
     * 加载头像
     *
     * @param mImageView
     * @param context
     * @param nowBean
     */
    public static void loadHeadImage(ImageView mImageView, Context context, UserBean nowBean) {
        // Requests the avatar keyed by the user's fake id. If the view still has no drawable when
        // the call returns, the bundled default head image is shown instead.
        ImageLoaderTools.getImageLoader(nowBean.getFakeId(), mImageView);
        if (mImageView.getDrawable() == null) {
            mImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.head_default));
        }
    }


    /**
     * 保存图片
     *
     * @param bitmap
     * @param context
     */
    @SuppressLint("SdCardPath")
    public static void saveBitmap(Bitmap bitmap, Context context) {
        if (SettingFile.isExistSD()) {
            if (bitmap != null) {
                File pathFile = new File("/sdcard/code/");
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                // The file name is fixed, so each save overwrites the single earlier image at this
                // path.
                File file = new File("/sdcard/code/", "infomationcode.jpg");
                // 此处判断在相册中是否已经存在，如果已存在则先删除
                if (file.exists()) {
                    file.delete();
                }

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // 100 is the highest JPEG quality that compress accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // Both CommonToast and a platform Toast show the same success message.
                    CommonToast.show("已保存至相册", context);
                    Toast.makeText(context, "已保存至相册", Toast.LENGTH_SHORT).show();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Directory used by savePhotoBitmap. It is built once when the class loads, so it holds the
     * external storage path as it was at that time.
     */
    public static String pictureURl = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/weixinHelper/phototemp/";

    /**
     * Encodes the bitmap as a JPEG into memory, then writes those bytes to pictureURl + fileName +
     * ".jpeg"; for fileName "temp" that gives .../weixinHelper/phototemp/temp.jpeg.
     * FileOutputStream truncates an existing file, so createNewFile only matters on the first
     * save. A null bitmap leaves the buffer empty and produces a zero-byte file.
     */
    public static void savePhotoBitmap(Bitmap bitmap, String fileName, Context context) {
        if (SettingFile.isExistSD()) {
            boolean saved = false;
            try {
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                File dir = new File(pictureURl);
                // 若不存在则建一个
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File img1 = new File(dir, fileName + ".jpeg");
                if (!img1.exists()) {
                    img1.createNewFile();
                }
                BufferedOutputStream os = new BufferedOutputStream(
                        new FileOutputStream(img1));
                if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
                    }
                os.write(bStream.toByteArray());
                os.flush();
                os.close();
                // The scan is requested after close, so the media scanner sees the complete file.
                scanPhoto(context, pictureURl + fileName + ".jpeg");
                // saved is set only after every step above has succeeded, so the finally block
                // shows the toast only on success. An IOException leaves saved false.
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (saved) {
                    CommonToast.show("已保存至相册", context);
                }
            }
        }
    }

    /**
     * 通知系统相册刷新,扫描相册文件
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public static void scanPhoto(Context context, String filePath) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the media scanner to add this one
        // path to the gallery index.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Starts a background thread that sends one GET request for the QR image and posts the decoded
     * bitmap to loadHandler. No message is sent when httpGet returns null, or when decoding throws
     * an Exception or OutOfMemoryError, so the caller receives nothing in those cases.
     */
    public static void wechatGetHeadImgCdoe(final UserBean userBean, final Handler loadHandler) {
        try {
            new Thread() {
                public void run() {
                    HttpResponse response;
                    // Gives the worker thread its own Looper. loop() is not called, so the thread
                    // still ends when run returns.
                    Looper.prepare();
                    ArrayList headList = new ArrayList();
                    headList.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
                    headList.add(new BasicNameValuePair("Content-Type", "image/jpeg"));
                    // The query carries the user's fake id and token; style=1 is passed through
                    // unchanged.
                    String url = "https://mp.weixin.qq.com/misc/getqrcode?fakeid=" + userBean.getFakeId() + "&token=" + userBean.getToken() + "&style=1";
                    response = WeChatLoader.httpGet(url, headList);
                    if (response != null) {
                        try {
                            Message msg = new Message();
                            WeChatLoader.ContentHolder ch = new WeChatLoader.ContentHolder();
                            // decodeStream can return null for a body it cannot decode. That null
                            // is still sent under "result", and the activity's messageCallBack
                            // checks for it.
                            Bitmap bmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, BitmapOptions.setBitmapOptions());
                            ch.putExtra("result", bmap);
                            // The request URL is stored under "referer" next to the image.
                            ch.put("referer", url);
                            msg.obj = ch;
                            loadHandler.sendMessage(msg);
                            if (bmap != null && bmap.isRecycled()) {
                                bmap.recycle();
                            }
                        } catch (Exception e) {

                        } catch (OutOfMemoryError error) {

                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            // These outer catches cover only creating and starting the thread; failures inside run
            // are handled by the inner catches.
            e.printStackTrace();
        } catch (OutOfMemoryError error) {

        }
    }

}
