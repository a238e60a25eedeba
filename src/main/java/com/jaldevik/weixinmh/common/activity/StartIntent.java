/*
 * Builds and fires Intents for screen navigation through one lazily created shared instance, plus
 * two static helpers that route to LoginModeActivity. The setFinish and setFinsh methods attach a
 * result to the calling activity, and all except setFinishBundleSetResult leave finishing to the
 * caller. Launch methods pass data under fixed extra keys such as "map", "strType", "isEdit",
 * "fakeID" and "jsonobject", which the target screen must read with the same names. A map argument
 * goes either as one Serializable extra or, through intetnPut, as separate typed extras.
 */
package com.jaldevik.weixinmh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置跳转方式的工具类
 */
public class StartIntent {
	/**
	 * Created on the first getStartIntet call and kept afterwards. The class holds no per-call
	 * state, so one instance serves all callers.
	 */
	private static StartIntent startIntent;
	public static StartIntent getStartIntet(){
		if(startIntent==null){
			startIntent =new StartIntent();
		}
		return startIntent;
	}
	/**
	 * Activity的2个里结束的带参数方法，直接调用了setResult方法; setFinishSetReuslt
	 */
	public void setFinishSetReuslt(Activity activity, int resultCode) {
		// Only records the code; the caller still has to call finish() before onActivityResult
		// sees it.
		activity.setResult(resultCode);
	}

	/**
	 * Activity的3个里结束的带参数方法，直接调用了setResult方法; setFinishMapSetReuslt
	 */
	public void setFinishMapSetReuslt(Activity activity, int resultCode,
			Map<String, String> map) {
		Intent intent = new Intent();
		// The cast needs a Serializable map implementation such as HashMap, otherwise it throws
		// ClassCastException before anything is sent.
		intent.putExtra("map", (Serializable) map);
		activity.setResult(resultCode, intent);
	}

	/**
	 * Activity的结束的带参数String方法，直接调用了setResult方法; setFinishStrSetReuslt
	 */
	public void setFinishStrSetReuslt(Activity activity, int resultCode,
			String strtype) {
		Intent intent = new Intent();
		intent.putExtra("strType", strtype);
		activity.setResult(resultCode, intent);
	}

	/**
	 * Activity的关闭的activity带返回的key,value;setFinishBundleSetResult
	 */
	public void setFinishBundleSetResult(Activity activity, int resultCode,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(resultCode, intent);
		// The only result helper here that also finishes the activity, so the caller's
		// onActivityResult follows without another call.
		activity.finish();
	}

	/**
	 * SetFinshMapObjectSetReuslt(关闭Activity时候回传Reuslt，返回Map数据)
	 * 
	 * @param resultCode
	 * @param map
	 */

	public void setFinshMapObjectSetReuslt(Activity activity, int resultCode,
			Map<String, Object> map) {
		Intent intent = new Intent();
		intent.putExtra("map", (Serializable) map);
		activity.setResult(resultCode, intent);
	}

	/**
	 * 关闭Activity的时候回传Reuslt，返回String数据
	 * 
	 * @param map
	 * @param resultCode
	 */
	public void setFinshStrSetReuslt(Activity activity, int resultCode,
			Map<String, Object> map) {
		Intent intent = new Intent();
		// Spreads the map into separate extras instead of one "map" extra, so the receiver reads
		// each key on its own.
		intetnPut(map, intent);
		activity.setResult(resultCode, intent);
	}

	/**
	 * 跳转到一个Activity,并执行activity的代码,setActivityResult
	 */

