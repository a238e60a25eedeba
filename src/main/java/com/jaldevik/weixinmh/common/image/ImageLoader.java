/*
 * Wraps Glide behind static helpers that load images into an ImageView. Most public load overloads
 * pass a model, an optional config and listener, and a display size to one private load method.
 * That method turns the chosen ImageLoaderConfig into a RequestBuilder and RequestOptions, then
 * attaches the listener and starts the request on the view or on an external target. A null config
 * falls back to the shared defaultConfig, and the static presets are compared by identity.
 * Separate helpers cover video frames, base64 data, raw Bitmap callbacks, pausing and resuming
 * requests, and cache clearing.
 */
package com.jaldevik.weixinmh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.widget.ImageView;

import com.jaldevik.weixinmh.common.image.listener.BitmapLoadingListener;
import com.jaldevik.weixinmh.common.image.listener.LoaderListener;
import com.jaldevik.weixinmh.common.image.transformation.BlurTransformation;
import com.jaldevik.weixinmh.common.image.transformation.CropCircleTransformation;
import com.jaldevik.weixinmh.common.image.transformation.GrayscaleTransformation;
import com.jaldevik.weixinmh.common.image.transformation.RoundedCornersTransformation;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.security.MessageDigest;

public class ImageLoader {

    /**
     * Used whenever a load call passes a null config: bitmap decoding, memory cache on, source
     * disk caching, high priority, with no placeholder, error image or transformation.
     */
    public static ImageLoaderConfig defaultConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * Same settings as defaultConfig but a separate object, so the identity check against
     * headerConfig in the shared load path treats it as an ordinary config.
     */
    public static ImageLoaderConfig bannerSquareConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    // 圆形图片
    public static ImageLoaderConfig bannerRoundConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setCropCircle(true)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();


    // 无loading
    public static ImageLoaderConfig noLoadingConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    // 无缓存
    public static ImageLoaderConfig noCacheConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(true)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.NONE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();


    public static ImageLoaderConfig fitConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();


