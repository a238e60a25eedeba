/*
 * Base for screens whose layout carries a shared title bar. The constructor inflates the given
 * layout to fill this FrameLayout, then initUI looks up the title-bar views by id. Views the
 * layout lacks stay null; several setters check for null first, while others assume the view
 * exists. setListenr routes clicks from the bar to one listener. Most setVis methods take a hide
 * flag, where true sets GONE and false sets VISIBLE. setBaseImageStartAnim and
 * setBaseImageStopAnim drive a frame animation on the loading image.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;

/**
 * UIView的基类
 */
public class BaseWXMHView extends FrameLayout implements IBaseWXMHView {
    /** context */
    public Context context;

    /** view */
    public View view;

    /** listener */
    public OnClickListener ol;

    /** 布局 */
    public LayoutInflater layoutInflater;

    /** 对应UI中的id */
    private LinearLayout ll_title_head;

    /** 对应UI中的id */
    private ImageView iv_title_back;

    /** 对应UI中的id */
    public ImageView iv_title_share;

    /** 对应UI中的id */
    public ImageView iv_title_more;

    /** 对应UI中的id */
    public ProgressBar pb_title_progressbar;

    /** 对应UI中的id */
    public TextView tv_title_submit;

    /** 对应UI中的id */
    private TextView tv_title_send;

    /** 抬头 */
    private TextView tv_title_content;

    /** 返回文字 */
    private TextView tv_title_lltext;

    /** 对应UI中的id */
    private ImageView imageView;

    /** 加载动画 */
    private AnimationDrawable animationDrawable;

    /** 对应UI中的id 显示长按保存图片小提示的ImageView */
    private ImageView tv_iamge_header_tip;

    /** 对应UI中的id 直播中图标的ImageView */
    private ImageView tv_iamge_header;

    /** 对应UI中的id 展示直播中图标的父布局RelativeLayout */
    private RelativeLayout tv_header_layout;

    /**
     * @param context 上下文
     * @param layoutID 布局ID
     */
    public BaseWXMHView(Context context, int layoutID) {
        super(context);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null root, then added with MATCH_PARENT params so the content fills this
        // view.
        view = inflate(context, layoutID, null);
        this.addView(view, layout);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // initUI runs inside the constructor, so an override in a subclass executes before that
        // subclass's own field initializers.
        initUI();
    }

    @Override
    public void initUI() {
        // findViewById searches the tree added above; any id absent from the layout gives null.
        ll_title_head = (LinearLayout) findViewById(R.id.ll_back);
        iv_title_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
        iv_title_share = (ImageView) findViewById(R.id.iv_title_share);
        iv_title_more = (ImageView) findViewById(R.id.iv_title_more);
        tv_title_submit = (TextView) findViewById(R.id.tv_title_submit);
        tv_title_send = (TextView) findViewById(R.id.tv_title_send);
        tv_title_lltext = (TextView) findViewById(R.id.tv_back);
        imageView = (ImageView) findViewById(R.id.loadingImageView);
        tv_header_layout = (RelativeLayout) findViewById(R.id.tv_header_layout);
        tv_iamge_header = (ImageView) findViewById(R.id.tv_iamge_header);
        tv_iamge_header_tip = (ImageView) findViewById(R.id.tv_iamge_header_tip);
    }

    @Override
    public void setListenr(IBaseWXMHListener ibol) {
        // The listener passed in must also implement View.OnClickListener, or this cast throws
        // ClassCastException.
        ol = (OnClickListener) ibol;
        // Only the back area is checked; when it exists the other five views are assumed present
        // too.
        if (null != ll_title_head) {
            // 控件监听
            ll_title_head.setOnClickListener(ol);
            iv_title_share.setOnClickListener(ol);
            iv_title_more.setOnClickListener(ol);
            tv_title_submit.setOnClickListener(ol);
            tv_title_send.setOnClickListener(ol);
            tv_iamge_header.setOnClickListener(ol);
        }
    }

    /** 设置 标题显示直播中藐视控件 可见 */
    public void setVisHeaderRela(boolean vis) {
        // Here true shows and false hides, the opposite of the setVis methods below; there is no
        // null check.
        if (vis) {
            tv_header_layout.setVisibility(View.VISIBLE);
        } else {
            tv_header_layout.setVisibility(View.GONE);
        }
    }

    /** 控制显示长按保存图片小提示的显示控件可见性 */
    public void setVisHeaderTip(boolean vis) {
        if (vis) {
            tv_iamge_header_tip.setVisibility(View.VISIBLE);
        } else {
            tv_iamge_header_tip.setVisibility(View.GONE);
        }
    }

