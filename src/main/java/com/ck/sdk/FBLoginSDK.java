/*
 * Runs Facebook login and exchanges the Facebook token for a CK account through the server.
 * getInstance keeps one shared object, and its constructor calls init. init reads the app id from
 * CKSDK's params, starts the Facebook SDK, creates a CallbackManager, registers a login callback
 * and hooks activity results into CKSDK. login starts the read-permission flow, and the activity
 * result passes through callbackManager to the registered callback. On success that callback posts
 * userId and token through LoginHttpAsyncTask. The server reply, a cancel, an error or an
 * exception while starting ends in the FBLoginCallback set at that moment, and each stage is
 * reported with the TYPE_ codes through SubmitExtraDataUtil.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDK {
	protected static final String TAG = FBLoginSDK.class.getSimpleName();
	/**
	 * fb登录
	 */
	public static final int TYPE_FB_LOGIN = 230;
	/**
	 * fb登录 结果 成功
	 */
	public static final int TYPE_FB_LOGIN_SUC = 232;
	
	/**
	 * fb登录 结果 失败
	 */
	public static final int TYPE_FB_LOGIN_FAIL = 234;
	
	/**
	 * fb授权
	 */
	public static final int TYPE_FB_AUTH = 130;
	
	/**
	 * Reported when Facebook authorization succeeds, just before the server login request is
	 * built.
	 */
	public static final int TYPE_FB_AUTH_SUC = 132;
	
	/**
	 * Reported on a Facebook cancel or error, always with code -1 and a message saying which.
	 */
	public static final int TYPE_FB_AUTH_FAIL = 134;
	
	/**
	 * Holds the Activity from the latest getInstance call.
	 */
	private static FBLoginSDK instance;
	/**
	 * Used for toasts, SDK initialization and starting the login flow; each getInstance call
	 * replaces it.
	 */
	private Activity context;
	/**
	 * Static, so it is shared by every instance; init overwrites it from the SDK params on each
	 * run.
	 */
	private static String facebookAppId = "";
	/**
	 * Passed to RequestParamUtil to choose the login request for this platform.
	 */
	private final static String SDKName = "fb";
	/**
	 * Replaced each time init runs; activityCallback reads this field when a result arrives.
	 */
	CallbackManager callbackManager;
	AppEventsLogger logger;
	private FBLoginCallback callback;
	/**
	 * Stops a second onSuccess for the same attempt from sending a second server login; login
	 * clears it and the first onSuccess sets it.
	 */
	private boolean loginCallbackDone;
	/**
	 * The only read permission requested at login.
	 */
	private final static String PERMISSION = "public_profile";
	
	/**
	 * Receives the final result of one login; onFailed carries no reason, which goes only to
	 * SubmitExtraDataUtil.
	 */
	public interface FBLoginCallback {
		/**
		 * fb 登录成功
		 * @param userId fb 用户Id
		 * @param token  fb token
		 * @param ckAccountId ck账号id
		 * @param ckPass ck 密码
		 */
		void onSuccess(String userId,String token,String ckAccountId,String ckPass);
		void onFailed();
	}
	
	/**
	 * 获取单例 实例
	 * @param context
	 * @param callback
	 * @return
	 */
	public static FBLoginSDK getInstance(Activity context,FBLoginCallback callback){
		// Later calls replace the Activity, and the callback when a non-null one is passed.
		if (instance == null) {
			// Only the first call runs the constructor and so init; later calls reuse that object.
			instance = new FBLoginSDK(context,callback);
		}
		instance.context = context;
		if (callback != null) {
			LogUtil.iT(TAG, "fb 设置 callback");
			instance.callback = callback;
		}
		return instance;
	}
	
	/**
	 * Private, so objects come only from getInstance; init runs here with the first call's
	 * Activity.
	 */
	private FBLoginSDK(Activity context,FBLoginCallback callback) {
		this.context = context;
		this.callback = callback;
		init();
	}
	
	/**
	 * fb登录成功
	 * @param userId 用户id
	 * @param token token
	 */
	private void fbLoginCallbackSuc(String userId,String token,String ckAccountId,String ckPass){
		// With no callback set, the result is dropped without notice.
		if (callback != null) {
			callback.onSuccess(userId,token,ckAccountId,ckPass);
		}
	}
	
	/**
	 * fb登录失败
	 */
	private void fbLoginCallbackFail(){
		if (callback != null) {
			callback.onFailed();
		}
	}
	
	/**
	 * Kept in a field rather than built in setActivityCallBack, so repeated init runs hand CKSDK
	 * the same adapter object.
	 */
	private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	};

	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(activityCallback);
	}
	
	/**
	 * Called again from login() when the SDK is not ready. Each call creates a new CallbackManager,
	 * which the one activity callback then feeds.
	 */
	public void init() {
		LogUtil.iT(TAG, "FB初始化");
		// The key is read exactly as spelled here and must match the SDK params entry.
		facebookAppId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		LogUtil.iT(TAG, "FackBooKAappId ==" + facebookAppId);
		// Set before sdkInitialize; login later checks getApplicationId and re-runs init when it
		// is empty.
		FacebookSdk.setApplicationId(facebookAppId);
		FacebookSdk.sdkInitialize(context.getApplication());
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(context.getApplication());
		callbackManager = CallbackManager.Factory.create();
		// Each init registers a new callback object with the shared LoginManager, tied to the
		// newly created manager.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						AccessToken accessToken = loginResult.getAccessToken();
						String userId = accessToken.getUserId();
						String token = accessToken.getToken();
						LogUtil.iT(TAG, "loginCallbackDone =" + loginCallbackDone);
						if (!loginCallbackDone) {
							loginCallbackDone = true;
							LogUtil.iT(TAG, "FB登录回调");
							LogUtil.iT(TAG, "userId = " + userId);
							// Authorization success is reported first, then the login attempt,
							// before the request goes out.
							SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH_SUC);
							// ckBind is always sent as the string 1 together with the Facebook
							// user id and token.
							JSONObject verifyInfo = new JSONObject();
							try {
								verifyInfo.put("userId", userId);
								verifyInfo.put("token", token);
								verifyInfo.put("ckBind", "1");
							} catch (JSONException e) {
								// The keys are non-null strings, so put does not throw here; the
								// catch only prints the trace and the request is still sent.
								e.printStackTrace();
							}
							SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN);
							RequestBean requestBean = RequestParamUtil.getLoginRequestBeanBySdkName(verifyInfo,SDKName);
							// Uses CKSDK's context rather than this Activity; onPostExecute
							// finishes the flow.
							new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
						}
					}
					@Override
					public void onCancel() {
						LogUtil.iT(TAG, "FB登录回调 onCancel");
						// The caller hears of the cancel before it is reported.
						fbLoginCallbackFail();
						SubmitExtraDataUtil.submitOrSaveData(null,TYPE_FB_AUTH_FAIL,null,"-1","FB授权取消",null);
					}
					@Override
					public void onError(FacebookException exception) {
						LogUtil.iT(TAG, "FB登录回调 onError");
						LogUtil.iT(TAG, "FB登录回调 exception " + exception.toString());
						fbLoginCallbackFail();
						SubmitExtraDataUtil.submitOrSaveData(null,TYPE_FB_AUTH_FAIL,null,"-1","FB授权失败_"+exception.getMessage(),null);
						// After an authorization failure the Facebook session is logged out, so
						// the next login starts with no session.
						if (exception instanceof FacebookAuthorizationException) {
							LoginManager.getInstance().logOut();
						}
					}
				});
		setActivityCallBack();
	}

	/**
	 * 登录
	 */
	public void login() {
		LogUtil.iT(TAG, "FB登录");
		LogUtil.iT(TAG, "!isFBAvilible(context):" + !isFBAvilible(context));
		// When the SDK is not ready, the user sees a failure toast and init runs again. The caller
		// gets no callback and must call login again.
		if (!FacebookSdk.isInitialized() || TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
			Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
			init();
		} else {
			try {
				// Reset so that the first onSuccess of this attempt is handled.
				loginCallbackDone = false;
				SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH);
				LoginManager loginManager = LoginManager.getInstance();
				// These read the current default audience and login behavior and set the same
				// values back.
				loginManager.setDefaultAudience(loginManager.getDefaultAudience());
				loginManager.setLoginBehavior(loginManager.getLoginBehavior());
				loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
			} catch (Exception e) {
				LogUtil.iT(TAG, "FB登录:" + e.getMessage());
				Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
				fbLoginCallbackFail();
			}

		}

	}

	/**
	 * 注销
	 */
	public void logout() {
		LogUtil.iT(TAG, "FBlogOut:");
		// Clears the Facebook session only; nothing is sent to the server and no callback runs.
		LoginManager.getInstance().logOut();
	}

	/**
	 * Scans every installed package for the Facebook app's package name. Returns false when the
	 * list is null or the name is absent; login only logs this result.
	 */
	public boolean isFBAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.facebook.katana")) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Sends the login request and maps the server JSON to the callback; as an inner class it reads
	 * the outer callback field when the reply arrives.
	 */
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		private Context context;
		public LoginHttpAsyncTask(Context context) {
			super(context,true,false);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result counts as a network failure: a localized toast, a fail record with an
			// empty code, then onFailed.
			if(result == null){
				int netAnomaly = UniR.getStringId("ck_account_network_anomaly");
				Toast.makeText(context, context.getResources().getString(netAnomaly), Toast.LENGTH_SHORT).show();
				SubmitExtraDataUtil.submitOrSaveData(null,TYPE_FB_LOGIN_FAIL,null,"","网络异常",null);
				fbLoginCallbackFail();
			}else{//请求成功，返回的数据
				// A missing resultCode reads as -1, so only an explicit 0 is success. Example:
				// {"resultCode":3,"errMsg":"x"} reports code 3 with message x and calls onFailed.
				int resultcode = result.optInt("resultCode", -1);
				if (resultcode != 0) {
					String errormsg = result.optString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null,TYPE_FB_LOGIN_FAIL,null,""+resultcode,"服务器返回数据异常_"+errormsg,null);
					Toast.makeText(mContext, errormsg,Toast.LENGTH_SHORT).show();
					fbLoginCallbackFail();
				} else {
					// The CK account fields come from the nested result object; optString gives an
					// empty string for any absent key.
					JSONObject sucResult = result.optJSONObject("result");
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN_SUC);
					String uid = sucResult.optString("uid");
					String token =sucResult.optString("token");
					String account = sucResult.optString("ckAccount");
					String password = sucResult.optString("ckPass");
					fbLoginCallbackSuc(uid,token,account,password);
				}
			}
		}
	}
}