    /**
     * A thumbnail factor of 0.1 makes Glide first show a preview decoded at a tenth of the target
     * size while the full image loads.
     */
    public static ImageLoaderConfig thumbnailConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setThumbnail(0.1f)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * The radius of 15 is passed through ScreenUtils.getDP in the shared load path, so it is
     * treated as a dp value rather than raw pixels.
     */
    public static ImageLoaderConfig cornersConfig =  new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setRoundedCorners(true)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setRadius(15)
            .setMargin(0)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setCropType(1)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * Builds a fresh rounded-corner config with placeholder and error drawables given as resource
     * ids; radius is in the same units as cornersConfig and is converted per context at load time.
     */
    public static ImageLoaderConfig getCornersConfig(int loading, int error, int radius) {
        return new ImageLoaderConfig.Builder()
                .setCropType(1)
                .setRoundedCorners(true)
                .setAsBitmap(true)
                .setSkipMemoryCache(false)
                .setPlaceHolderResId(loading)
                .setErrorResId(error)
                .setRadius(radius)
                .setMargin(0)
                .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
                .setCropType(1)
                .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Fresh circle-crop config with placeholder and error resource ids; a circle crop only takes
     * effect because rounded corners stay off, since rounded corners win in the shared load path.
     */
    public static ImageLoaderConfig getCircleConfig(int loading, int error) {
        return new ImageLoaderConfig.Builder()
                .setCropType(1)
                .setCropCircle(true)
                .setAsBitmap(true)
                .setSkipMemoryCache(false)
                .setPlaceHolderResId(loading)
                .setErrorResId(error)
                .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
                .build();
    }

    public static ImageLoaderConfig getDefaultConfig(int loading, int error) {
        return new ImageLoaderConfig.Builder()
                .setCropType(1)
                .setAsBitmap(true)
                .setSkipMemoryCache(false)
                .setPlaceHolderResId(loading)
                .setErrorResId(error)
                .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
                .build();
    }


    public static ImageLoaderConfig circleNotHeaderConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setCropCircle(true)
            .setAsBitmap(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * The shared load path recognises this exact instance and forces a 200 by 200 decode size; a
     * different config with the same settings does not get that size.
     */
    public static ImageLoaderConfig headerConfig = new ImageLoaderConfig.Builder()
            .setCropType(1)
            .setCropCircle(false)
            .setAsBitmap(true)
            .setRoundedCorners(true)
            .setSkipMemoryCache(false)
            .setRadius(8)
            .setDiskCacheStrategy(ImageLoaderConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * 加载网络图片
     *
     * @param view
     * @param objUrl
     */
    public static void load(final ImageView view, String objUrl) {
        // A display size of -1 (any value not above zero) means no square override, so the image
        // decodes at its original size.
        load(view.getContext(), view, objUrl, null, null, -1);

    }


    /**
     * A positive displaySize makes the decoded bitmap fit a square of that many pixels, e.g. 300
     * gives override(300, 300).
     */
    public static void load(final ImageView view, String objUrl,int displaySize) {
        load(view.getContext(), view, objUrl, null, null, displaySize);
    }


    public static void load(final ImageView view, String objUrl,int displaySize, ImageLoaderConfig config) {
        load(view.getContext(), view, objUrl, config, null, displaySize);
    }


    /**
     * 加载网络图片
     *
     * @param view
     * @param url
     * @param config
     */
    public static void load(final ImageView view, String url, ImageLoaderConfig config) {
        load(view.getContext(), view, url, config, null, -1);

    }


    /**
     * 加载本地和 静态资源图片
     *
     * @param view
     * @param resource
     * @param config
     */
    public static void load(final ImageView view, int resource, ImageLoaderConfig config) {
        load(view.getContext(), view, resource, config, null, -1);

    }


    /**
     * 加载图片并添加监听
     *
     * @param view
     * @param model
     * @param config
     */
    public static void load(final ImageView view, String model, ImageLoaderConfig config, LoaderListener listener) {
        load(view.getContext(), view, model, config, listener, -1);
    }


    /**
     * 加载本地存储图片
     *
     * @param view
     * @param file
     */
    public static void load(final ImageView view, File file) {
        load(view.getContext(), view, file, null, null, -1);

    }

    /**
     * 加载本地存储图片
     *
     *
     */
    public static void load(final ImageView view, File file, ImageLoaderConfig config, LoaderListener listener) {
        load(view.getContext(), view, file, config, listener, -1);

    }


    /**
     * Uri图片
     *
     * @param view
     * @param uri
     */
    public static void load(final ImageView view, Uri uri) {
        load(view.getContext(), view, uri, null, null,  -1);
    }

    /**
     * 加载GIF,详情请查阅 {@link ImageLoaderConfig#isAsGif}
     *
     * @param view
     * @param url
     */
    public static void loadGif(ImageView view, String url) {
        // Starts from a minimal config so that only the GIF flag and crop type are set, leaving
        // caching flags at the builder's defaults.
        ImageLoaderConfig orignConfig = new ImageLoaderConfig.Builder()
                .setCropType(1)
                .build();
        ImageLoaderConfig newConfig = ImageLoaderConfig.parseBuilder(orignConfig)
                .setAsGif(true)
                .build();
        // The request still goes through the shared load path, where a URL ending in ".gif"
        // selects Glide's GIF decoder.
        load(view.getContext(), view, url, newConfig, null, -1);
    }


    /**
     * 加载video的截图
     *
     * @param context   context
     * @param url       url
     * @param imageView imageView
     */
    public static void loadVideoScreenshot(final Context context, String url, ImageView imageView, long frameTimeMicros) {
        // frameTimeMicros picks the time position of the frame to extract, in microseconds.
        RequestOptions options = RequestOptions.frameOf(frameTimeMicros);
        // OPTION_CLOSEST asks the retriever for the frame nearest the given time, not just the
        // nearest sync frame.
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // Pass-through transformation: the bitmap is returned unchanged, and only its fixed disk
        // cache key takes part in caching.
        options.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // getBytes with a named charset declares a checked exception, which is why the
                    // key update sits in a try block.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });

        // The application context keeps this request out of any activity or fragment lifecycle, so
        // it is not paused or cleared with the screen.
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);

    }



    /**
     * 加载图片
     *
     * @param context
     * @param view
     * @param model
     * @param inputConfig
     * @param listener
     */
    private static void load(final Context context,
                             ImageView view,
                             Object model,
                             ImageLoaderConfig inputConfig,
                             LoaderListener listener,
                             int displaySize) {
        // A null model throws before the try block, so the caller gets the exception and no error
        // image is set.
        if (null == model) {
            throw new IllegalArgumentException("objUrl is null");
        }

        // Captured as final so the catch block can still read the error resource if building the
        // request fails.
        final ImageLoaderConfig config = inputConfig == null ? defaultConfig : inputConfig;
        try {
            RequestBuilder reqb = null;
            RequestOptions reqop = new RequestOptions();
            // Any model whose string form ends in ".gif" skips every config setting, the listener
            // and any external target, and goes straight into the view.
            if(model.toString().endsWith(".gif")){
                Glide.with(context).asGif().load(model.toString()).into(view);
                return;
            } else {
                // Bitmap mode allows at most one transformation, checked in order: rounded
                // corners, then circle crop, then grayscale, then blur.
                if (config.isAsBitmap()) {
                    reqb = Glide.with(context).asBitmap().load(model);
                    if (config.isRoundedCorners()) {
                        int mRadius = config.getRadius();
                        int mMargin = config.getMargin();
                        // The radius is converted from dp to pixels for this context; the margin
                        // is passed through unchanged.
                        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(context, ScreenUtils.getDP(context, mRadius), mMargin);
                        reqop.transform(roundedCornersTransformation);

                    }  else if (config.isCropCircle()) {
                        reqop.transform(new CropCircleTransformation(context));

                    } else if (config.isGrayscale()) {
                        reqop.transform(new GrayscaleTransformation(context));

                    } else if (config.isBlur()) {
                        reqop.transform(new BlurTransformation(context, 8, 8));
                    }
                } else {
                    // Drawable mode applies no transformation; cross-fade, when enabled, fades the
                    // image in over 100 ms.
                    if (config.isCrossFade()) {
                        reqb = Glide.with(context).load(model).transition(DrawableTransitionOptions.withCrossFade(100));
                    } else {
                        reqb = Glide.with(context).load(model);
                    }
                }
                // Caching and priority come from the config's enum wrappers, which map to Glide's
                // DiskCacheStrategy and Priority values.
                reqop
                        .diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
                        .skipMemoryCache(config.isSkipMemoryCache())
                .priority(config.getPrioriy().getPriority());
                reqop.dontAnimate();
                // The signature is part of Glide's cache key; a config tag replaces the model
                // string, so changing the tag forces a new cache entry for the same URL.
                if(config.getTag()!=null){
                    reqop.signature(new ObjectKey(config.getTag()));
                } else {
                    reqop.signature(new ObjectKey(model.toString()));
                }
                // Size order: the headerConfig instance gets 200 by 200, then a positive
                // displaySize gives a square, otherwise SIZE_ORIGINAL decodes at full size.
                if(config == ImageLoader.headerConfig){
                    reqop.override(200, 200);
                } else {
                    if (displaySize > 0) {
                        reqop.override(displaySize, displaySize);
                    } else{
                        reqop.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }
                }

                // Only a positive factor requests a scaled preview; zero or negative skips it.
                if (config.getThumbnail() > 0) {
                    reqb.thumbnail(config.getThumbnail());
                }
                // Error and placeholder ids are nullable boxed resource ids, and each is applied
                // only when present.
                if (config.getErrorResId() != null) {
                   reqop.error(config.getErrorResId());
                 }
                if (config.getPlaceHolderResId() != null) {
                    reqop.placeholder(config.getPlaceHolderResId());
                }
                // All options are set before apply so the builder picks up every one of them.
                reqb.apply(reqop);
                // The listener is attached before the request starts, so it also gets results
                // served from cache at once.
                if (listener != null) setListener(reqb, listener);
                // With a thumbnail URL, a separate bitmap request for that URL serves as the
                // preview, and the load goes straight into the view, bypassing any external target
                // in the config.
                if (config.getThumbnailUrl() != null) {
                    reqb.thumbnail(Glide.with(context).asBitmap().load(config.getThumbnailUrl())).into(view);
                } else {
                    setTargetView(reqb, config, view);
                }
            }

        } catch (Exception e) {
            // Failures while building the request are swallowed; the view shows the error drawable
            // only if the config has one.
            if (config.getErrorResId() != null) {
                view.setImageResource(config.getErrorResId());
            }
        }
    }

    /**
     * 加载base64图片
     *
     * @param context      context
     * @param base64Data   base64
     * @param imageView    imageView
     */
    public static void loadBase64Image(Context context, String base64Data, ImageView imageView) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input; it is not
        // caught here.
        byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);

        RequestBuilder<Bitmap> imageCall = Glide.with(
                context.getApplicationContext()
        )
                .asBitmap()
                .load(imageBytes);

        RequestOptions requestOptions = new RequestOptions();

        requestOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // The full base64 string is the cache key, so identical data hits the memory and disk
        // caches while different data gets its own entry.
        requestOptions.signature(new ObjectKey(base64Data));
        // 直接读取，不需要调整bitmap大小
        requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        imageCall.apply(requestOptions);
        // The application context ties this request to the app rather than the view's screen.
        imageCall.into(imageView);
    }


