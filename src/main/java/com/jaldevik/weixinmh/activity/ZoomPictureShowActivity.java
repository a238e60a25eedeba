/*
 * Full-screen picture viewer. It reads the picture id, message id and referer from the intent. It
 * first looks for a cached bitmap keyed by the picture id. On a miss it asks ImageLoader for the
 * large image using the account's credentials and shows it when the callback fires. Zoom is capped
 * at 4, and a tap closes the viewer.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.ImageLoadCallback;
import com.jaldevik.weixinmh.utils.ImageLoader;
import com.jaldevik.weixinmh.utils.TouchImageView;

/**
 * 查看大图
 * 
 */
public class ZoomPictureShowActivity extends Activity {
    private TouchImageView pictureView;
    String pictureId = null;
    private Account account;
    ImageLoader imageLoader;
    private String msgId = null;
    private String msgRefer = null;

    private void loadPicture() {
        account = AccountManager.getAccount();
        imageLoader = new ImageLoader(this);
        // The extras are read inside try, so a failure leaves the ids null and the steps below
        // still run.
        try {
            pictureId = getIntent().getStringExtra("pictureID");
            msgId = getIntent().getStringExtra("msgID");
            msgRefer = getIntent().getStringExtra("msgRefer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pictureView = (TouchImageView) findViewById(R.id.img_zoom);
        Bitmap bitmap = null;
        // The cache key is the fixed prefix plus the picture id: pictureId 42 gives
        // messageContent42, and a missing id gives messageContentnull.
        bitmap = imageLoader.getImageCache().getBitmap("messageContent" + pictureId);
        try {
            if (bitmap == null) {
                // On a cache miss, the large image is requested with the message id, the referer
                // and the account's cookie, session and user id. A null account throws here; the
                // exception is caught and printed, and the view stays empty.
                imageLoader.loadImage(0, msgId, account.getCookie(), account.getSessionId(), account.getUserId(), msgRefer,
                        pictureView, "large", new ImageLoadCallback() {
                            @Override
                            public void onLoaded(Bitmap bm) {
                                pictureView.setImageBitmap(bm);
                            }
                        });
            } else {
                pictureView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caps zoom at a factor of 4.
        pictureView.setMaxZoom(4f);
        // A tap on the picture closes the viewer.
        pictureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout_activity_zoompicture);
        BaseApplication.currentActivity = this;
        loadPicture();
    }

}
