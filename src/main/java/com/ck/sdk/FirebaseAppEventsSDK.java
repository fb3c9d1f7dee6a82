/*
 * Forwards the SDK's analytics calls to Firebase Analytics as named events. The constructor gets
 * the FirebaseAnalytics instance from the Activity, and most overrides send one fixed event name
 * with no parameters. init, payStart, paySucess and exitLevel only log or do nothing.
 * setEvent(UserExtraData) picks the event from the call type, and for type 1 it checks the role
 * level first.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * firebase 统计 sdk 接口实现类
 */
public class FirebaseAppEventsSDK extends CKAppEventsAdapter {
	protected static final String TAG = FirebaseAppEventsSDK.class.getSimpleName();
	private  static String CK_EVENTTYPE_INSTALL = "ck_install";
	private  static String CK_Complete_Registration = "complete_registration";
	private  static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
	private  static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
	private  static String CK_EVENTTYPE_STORE = "ck_to_store";
	private  static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";
	protected static String CK_WorldChat = "ck_world_chat";
	protected static String CK_JoinGroup = "ck_join_group";
	private FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseAppEventsSDK(Activity context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "Firebase 初始化");
	}

	@Override
	public void login(String user_id) {
		LogUtil.iT(TAG, "Firebase登录");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,null);
	}

	@Override
	public void register(String user_id) {
		LogUtil.iT(TAG, "Firebase注册");
		mFirebaseAnalytics.logEvent(CK_Complete_Registration,null);
	}


	@Override
	public void payStart(PayParams data) {
		LogUtil.iT(TAG, "Firebase支付开始");
	}

	public void exitLevel(String level) {
	}

	@Override
	public void paySucess(PayParams data) {
	}

	@Override
	public void payFail(PayParams data) {
		LogUtil.iT(TAG, "Firebase统计支付失败");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_PURCHASE_CANCELED,null);
	}

	@Override
	public void toOLStore() {
		LogUtil.iT(TAG, "Firebase统计进入商城");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_STORE,null);
	}

	@Override
	public void setEvent(String event_name) {
		LogUtil.iT(TAG, "Firebase setEvent eventName=" + event_name);
		// A null or empty name is dropped and nothing is sent.
		if (!TextUtils.isEmpty(event_name)) {
			mFirebaseAnalytics.logEvent(event_name,null);
		}
	}

	@Override
	public void setEvent(UserExtraData userExtraData) {
		int callType = userExtraData.getCallType();
		String roleLevel = userExtraData.getRoleLevel();
		if (callType == 1) {
			// roleLevel must be a numeric string, or parseInt throws NumberFormatException.
			// Example: level 2 gives 0 and level 6 gives 4, so ck_important_level_2 and
			// ck_important_level_6 are sent; level 3 gives 1 and level 10 gives 8, so both are
			// skipped.
			int lev = Integer.parseInt(roleLevel) - 2;
			if (lev%4 == 0 && lev <= 6) {//当进入第二关卡时上报 roleLevel = 2 - 2 / 4 = 0
				mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel,null);
			}
		}else if (callType == 2){
			mFirebaseAnalytics.logEvent("tutorial_complete",null);
		}else if (callType == 3){
			mFirebaseAnalytics.logEvent(CK_EVENTTYPE_CREATE_USER,null);
		}else if (callType == 10) {
			// Type 10 sends the level event for any role level, with no check.
			mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel,null);
		}else if (callType == 6){
			mFirebaseAnalytics.logEvent(CK_Unlock_Yamen,null);
		}else if (callType == 8){
			mFirebaseAnalytics.logEvent(CK_WorldChat,null);
		}else if (callType == 7){
			mFirebaseAnalytics.logEvent(CK_JoinGroup,null);
		}
		// The type is logged even when no branch matches and nothing is sent.
		LogUtil.iT(TAG, "Firebase统计 事件 = " + callType);
	}
}