    private static void setListener(RequestBuilder reqb, final LoaderListener listener) {
        // Raw RequestListener so one listener serves both bitmap and drawable builders.
        reqb.listener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Object> target, boolean b) {
                listener.onError(e);
                // Returning false lets Glide go on to show the error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object t, Object o, Target<Object> target, DataSource dataSource, boolean b) {
                if (listener != null) {
                    // Only three result types reach onSuccess: a Bitmap directly, a BitmapDrawable
                    // unwrapped, or a GifDrawable's first frame; other drawables produce no
                    // callback.
                    if (t instanceof Bitmap) {
                        listener.onSuccess((Bitmap) t);
                    } else if (t instanceof BitmapDrawable) {
                        listener.onSuccess(((BitmapDrawable) t).getBitmap());
                    } else if (t instanceof GifDrawable) {
                        listener.onSuccess(((GifDrawable) t).getFirstFrame());
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置目标 view，配置中有外部target时优先使用外部target
     *
     * @param reqb
     * @param config
     * @param view
     */
    private static void setTargetView(RequestBuilder reqb, ImageLoaderConfig config, ImageView view) {
        // External targets take precedence in a fixed order: simple, view, notification, then app
        // widget; the ImageView is used only when none is set.
        if (config.getSimpleTarget() != null) {
            reqb.into(config.getSimpleTarget());
        } else if (config.getViewTarget() != null) {
            reqb.into(config.getViewTarget());
        } else if (config.getNotificationTarget() != null) {
            reqb.into(config.getNotificationTarget());
        } else if (config.getAppWidgetTarget() != null){
            reqb.into(config.getAppWidgetTarget());
        } else {
            reqb.into(view);
        }
    }


    /**
     * 加载图片为Bitmap
     */
    public static void loadBitmap(Context context, Object model, final BitmapLoadingListener listener) {
        // The listener gets onError for a null model and for failures after the request starts.
        if (null == model) {
            if (listener != null)
                listener.onError();
            return;
        }
        // No size is given to this SimpleTarget, so Glide loads the bitmap at its original size
        // and the request follows the given context's lifecycle.
        Glide.with(context).asBitmap()
                .load(model)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Loads with Glide's default options and no config; a null model reports a new
     * NullPointerException to the listener instead of starting a request.
     */
    public static void loadImageWithHighPriority(Object model, ImageView imageView, final LoaderListener listener) {
        if (null == model) {
            if (listener != null) {
                listener.onError(new NullPointerException());
            }
            return;
        }
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(model)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        if (listener != null) {
                            listener.onSuccess(bitmap);
                        }
                        // Returning false from both callbacks lets Glide still put the bitmap or
                        // error on the ImageView.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 停止所有请求
     */
    public static void cancelAllTasks(Context context) {
        // Pausing keeps requests tracked for this context's manager, so resumeAllTasks can restart
        // them later.
        Glide.with(context).pauseRequests();
    }

    /**
     * 重启之前停止的请求
     */
    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * 清除缓存（注意，该方法只能在后台线程做）
     */
    public static void clearDiskCache(final Context context) {
        // Glide's disk cache clear must run off the main thread, so each call starts a new thread;
        // the call returns before clearing ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 清理所有缓存及图片
     */
    public static void cleanAll(Context context) {
        clearDiskCache(context);
        // The disk clear runs in the background while the memory clear runs at once on the calling
        // thread, which Glide requires to be the main thread.
        Glide.get(context).clearMemory();
    }


    public static synchronized long getDiskCacheSize(Context context) {
        return 0;
    }
}
