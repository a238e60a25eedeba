package com.jaldevik.weixinmh.common.tool.imagetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageLoaderTools {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private static final DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.cloneFrom(options).displayer(new CircleBitmapDisplayer()).build();

	private static final DisplayImageOptions round50Options = new DisplayImageOptions.Builder()
			.cloneFrom(options).displayer(new RoundedBitmapDisplayer(50)).build();

	/** 带 cookie 的公众平台图片下载 */
	private static final ExecutorService messageImageExecutor = Executors.newFixedThreadPool(3);

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 未初始化时用默认配置初始化 */
	private static ImageLoader loader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Context context = BaseApplication.getInstanse() != null ? BaseApplication.getInstanse()
					: BaseApplication.context.getApplicationContext();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return imageLoader;
	}

	/** 显示网络图片 */
	public static void getImageURLLoader(String url, ImageView imageView) {
		loader().displayImage(url, imageView, options);
	}

	/** 显示圆形图片 */
	public static void getImageRound(String url, ImageView imageView) {
		loader().displayImage(url, imageView, roundOptions);
	}

	/** 显示圆角（半径 50）图片 */
	public static void getImage50Round(String url, ImageView imageView) {
		loader().displayImage(url, imageView, round50Options);
	}

	/** 显示头像：fakeIdOrUrl 为 http 地址时直接显示，否则为公众号 fakeID */
	public static void getImageLoader(String fakeIdOrUrl, ImageView imageView) {
		loader().displayImage(headUrl(fakeIdOrUrl), imageView, options);
	}

	/** 已缓存（内存或磁盘）的头像，没有则为 null */
	public static Bitmap getLoadBitmap(String fakeID) {
		String url = headUrl(fakeID);
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader().getMemoryCache());
		if (bitmaps != null && !bitmaps.isEmpty()) {
			return bitmaps.get(0);
		}
		File file = DiskCacheUtils.findInCache(url, loader().getDiskCache());
		return file == null ? null : getLoacalBitmap(file.getAbsolutePath());
	}

	/** 本地图片 */
	public static Bitmap getLoacalBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 同步下载图片，失败为 null */
	public static Bitmap getImageBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			return loader().loadImageSync(url, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 异步下载图片，结果交给 listener */
	public static void getBitmap(String url, ImageLoadingListener listener) {
		loader().loadImage(url, options, listener);
	}

	/**
	 * 显示需要登录 cookie 的公众平台图片（如粉丝头像）
	 *
	 * @param cookieHeaderName cookie 请求头的名字（"Cookie"）
	 */
	public static void getMessageImageBitmap(final String url, final ImageView imageView,
			final String cookieHeaderName) {
		if (url == null || imageView == null) {
			return;
		}
		imageView.setTag(url);
		messageImageExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				headers.add(new BasicNameValuePair(cookieHeaderName, GetUserUtil.getCookies()));
				HttpResponse response = HttpClientUtils.httpGet(url, headers, "");
				if (response != null) {
					try {
						byte[] data = EntityUtils.toByteArray(response.getEntity());
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只显示最后请求的图片
						if (result != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** 头像地址 */
	private static String headUrl(String fakeIdOrUrl) {
		if (fakeIdOrUrl == null || fakeIdOrUrl.length() == 0 || fakeIdOrUrl.startsWith("http")) {
			return fakeIdOrUrl;
		}
		return SettingURL.HostUrl + SettingURL.getImageUrl + "&fakeID=" + fakeIdOrUrl;
	}
}
