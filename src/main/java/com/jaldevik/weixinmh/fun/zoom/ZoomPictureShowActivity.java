/*
 * Shows one chat picture full screen. loadPicture reads the extras and loads the image with Glide,
 * either from a local file or from a URL that pictureUrl builds with session headers. onCreate
 * must set the layout before loadPicture, which looks up the image view. A single tap closes the
 * screen, and a pinch scales the picture between 1x and MAX_ZOOM.
 */
package com.jaldevik.weixinmh.fun.zoom;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看大图
 * 
 */
public class ZoomPictureShowActivity extends Activity {
    /** Zoom is capped at 4x. */
    private static final float MAX_ZOOM = 4f;
    private ImageView pictureView;
    String pictureId = null;
    private String msgId = null;
    private String msgRefer = null;
    /**
     * Current scale, shared by both axes; it starts unscaled and never goes below 1.
     */
    private float zoom = 1f;

    private void loadPicture() {
        // Missing extras leave these ids null.
        pictureId = getIntent().getStringExtra("pictureID");
        msgId = getIntent().getStringExtra("msgID");
        msgRefer = getIntent().getStringExtra("msgRefer");
        pictureView = (ImageView) findViewById(R.id.img_zoom);
        // msgID may be a local file path, a picture URL or a message id. When it is empty nothing
        // is loaded, but the gestures still work.
        if (!TextUtils.isEmpty(msgId)) {
            if (new File(msgId).isFile()) {
                // A picture sent from this phone keeps its local path.
                Glide.with(this).load(new File(msgId)).into(pictureView);
            } else {
                Glide.with(this).load(pictureUrl()).into(pictureView);
            }
        }
        // A tap on the picture closes the screen; two fingers zoom it.
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }
        });
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current zoom and the result is clamped: zoom 3
                // with factor 1.5 gives 4.5, held at 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                pictureView.setScaleX(zoom);
                pictureView.setScaleY(zoom);
                return true;
            }
        });
        pictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event, so a pinch and a tap are recognised from the
                // same stream; returning true keeps the gesture on this view.
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Authorized chats pass the picture's own URL as msgID; web-session chats pass the message
     * id, whose large picture mp.weixin.qq.com serves to the logged-in session's cookie.
     */
    private GlideUrl pictureUrl() {
        String url = msgId;
        // A value that does not start with http is treated as a message id; with no user the token
        // is left empty.
        if (!msgId.startsWith("http")) {
            UserBean user = Constants.getUserBean();
            url = "https://mp.weixin.qq.com/cgi-bin/getimgdata?source=&fileId=0&token="
                    + (user == null ? "" : user.getToken()) + "&msgid=" + msgId + "&mode=large";
        }
        // Cookies are attached only when the final URL is on the platform host, so a picture URL
        // elsewhere gets no session cookie. Referer is sent whenever msgRefer is non-empty.
        final boolean platformHost = url.startsWith("https://mp.weixin.qq.com/");
        return new GlideUrl(url, new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                if (platformHost) {
                    map.put("Cookie", GetUserUtil.getCookies());
                }
                if (!TextUtils.isEmpty(msgRefer)) {
                    map.put("Referer", msgRefer);
                }
                return map;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout_activity_zoompicture);
        loadPicture();
    }

}