    /** 动态设置分享按钮是否显示 */
    public void setVisShare(boolean isShow) {
        if (null != iv_title_share) {
            // True hides the share button and false shows it; the progress bar, back, more, send
            // and submit methods follow the same rule.
            if (isShow) {
                iv_title_share.setVisibility(View.GONE);
            } else {
                iv_title_share.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 动态设置进度条是否显示 */
    public void setVisProgressBar(boolean isShow) {
        if (null != pb_title_progressbar) {
            if (isShow) {
                pb_title_progressbar.setVisibility(View.GONE);
            } else {
                pb_title_progressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 设置标题 */
    public void setTitleContent(String strTitle) {
        if (null != tv_title_content) {
            tv_title_content.setText(strTitle);
        }
    }

    public void setTitleContent(int resId) {
        if (null != tv_title_content) {
            tv_title_content.setText(resId);
        }
    }

    /** 动态设置返回按钮是否显示 */
    public void setVisBack(boolean isShow) {
        if (null != iv_title_back) {
            if (isShow) {
                iv_title_back.setVisibility(View.GONE);
            } else {
                iv_title_back.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 设置图片资源 */
    public void setImageBit(int idRes) {
        // Decodes the resource into a new Bitmap on each call, then setVisMore(false) makes the
        // button visible.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), idRes);
        iv_title_more.setImageBitmap(bm);
        setVisMore(false);
    }

    /** 设置图片资源 设置显示 */
    public void setImageHeaderImagVis(int idRes) {
        // Shows both the icon and its parent layout, so the icon appears even if
        // setVisHeaderRela(false) hid the parent earlier.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), idRes);
        tv_iamge_header.setImageBitmap(bm);
        tv_iamge_header.setVisibility(View.VISIBLE);
        tv_header_layout.setVisibility(View.VISIBLE);
    }

    /** 设置小提示显示 */
    public void setTipVis(boolean vis) {
        // Same effect as setVisHeaderTip, but does nothing when the layout lacks the tip view.
        if (null != tv_iamge_header_tip) {
            if (vis) {
                tv_iamge_header_tip.setVisibility(View.VISIBLE);
            } else {
                tv_iamge_header_tip.setVisibility(View.GONE);
            }
        }
    }

    /** 控制是否显示再加按钮 */
    public void setVisMore(boolean isShow) {
        if (null != iv_title_more) {
            if (isShow) {
                iv_title_more.setVisibility(View.GONE);
            } else {
                iv_title_more.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 控制发送信息是否显示 */
    public void setVisSend(boolean isShow) {
        if (null != tv_title_send) {
            if (isShow) {
                tv_title_send.setVisibility(View.GONE);
            } else {
                tv_title_send.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 设置发送示按钮显示的内容 */
    public void setSendTxt(String content) {
        // setVisSend(false) shows the button; the text is then set without a null check, so the
        // layout must contain tv_title_send.
        setVisSend(false);
        tv_title_send.setText(content);
    }

    /** 设置发送示按钮显示的内容 */
    public void setSendTxt(int resID) {
        setVisSend(false);
        tv_title_send.setText(resID);
    }

    /** 控制完成按钮是否可见 */
    public void setVisSubmit(boolean isShow) {
        if (null != tv_title_submit) {
            if (isShow) {
                tv_title_submit.setVisibility(View.GONE);
            } else {
                tv_title_submit.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 设置标题页完成按钮的内容 */
    public void setSubmitContent(String title) {
        // No null check here, so the layout must contain tv_title_submit.
        tv_title_submit.setText(title);
    }

    /** 设置标题页完成按钮的内容 */
    public void setSubmitContent(int resId) {
        tv_title_submit.setText(resId);
    }

    /** title submit String */
    public void setTextVisSubmit(String title) {
        // Unlike setSubmitContent, this also makes the button visible and does nothing when the
        // layout lacks it.
        if (null != tv_title_submit) {
            tv_title_submit.setVisibility(View.VISIBLE);
            tv_title_submit.setText(title);
        }
    }

    /** title submit ResId */
    public void setTextVisSubmit(int textId) {
        if (null != tv_title_submit) {
            tv_title_submit.setVisibility(View.VISIBLE);
            tv_title_submit.setText(textId);
        }
    }

    /** title返回文字显示 */
    public void setBackTitleContent(String title) {
        if (null != tv_title_lltext) {
            tv_title_lltext.setText(title);
            tv_title_lltext.setVisibility(View.VISIBLE);
            // setVisBack(false) shows the back arrow next to the text.
            setVisBack(false);
        }
    }

    /** title返回文字显示 */
    public void setBackTitleContent(int textId) {
        if (null != tv_title_lltext) {
            tv_title_lltext.setText(textId);
            tv_title_lltext.setVisibility(View.VISIBLE);
            setVisBack(false);
        }
    }

    /** 启动动画 */
    public void setBaseImageStartAnim() {
        if (imageView != null) {
            // The loading image's background must be an AnimationDrawable; it is kept so the stop
            // method can reach it.
            animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }
    }

    /** 杀死动画 */
    public void setBaseImageStopAnim() {
        // Does nothing if the animation was never started.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void setAdapter(IBaseAdapter adapter) {

    }
}
