package com.jaldevik.weixinmh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.web.APIUtil;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide crash handler. It reports the crash, then stops the service, logs out, clears
 * stored passwords and closes activities.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;
	private Map<String, String> infos = new HashMap<String, String>();
	@SuppressLint("SimpleDateFormat")
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Created eagerly. init must run before crashes are reported, because mContext stays null
	 * until then.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		if (Constants.mContext == null) {
			Constants.mContext = ctx;
		}
		// The previous default handler is kept for chaining before this one replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so a real exception reaches
		// the previous handler only after the teardown below.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			try {
				// Gives the upload task started in handleException about 3000 ms before the
				// session is torn down.
				Thread.sleep(3000);

				if (mContext != null) {
					mContext.stopService(new Intent(mContext, NewMessageService.class));

					// 退出登陆
					SystemLogic.loginOut();

					// 清除密码
					SharedPreferenceManager.cleanUsersPwd(mContext);
					BaseApplication.getInstanse().finishActivities();

				}
			} catch (OutOfMemoryError e) {
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}

		}

	}

	/**
	 * Returns true even when collecting data runs out of memory, so the teardown path still runs.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		try {
			collectDeviceInfo(mContext);
			String deviceinfo = getDeviceInfo();
			String exphone = getExceptionInfo(ex);

			// Argument order must match doInBackground: index 0 is device info, index 1 is the
			// stack trace.
			new CommitEorrorData().execute(deviceinfo, exphone);

		} catch (OutOfMemoryError e) {
		}
		return true;
	}

	class CommitEorrorData extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {

				if (mContext != null) {
					UserBean user = GetUserUtil.getUser();
					JSONObject log = new JSONObject();
					if (user != null) {
						log.put("account", user.getWeixinNumber());
					}

					String deviceinfo = (String) params[0];
					String exphone = (String) params[1];
					// The "" + prefix turns a null into the text "null" instead of leaving the key
					// out.
					log.put("version", "" + AppUtils.getAppVersionName(mContext));
					log.put("os", "Android");
					log.put("info", "" + deviceinfo);
					log.put("imei", AppUtils.getImei(mContext));
					log.put("content", "" + exphone);
					// Seconds since the epoch, not milliseconds.
					log.put("time", (System.currentTimeMillis() / 1000));
					new APIUtil("addErrorLog", log.toString()).getApiResult();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (mContext != null) {
				String tip = mContext.getResources().getString(R.string.crash_error_tip);

				// The toast is shown only for a non-empty tip string.
				if (tip != null && tip.length() > 0) {
					Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
				}

			}
		}

	}

	/**
	 * infos is a member map, so values pile up across calls and repeated keys are overwritten.
	 * Static Build fields are read with get(null). A null value throws, and the exception is
	 * swallowed, which ends the loop with only the earlier fields added.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * HashMap order is unspecified, so the lines come out in no fixed order. Each line is
	 * key=value.
	 */
	private String getDeviceInfo() {
		try {
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value + "\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Prints the trace and then each cause in turn. Returns null if writing fails.
	 */
	private String getExceptionInfo(Throwable ex) {
		try {
			Writer writer = new StringWriter();

			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String errorMessage = writer.toString();
			return errorMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
