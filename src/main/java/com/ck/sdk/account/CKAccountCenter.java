/*
 * Runs the account login flow and hands the result to the game. init stores the activity and
 * builds the progress dialog, so it must run before login. login picks one path from saved
 * preferences: the login dialog after a logout, token login, a saved 100D member number, the saved
 * username and password, or auto-registration once the terms are accepted. Replies arrive in one
 * of two GsonCallback fields. On status 2000 they call sendDataTocp, which saves the session and
 * calls the game's UserCallback; otherwise they call loginFailTips. The flags isUidTokenLogin and
 * isRegister carry state from the request to its reply.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AccountVersion;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.BindSuccessToRewardDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.sdk.widget.CkAgreeClauseDialog;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CKAccountCenter {
	
	protected static final String TAG = CKAccountCenter.class.getSimpleName();
	
	private static CKAccountCenter instance;
	/**
	 * Set only on the saved-password path; sendDataTocp writes currentPassword back to preferences
	 * after a successful bound login.
	 */
	private String currentUsername;
	private String currentPassword;
	
	private Activity mActivity;
	private UserCallback userCallback;
	/**
	 * Set true just before a token request and cleared only by a successful gsonCallback reply.
	 * While it is true, loginFailTips can offer a token retry instead of the login dialog.
	 */
	private boolean isUidTokenLogin = false;//用于判断是token登陆还是重新登陆
	/**
	 * Set before autoRegisterLogin and consumed once on success, so the registration event is
	 * reported a single time.
	 */
	private boolean isRegister = false;//用于判断是否需要注册
	private InitParam initParam;
	
	private CustomDialog progressDialog;
	/**
	 * Created lazily by showLoginDialog and set back to null on dismiss.
	 */
	public LoginDialog loginDialog;
	
	private CKAccountCenter(){
		
	}
	
	public static CKAccountCenter getInstance(){
		
		if(instance==null){
			instance=new CKAccountCenter();
		}
		
		return instance;
	}
	
	/**
	 * Sets only initParam; mActivity and progressDialog stay null until init runs.
	 */
	public CKAccountCenter(InitParam param) {
		initParam = param;
	}
	
	static String username;
	static String token;

	public void init(Activity activity, InitParam param) {

		mActivity = activity;
		this.initParam = param;
		// The return value is discarded; the call passes the application context, not the
		// activity.
		TwitterLoginSDK.getInstance(CKSDK.getInstance().getApplication());
		GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
		progressDialog = new CustomDialog(mActivity, UniR.getStyleId("CustomDialog"));
	}


	/**
	 * Checks run in a fixed order: network, logout flag, stored uid and token, 100D member number,
	 * saved username and password, then terms agreement. Only the first match sends a request or
	 * shows a dialog.
	 */
	public void login(UserCallback callback) {
		this.userCallback = callback;
		LogUtil.iT(TAG, "login");
		if (!DeviceUtil.isNetWorkAvailable(mActivity)) {
			String netTips = mActivity.getString(ResourceUtils.getStringId(mActivity, "ck_account_network_anomaly"));
			Toast.makeText(mActivity, netTips, Toast.LENGTH_SHORT).show();
		} else {
			
			LogUtil.iT(TAG, "login："+SPUtil.getBoolean(mActivity, SPUtil.LOGOUTSUC,false));
			// After a logout no stored credential is tried, so the user must pick an account in
			// the login dialog.
			if(SPUtil.getBoolean(mActivity, SPUtil.LOGOUTSUC,false)){
				
				LogUtil.iT(TAG, "登出：");
				showLoginDialog();
				
			}else{
				
				LogUtil.iT(TAG, "登录");
				//先从sp中取出loginUid,loginToken
				String loginUid = SPAccountUtil.getLoginUid(mActivity);
				String loginToken = SPAccountUtil.getLoginToken(mActivity);
				// Both values must be non-empty; if either is missing, control falls through to
				// the other paths.
				if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(loginToken)) {
					//走token登陆
					LogUtil.iT(TAG, "loginUid："+loginUid);
					LogUtil.iT(TAG, "loginToken：******");
					//用于判断是token登陆还是重新登陆
					isUidTokenLogin = true;
					SubmitExtraDataUtil.submitOrSaveData(111);
					ApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
					
				} else {
					//先判断账号是不是100D
					String memberNo = SPUtil.getString(mActivity, "ravelletLoginId", "");
					LogUtil.iT(TAG, "memberNo:"+memberNo);
					// The member number comes from the ravelletLoginId preference and is sent with
					// empty strings for the last two credential arguments.
					if(!TextUtils.isEmpty(memberNo)){
						ApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", "", gsonCallback);
					}else{
						//再判断要不要走自动注册
						String name = SPAccountUtil.getUsername(mActivity);
						String password = SPAccountUtil.getPassword(mActivity);
						
						LogUtil.iT(TAG, "name:"+name);
						LogUtil.iT(TAG, "password:"+(TextUtils.isEmpty(password) ? "" : "******"));
						if (!TextUtils.isEmpty(name)) {
							if (!TextUtils.isEmpty(password)) {

								currentUsername = name;
								currentPassword = password;
								// Only the MD5 digest goes to the server; the plain password stays
								// in currentPassword so it can be saved again after success.
								String saltValue = MD5.md5(password);
								//统计登录 210，失败214  成功212
								SubmitExtraDataUtil.submitOrSaveData(210);
								//用保存的账号密码登陆
								ApiClient.switchAccount(name, ThirdPlatFromType.CK.index, "", saltValue, ckGsonCallback);
							} else {
								// A saved username without a password cannot log in silently, so
								// the user is sent to the dialog.
								showLoginDialog();
							}
						} else {
							
							// With no saved username, auto-registration runs only after the terms
							// have been accepted.
							boolean isAgree = SPUtil.getBoolean(mActivity, SPUtil.ISAGREE, false);
							if (isAgree) {
								LogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken "+"，isAgree:"+isAgree);
								//没有username和password,拿loginUid和loginToken
								isRegister = true;
								SubmitExtraDataUtil.submitOrSaveData(111);
								ApiClient.autoRegisterLogin(gsonCallback);
							} else {
								//未同意条款时弹出条款框
								CkAgreeClauseDialog termsDialog = new CkAgreeClauseDialog(mActivity);
								termsDialog.show();
								// Agreement is saved before the request, so a later login skips
								// this dialog even if registration fails.
								termsDialog.setOnAgreeClickListener(new CkAgreeClauseDialog.OnAgreeClickListener() {
									@Override
									public void onAgree(Dialog dialog) {
										//同意了条款存sp
										SPUtil.setBoolean(mActivity,SPUtil.ISAGREE, true);
										isRegister = true;
										LogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
										SubmitExtraDataUtil.submitOrSaveData(111);
										//拿loginUid和loginToken
										ApiClient.autoRegisterLogin(gsonCallback);
									}
								});
							}
						}
					}
					
				}
			}

		}
	}

	// CK账号密码登录回调
	GsonCallback ckGsonCallback = new GsonCallback(){

		// The progress dialog covers the request from start to finish; the null check handles a
		// center that was never initialised.
		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// A network failure is reported as 214 with no server code, then the user falls back
			// to the login UI.
			SubmitExtraDataUtil.submitOrSaveData(null,214,null,null,"网络异常",null);
			loginFailTips();
		}

		@Override
		public void onResponse(ResponseResult response, int id) {

			// result.a is the server status; 2000 is the only success value, and any other code is
			// turned into a message by getErrorMsg.
			int code = response.result.a;
			if (code == 2000) {
				LogUtil.iT(TAG,	"ckGsonCallback,response.user.a:" + response.user.a
						+ ",user.b:" + response.user.b
						+ ",user.n:" + response.user.n + ",user.o:" + response.user.o);

				SubmitExtraDataUtil.submitOrSaveData(212);
				sendDataTocp(response);
			} else {
				String errorMsg = ApiClient.getErrorMsg(mActivity, code);
				LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
				//统计登录 210，失败214  成功212
				SubmitExtraDataUtil.submitOrSaveData(null,214,null,code+"",errorMsg,null);
				loginFailTips();
			}
		}
	};

	/**
	 * Shared by token login, the 100D switch, auto-registration and the token retry, so its
	 * failure path depends on isUidTokenLogin.
	 */
	GsonCallback gsonCallback = new GsonCallback(){

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			LogUtil.iT(TAG, "onError()=" + e.toString());
			SubmitExtraDataUtil.submitOrSaveData(null,115,null,"","网络异常",null);
			loginFailTips();
		}

		@Override
		public void onResponse(ResponseResult response, int id) {

			int code = response.result.a;
			if (code == 2000) {
				//不是token走登陆,再判断是不是第一次绑定
				isUidTokenLogin = false;
				
				// Fires only when the reply shows a positive bind value while the stored bind
				// state is still 0. sendDataTocp then stores the new value, so the event fires
				// once per change.
				if (response.user.o > 0 && SPAccountUtil.getBindState(mActivity) == 0) {
					CKAppEvents.getInstance().setEvent("First_BindAccount");
				}
				
				LogUtil.iT(TAG,	"gsonCallback,response.user.a:" + response.user.a
						+ ",user.b:" + response.user.b
						+ ",user.n:" + response.user.n + ",user.o:" + response.user.o);

				// The flag is reset before reporting, so a later token login on this instance is
				// not counted as a registration.
				if (isRegister) {
					isRegister = false;
					CKAppEvents.getInstance().register(response.user.n);
				}

				//统计登录 成功113 失败115
				SubmitExtraDataUtil.submitOrSaveData(113);
				sendDataTocp(response);
			} else {
				String errorMsg = ApiClient.getErrorMsg(mActivity, code);
				LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
				//统计登录 成功113 失败115
				SubmitExtraDataUtil.submitOrSaveData(null,115,null,code+"",errorMsg,null);
				loginFailTips();
			}
		}

	};

	/**
	 * Saves two session fields: session.d becomes the login token for the next silent login, and
	 * session.a is the token given to the game.
	 */
	public void sendDataTocp(ResponseResult response) {

		// 将 loginUid, loginToken保存到sp中，以便下次登录使用
		SPAccountUtil.setLoginUid(mActivity, response.user.n);
		SPAccountUtil.setLoginToken(mActivity, response.session.d);

		SPAccountUtil.setBindState(mActivity, response.user.o);
		SPUtil.setLong(mActivity, SPUtil.BINDSTATE, response.user.o);

		String username = response.user.a;
		// Username and password are saved only when user.a is non-empty and AppUtil.isBindCK
		// accepts the bind value.
		if (!TextUtils.isEmpty(username) && AppUtil.isBindCK(response.user.o)) {
			// 保存当前的账号密码
			SPAccountUtil.setUsername(mActivity, username);
			if (currentPassword != null) {// a token login has no password to save
				SPAccountUtil.setPassword(mActivity, currentPassword);
			}
			// Stores the username under the uid as its key.
			SPAccountUtil.setString(mActivity, response.user.n,  response.user.a);
		}

		SPAccountUtil.setEmail(mActivity, response.user.d);
		SPAccountUtil.setToken(mActivity, response.session.a);

		// Code 0 is passed to the game, and its username field holds the uid (user.n), not the
		// account name.
		UserResult userResult = new UserResult();
		userResult.code = 0;
		userResult.username = response.user.n;// uid
		userResult.token = response.session.a;
		userResult.number = response.user.q;
		userResult.time = response.user.r;
		LogUtil.iT(TAG, "userResult.username:" + userResult.username);
		// 上报用户登录
		CKAppEvents.getInstance().login(userResult.username);
		senduserCallback(userResult);

	}

	/**
	 * The login dialog is closed only when a callback exists; without one it stays open and the
	 * result is only logged.
	 */
	public void senduserCallback(UserResult userResult) {
		if (userCallback != null) {
			dismissLoginDialog();
			userCallback.onFinish(userResult);

		} else {
			LogUtil.iT(TAG, "userCallback 登陆回调为空");
		}
	}

	/**
	 * Built lazily from CKSDK settings when no InitParam was supplied through init or the
	 * constructor.
	 */
	public InitParam getInitParam() {
		if (initParam == null) {
			initParam = new InitParam();
			initParam.setCkAppId(String.valueOf(CKSDK.getInstance().getCKAppID()));
			initParam.setCkChannel(String.valueOf(CKSDK.getInstance().getCurrChannel()));
			initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
			initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams().getInt("openFBLogin"));
			initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
			initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
			initParam.setOpenNaver(CKSDK.getInstance().getSDKParams().getInt("openNaver"));
			initParam.setArea(CKSDK.getInstance().getSDKParams().getInt("LoginArea"));
			initParam.openFloatView = CKSDK.getInstance().getSDKParams().getInt("openFloatView");
			initParam.closeRegisterOwnAccount = CKSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
			initParam.open100DAccount = CKSDK.getInstance().getSDKParams().getInt("open100DAccount");
			initParam.openVkAccount = CKSDK.getInstance().getSDKParams().getInt("openVkAccount");
			initParam.openBindReward = CKSDK.getInstance().getSDKParams().getInt("openBindReward");

		}
		return initParam;
	}

	public void showAccountCenter() {
		LogUtil.iT(TAG, "CKAccountCentershowAccountCenter called");
		AccountCenterDialog accountCenterDialog = new AccountCenterDialog(
				mActivity);
		accountCenterDialog.show();
	}
	
	// 登录失败提示
	private void loginFailTips() {
		// The retry dialog appears only after a failed token login while the stored bind state is
		// 0 or less; every other failure opens the login dialog.
		if (isUidTokenLogin && SPAccountUtil.getBindState(mActivity) <= 0) {
			LoginFailTipsDialog lTipsDialog = new LoginFailTipsDialog(mActivity);
			lTipsDialog.show();
			lTipsDialog.setiLoginFailed(new LoginFailTipsDialog.ILoginFailed() {
				@Override
				public void loginTryAgain() {
					String loginUid = SPAccountUtil.getLoginUid(mActivity);
					String loginToken = SPAccountUtil.getLoginToken(mActivity);
					SubmitExtraDataUtil.submitOrSaveData(111);
					// isUidTokenLogin is still true here, so another failure shows this same
					// dialog again.
					ApiClient.loginWithToken(loginUid, loginToken, gsonCallback);

				}

				@Override
				public void backLogin() {
					showLoginDialog();
				}
			});
		} else {
			showLoginDialog();
		}
	}
	
	//获取绑定奖励
	public void bindGift(final Boolean show) {
		// Sent only when the stored bind state is positive. Errors are ignored, and the reward
		// dialog appears only when show is true.
		if (SPAccountUtil.getBindState(mActivity) > 0) {
			ApiClient.bindGift(SPAccountUtil.getLoginUid(mActivity), new Callback<JSONObject>() {
						@Override
						public void onError(Call call, Exception e, int id) {
							
						}

						@Override
						public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
							// The body is read once as a string, logged, then parsed into a
							// JSONObject.
							String string = response.body().string();
							LogUtil.iT("GsonCallback", string);
							return new JSONObject(string);
						}

						@Override
						public void onResponse(JSONObject response, int id) {
							if (show) {
								BindSuccessToRewardDialog rewardDialog = new BindSuccessToRewardDialog(mActivity);
								rewardDialog.show();
							}
						}
					});
		}
	}

	
	// 登录框显示
	private void showLoginDialog() {
		
		// One dialog instance is reused and shown again only when hidden, so repeated failures
		// don't stack dialogs.
		if(loginDialog==null){
			loginDialog = new LoginDialog(mActivity);
			loginDialog.show();
			
		}else if(!loginDialog.isShowing()) {
			
			loginDialog.show();
			
		}
	}


	// 登录框消失
	private void dismissLoginDialog() {
		// Set to null so the next showLoginDialog builds a fresh dialog rather than reusing a
		// dismissed one.
		if(loginDialog!=null){
			loginDialog.dismiss();
			loginDialog=null;
		}
	}
}
