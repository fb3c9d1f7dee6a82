/*
 * Wraps one private SharedPreferences file, named by PREFERENCES_NAME, in static typed getters and
 * setters, and holds the key names used with them. Each write opens the file and puts a new editor
 * into the shared mEditor field. It then applies a single change and commits it synchronously, all
 * under the class lock, so two writes never interleave. Reads take no lock and return the caller's
 * default when the key is absent.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	private static final String ORDER_NAME = "ORDER_SP";
	public final static String LOGOUTSUC = "isLogoutSucc";//登出成功
	public final static String AD_CONFIG ="ad_config";//广告配置

	/**
	 * commit() writes to storage before it returns, so this blocks the calling thread, and its
	 * success flag is dropped; setStringForResult returns it instead.
	 */
	public static synchronized void setInt(final Context context, final String key, final int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		mEditor = sp.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	public static synchronized void setLong(final Context context, final String key, final long value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		mEditor = sp.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	/**
	 * The value is a boxed Boolean that is unboxed for putBoolean, so passing null throws
	 * NullPointerException and stores nothing.
	 */
	public static synchronized void setBoolean(final Context context, final String key, final Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		mEditor = sp.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * Returns the stored int, or the given default when the key was never set or has been removed;
	 * a null Context throws here, unlike in getString.
	 */
	public static int getInt(final Context context, final String key, final int values) {
		SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		int result = mSP.getInt(key, values);
		return result;
	}
	public static long getLong(final Context context, final String key, final long values) {
		SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		long result = mSP.getLong(key, values);
		return result;
	}

	/**
	 * The default is unboxed when passed to getBoolean, so a null default throws
	 * NullPointerException even when the key exists.
	 */
	public static boolean getBoolean(final Context context, final String key, final Boolean values) {
		SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		boolean result = mSP.getBoolean(key, values);
		return result;
	}

	/**
	 * Each write method replaces this shared field with a fresh editor, so it only ever holds the
	 * editor from the latest call; the write methods are synchronized, so no other call replaces
	 * it between a write's edit and its commit.
	 */
	private static SharedPreferences.Editor mEditor;

	public static synchronized void setString(Context context, String key, String value) {
		SharedPreferences mSp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}
	/**
	 * Does the same write as setString but returns commit()'s result, which is true only when the
	 * change reached persistent storage, so callers can react to a failed write.
	 */
	public static synchronized boolean setStringForResult(Context context, String key, String value) {
		SharedPreferences mSp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mEditor.putString(key, value);
		return mEditor.commit();
	}
	/**
	 * The only method that accepts a null Context: it then skips the file and returns the given
	 * default unchanged.
	 */
	public static String getString(final Context context, final String key, final String values) {
		String res = values;
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			res = sp.getString(key, values);
		}

		return res;

	}

	/**
	 * After removal, later reads of this key fall back to their default; removing a key that was
	 * never stored still commits without error.
	 */
	public static synchronized void remove(final Context context, final String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = sp.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

	public static final String SID = "USER_ID";//最新的登陆的mid
	public static final String UPLOAD_TIME = "uploadTime";//上传打点日志
	public static final String TOTALMONEY = "totalMoney";//充值累计金额
	public static final String EVENT_INTERVAL = "event_interval";//上报行为间隔
	public static final String UPDATE_APK_DATA = "updateApkData";//更新apk信息
	public static final String ISFIRSTREQUESTWRITE = "isFirstRequestWrite";//是否需要登陆了才做一次写接口
	public static final String ISAGREE="isAgree";//是否分享的数据隐私协议过
	public static final String PAY_USE_CHANNEL = "payUseChannel";//使用的支付渠道
	public static final String USERPAYTOTALMONEY = "userPayTotalMoney";//用户累计充值
	public static final String FORCEAND="forceAndgame";//支持且默认使用谷歌支付
	public static final String OPERATIONALACTIVITIES = "operational_activities";//运营活动，更换可显示一次
	public static final String SHOWBINDTIPS = "isShowBindTips";//开启对登录游戏时的三方绑定id进行比对的开关
	public static final String BINDSTATE = "bindstate";//谷歌绑定状态
	public static final String CFGParam = "cfgparam";//cfg

	public static final String CURRENT_START = "currentStartTime";//游戏当前启动时间
	public static final String GAME_TYPE = "game_type";//本地游戏类型（新旧包）
	public static final String JSONSDKRESULT = "jsonSdkResult";//参数

}