	public void setActivityResult(Activity activity, Class<?> tagActivity,
			int requestCode) {
		// requestCode comes back unchanged in onActivityResult.
		Intent intent = new Intent(activity, tagActivity);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到activity带String参数，并执行activity的代码, setActivityResult
	 */
	public void setActivityResult(Activity activity, Class<?> tagActivity,
			int requestCode, String strtype) {
		Intent intent = new Intent(activity, tagActivity);
		// The target reads this text with getStringExtra("strType").
		intent.putExtra("strType", strtype);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到activity带Map参数，并执行activity的代码,setMapActivityResult
	 */
	public void setMapActivityResult(Map<String, String> map,
			Activity activity, Class<?> tagActivity, int requestCode) {
		Intent intent = new Intent(activity, tagActivity);
		intent.putExtra("map", (Serializable) map);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到activity带Map参数，并执行activity的代码,setMapActivityResult
	 */
	public void setMapObjectActivityResult(Map<String, Object> map,
			Activity activity, Class<?> tagActivity, int requestCode) {
		Intent intent = new Intent(activity, tagActivity);
		// Uses the same "map" key as the String-map variant; the receiver casts
		// getSerializableExtra("map") to the map type it expects.
		intent.putExtra("map", (Serializable) map);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到activity带String参数，并执行activity的代码,setStringActivityResult
	 */
	public void setStringActivityResult(Map<String, Object> map,
			Activity activity, Class<?> tagActivity, int requestCode) {
		Intent intent = new Intent(activity, tagActivity);
		// There is no null check here, unlike startIntentPutActivity, so a null map throws
		// NullPointerException inside intetnPut.
		intetnPut(map, intent);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 跳转到一个Activity setIntent
	 */
	public void setIntent(Context context, Class<?> tagActivity) {
		Intent intent = new Intent(context, tagActivity);
		context.startActivity(intent);
	}

	/**
	 * 执行一个常规操作 setIntentAction
	 */
	public void setIntentAction(Context context, String action) {
		// Implicit intent: startActivity throws ActivityNotFoundException when nothing on the
		// device handles the action.
		Intent intent = new Intent(action);
		context.startActivity(intent);
	}

	/**
	 * 跳转到一个Activity 带String参数的，setIntentStrAction
	 */
	public void setIntentStrAction(Context context, Class<?> tagActivity,
			String type) {
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("strType", type);
		context.startActivity(intent);
	}

	/**
	 * 跳转到一个Activity 带String参数的，setIntentStrAction
	 */
	public void setIntentStrAction(Context context, Class<?> tagActivity,
			String type, boolean isEdit) {
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("strType", type);
		intent.putExtra("isEdit", isEdit);
		context.startActivity(intent);
	}

	/**
	 * 跳转到一个Activity 带String 和 Map参数的，setIntentStrMapAction
	 */
	public void setIntentStrMapAction(Context context, Class<?> tagActivity,
			String strType, Map<String, String> map) {
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("strType", strType);
		intent.putExtra("map", (Serializable) map);
		context.startActivity(intent);
	}

	/**
	 * 通过Activity的key，value的方式传递参数，方法 startIntentPutActivity
	 */
	public void startIntentPutActivity(Context context, Class<?> tagActivity,
			Map<String, Object> map) {
		// A null or empty map silently launches nothing, and the caller gets no signal that the
		// screen was skipped.
		if (map == null || map.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, tagActivity);
		intetnPut(map, intent);

		context.startActivity(intent);
	}

	/**
	 * 
	 * Map传参
	 * 
	 * @param map
	 * @param intent
	 */

	private void intetnPut(Map<String, Object> map, Intent intent) {

		// Keys must be Strings or the cast throws ClassCastException. Example: {"id"=5,
		// "name"="a", "tags"=list} puts extras "id" and "name" only; values of any other type,
		// including null, are skipped without error.
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {

			String key = (String) it.next();
			Object o = map.get(key);

			if (o instanceof String) {
				intent.putExtra(key, (String) o);
			} else if (o instanceof Long) {
				intent.putExtra(key, (Long) o);
			} else if (o instanceof Integer) {
				intent.putExtra(key, (Integer) o);
			} else if (o instanceof Float) {
				intent.putExtra(key, (Float) o);
			} else if (o instanceof Double) {
				intent.putExtra(key, (Double) o);
			} else if (o instanceof Boolean) {
				intent.putExtra(key, (Boolean) o);
			} else if (o instanceof Boolean) {
				intent.putExtra(key, (Boolean) o);

			}
		}
	}

	/**
	 * 设置Intent的参数setIntentMap
	 */
	public void setIntentMap(Context context, Class<?> tagActivity,
			Map<String, String> map) {
		// Returns silently on a null or empty map, the same as startIntentPutActivity.
		if (map == null || map.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("map", (Serializable) map);
		context.startActivity(intent);
	}

	/**
	 * 设置Intent的参数setIntentMap
	 */
	public void setIntentMap(Context context, Class<?> tagActivity,
			Map<String, String> map, boolean booleanFlag, String typeActivity) {
		// booleanFlag and typeActivity are sent only when the map is non-empty, because the whole
		// launch is skipped otherwise.
		if (map == null || map.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("map", (Serializable) map);
		intent.putExtra("booleanFlag", booleanFlag);
		intent.putExtra("typeActivity", typeActivity);
		context.startActivity(intent);
	}

	public void setIntentJSONObject(Context context, Class<?> tagActivity,
			JSONObject jsonObject) {
		// Sends the object as its JSON text under "jsonobject". The target rebuilds it with new
		// JSONObject(String), which can throw JSONException.
		if (jsonObject == null) {
			return;
		}
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("jsonobject", jsonObject.toString());
		context.startActivity(intent);
	}

	public void setIntentObjectMap(Context context, Class<?> tagActivity,
			Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, tagActivity);
		intent.putExtra("map", (Serializable) map);
		context.startActivity(intent);
	}

	/**
	 * 到相应的登陆界面
	 */
	public static boolean startActivityOfLogin(Context context) {
		/** 判断如果微信授权登录成功状态为true则不用跳转到登录界面 **/
		if (MainActivity.isAuthorizeLogin) {
			// Returns true when any of the three login flags is set. Only when all three are false
			// does it open LoginModeActivity with "isLogin" true and return false.
			return true;
		} else {
			/** 判断如果手机授权登录成功状态为true则不用跳转到登录界面 **/
			if (MainActivity.isPhoneLogin) {
				return MainActivity.isPhoneLogin;
			} else {
				/** 判断为公众号登录成功则不用跳转到登录界面 **/
				if (!MainActivity.isPublicNumLogin) {
					Intent intent = new Intent(context,
							LoginModeActivity.class);
					intent.putExtra("isLogin", true);
					context.startActivity(intent);
				}
			}
		}
		// Reached with isAuthorizeLogin and isPhoneLogin both false, so the public-account flag
		// decides the result. Example: publicNum true skips the launch and returns true; false
		// means the login screen was just opened.
		return MainActivity.isPublicNumLogin;
	}

	/**
	 * 到相应的登陆界面
	 */
	public static boolean startActivityOfPhoneLogin(Context context) {
		/** 判断为手机登录 **/
		if (MainActivity.isPhoneLogin) {

			// When phone login is set, the login screen opens anyway and the method returns false.
			// Otherwise it opens only when the authorize and public-account flags are both false,
			// and the result is true if either is set. Example: phone false and authorize true
			// returns true without launching.
			Intent intent = new Intent(context, LoginModeActivity.class);
			intent.putExtra("isLogin", true);
			context.startActivity(intent);
			return !MainActivity.isPhoneLogin;
		} else {
			/** 判断为公众号登录 **/
			if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin) {
				Intent intent = new Intent(context,
						LoginModeActivity.class);
				intent.putExtra("isLogin", true);
				context.startActivity(intent);
			}
		}
		return MainActivity.isPublicNumLogin
				|| MainActivity.isAuthorizeLogin;
	}
	/**
	 * setSingleActivty(单例模式)
	 * @param context
	 * @param tagActivity
	 */
	public void setSingleActivty(Context context,Class<?>tagActivity) {
		Intent i = new Intent();
		i.setClass(context, tagActivity);
		// If the target already runs in this task, CLEAR_TOP closes the activities above it.
		// SINGLE_TOP then hands it the Intent through onNewIntent instead of recreating it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}

	/**
	 * 清空Activity的所以列表
	 * 
	 * @param context
	 * @param tagActivity
	 */
	public void setClear(Context context, Class<?> tagActivity) {
		Intent intent = new Intent();
		intent.setClass(context, tagActivity);
		// Without SINGLE_TOP, a standard-launch-mode target already on the stack is itself
		// finished and started anew after the activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 开启一个新的页面
	 * 
	 * @param context
	 * @param tagActivity
	 */
	public void setIntentNew(Context context, Class<?> tagActivity) {

		Intent newIntent = new Intent(context, tagActivity);

		// NEW_TASK allows starting from a non-activity Context, such as the application.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(newIntent);

	}

	/**
	 * setIntentNew(带参数开启一个新的页面)
	 * 
	 * @param context
	 * @param tagActivity
	 */
	public void setIntentNew(Context context, Class<?> tagActivity,
			String strType, String fakeID) {

		Intent newIntent = new Intent(context, tagActivity);

		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// The target reads these values as the "strType" and "fakeID" string extras.
		newIntent.putExtra("strType", strType);
		newIntent.putExtra("fakeID", fakeID);
		context.startActivity(newIntent);

	}

	/**
	 * 打开拨打电话
	 * 
	 * @param context
	 * @param number
	 */
	public void setIntentPhone(Activity context, String number) {

		// ACTION_DIAL only opens the dialer with the number filled in, for example "tel:123". It
		// places no call, so no CALL_PHONE permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * 打开拔打电话
	 * 
	 * @param context
	 * @param url
	 */
	public void setIntentPhoneTel(Activity context, String url) {

		// url must already carry its scheme, for example "tel:123"; unlike setIntentPhone, nothing
		// is prefixed here.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * 打开拨打电话提示
	 * 
	 * @param context
	 * @param number
	 */
	public void setIntentPhoneCall(Activity context, String number) {

		// Builds the same intent as setIntentPhone, so the user still confirms the call in the
		// dialer.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

}
