/*
 * Lets a fragment drive a frame animation on a loading image: initLoad finds R.id.loadingImageView
 * in the fragment's view, and the start and stop calls play or halt the AnimationDrawable set as
 * that image's background.
 */
package com.jaldevik.weixinmh.common.activity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;

/**
 * 一个抽象的Fragment类
 *
 */
public abstract class CommonFragment extends Fragment {
    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public void initLoad(View view) {
        imageView = (ImageView) view.findViewById(R.id.loadingImageView);
    }

    public void setBaseImageStartAnim() {
        // Does nothing until initLoad has found the image, and the background must be an
        // AnimationDrawable.
        if (imageView != null) {
            animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }
    }

    public void setBaseImageStopAnim() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

}
