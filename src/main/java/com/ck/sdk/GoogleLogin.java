/*
 * Runs Google sign-in and exchanges the result for a CK account through the server. getInstance
 * makes one shared object whose constructor builds a GoogleSignInClient from the GoogleClientId
 * param and registers an activity-result hook with CKSDK. login starts the sign-in Activity with
 * RC_SIGN_IN; the hook reads the account from the returned intent, and handleSignInResult posts
 * its id token and user id through LoginHttpAsyncTask. The server reply or a sign-in ApiException
 * ends in the GoogleLoginCallback given to the first getInstance call. Each stage is reported with
 * the TYPE_GG_ codes through SubmitExtraDataUtil.
 */
package com.ck.sdk;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google 登录
 */
public class GoogleLogin {
	private static final String TAG = GoogleLogin.class.getSimpleName();
	/**
	 * google 授权
	 */
	public static final int TYPE_GG_AUTH= 131;
	/**
	 * google 授权成功
	 */
	public static final int TYPE_GG_AUTH_SUC = 133;
	
	/**
	 * google 授权失败
	 */
	public static final int TYPE_GG_AUTH_FAIL = 135;
	/**
	 * google 登录
	 */
	public static final int TYPE_GG_LOGIN = 231;
	/**
	 * google 登录 结果 成功
	 */
	public static final int TYPE_GG_LOGIN_SUC = 233;
	
	/**
	 * google 登录 结果 失败
	 */
	public static final int TYPE_GG_LOGIN_FAIL = 235;
	private final static String SDKNAME = "google";
	/**
	 * Request code that marks the sign-in result in the activity hook; results with other codes
	 * are ignored there.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Built once in init; login and logout both use it.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Replaced on each getInstance call; login starts sign-in from it and logout binds its
	 * listener to it.
	 */
	private Activity mContext;
	private GoogleLoginCallback callback;
	private static GoogleLogin instance;
	/**
	 * The callback is fixed by the first call and later callbacks are ignored; the Activity is
	 * that of the latest call.
	 */
	public static GoogleLogin getInstance(Activity context,GoogleLoginCallback callback){
		// Only the first call builds the client and registers the activity hook.
		if (instance == null) {
			instance = new GoogleLogin(context,callback);
		}
		instance.mContext = context;
		return instance;
	}
	
	public interface GoogleLoginCallback {
		/**
		 * google 登录成功 ,第三方登录成功
		 * @param userId google 用户Id
		 * @param token  token
		 * @param ckAccountId ck账号id
		 * @param ckPass ck 密码
		 */
		void onSuccess(String userId,String token,String ckAccountId,String ckPass);
		void onFailed();
	}
	
	/**
	 * Both steps run only here. The client keeps the first call's Activity even after mContext is
	 * replaced.
	 */
	private GoogleLogin(Activity context,GoogleLoginCallback callback) {
		this.mContext = context;
		this.callback = callback;
		init();
		setActivityCallBack();
	}

	/**
	 * 初始化
	 */
	private void init() {
		LogUtil.iT(TAG, "google登录初始化");
		String clientId = CKSDK.getInstance().getSDKParams().getString("GoogleClientId");
		LogUtil.iT(TAG, "clientId:"+clientId);
		// Asks for an ID token for the configured client id, plus the email; the token is what the
		// server receives.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(clientId)
				.requestEmail()
				.build();
		LogUtil.iT(TAG, "gso:"+gso);
		mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
	}
	
	/**
	 * google 登录成功
	 * @param userId 用户id
	 * @param token token
	 */
	private void ggLoginCallbackSuc(String userId,String token,String ckAccountId,String ckPass){
		if (callback != null) {
			callback.onSuccess(userId,token,ckAccountId,ckPass);
		}
	}
	
	/**
	 * google 登录失败
	 */
	private void ggLoginCallbackFail(){
		if (callback != null) {
			callback.onFailed();
		}
	}

	
	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onStart() {
				super.onStart();
				LogUtil.iT(TAG, "onStart");
				
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				 LogUtil.iT(TAG, "onActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
		         // getResult throws ApiException when sign-in did not succeed. That case reports
		         // -1 with the exception message and calls onFailed.
		         if (requestCode == RC_SIGN_IN) {
		             Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		             try {
						GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
						handleSignInResult(googleSignInAccount);
		             } catch (ApiException e) {
						e.printStackTrace();
						SubmitExtraDataUtil.submitOrSaveData(null,TYPE_GG_AUTH_FAIL,null,"-1","谷歌授权失败_"+e.getMessage(),null);
						ggLoginCallbackFail();
					}
		          }
			}
		});
	}
	
	/**
	    * 处理谷歌登录返回的结果
	    * @param googleSignInAccount
	    */
	   private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
	        
		  // Email and names are only logged; the request carries idToken, userId, account and
		  // ckBind.
		  Account account = googleSignInAccount.getAccount();
	      String email = googleSignInAccount.getEmail();
	      String userId = googleSignInAccount.getId();
	      String idToken = googleSignInAccount.getIdToken();
	      String displayName = googleSignInAccount.getDisplayName();
	      String familyName = googleSignInAccount.getFamilyName();
		  SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH_SUC);
	      LogUtil.iT(TAG, "googleSignInAccount:"+googleSignInAccount);
	      LogUtil.iT(TAG, "account:"+account);
	      LogUtil.iT(TAG, "email:"+email);
	      LogUtil.iT(TAG, "userId:"+userId);
	      LogUtil.iT(TAG, "displayName:"+displayName);
	      LogUtil.iT(TAG, "familyName:"+familyName);
		  
		  JSONObject verifyInfo = new JSONObject();
			try {
				verifyInfo.put("idToken", idToken);
				verifyInfo.put("userId", userId);
				verifyInfo.put("account", account);
				// ckBind is always sent as the string 1.
				verifyInfo.put("ckBind", "1");
			} catch (JSONException e) {
				e.printStackTrace();
				// The keys are non-null strings, so this branch runs only if put throws; the
				// request below is sent either way.
				ggLoginCallbackFail();
			}
		  	SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN);
			RequestBean requestBean = RequestParamUtil.getLoginRequestBeanBySdkName(verifyInfo,SDKNAME);
			// Uses CKSDK's context; onPostExecute finishes the flow.
			new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
	      
	}
	   
	/**
	 * 登录
	 */
	public void login(){
		// The authorization start is reported before the sign-in screen opens; the result comes
		// back through the activity hook.
		SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH);
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	/**
	 * 注销
	 */
	public void logout(){
		// Signs out of Google on the client only; completion is only logged, and no server call or
		// callback follows.
		mGoogleSignInClient.signOut().addOnCompleteListener(mContext, new OnCompleteListener<Void>() {

					/**
					 * 完成时候回调
					 */
					@Override
					public void onComplete(Task<Void> task) {
						LogUtil.iT(TAG, "signOut:" + task);
					}

				});
	}
	
	/**
	 * Sends the login request and maps the server JSON to the outer callback when the reply
	 * arrives.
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
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_GG_LOGIN_FAIL,null,"","网络异常",null);
				ggLoginCallbackFail();
			}else{//请求成功，返回的数据
				// A missing resultCode reads as -1, so only an explicit 0 is success. Example:
				// {"resultCode":5,"errMsg":"x"} reports code 5 with message x and calls onFailed.
				int resultcode = result.optInt("resultCode", -1);
				if (resultcode != 0) {
					String errormsg = result.optString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null, TYPE_GG_LOGIN_FAIL,null,""+resultcode,"服务器返回数据异常_"+errormsg,null);
					Toast.makeText(mContext, errormsg,Toast.LENGTH_SHORT).show();
					ggLoginCallbackFail();
				} else {
					// The CK account fields come from the nested result object; optString gives an
					// empty string for any absent key.
					JSONObject sucResult = result.optJSONObject("result");
					SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN_SUC);
					String uid = sucResult.optString("uid");
					String token =sucResult.optString("token");
					String account = sucResult.optString("ckAccount");
					String password = sucResult.optString("ckPass");
					ggLoginCallbackSuc(uid,token,account,password);
				}
			}
		}
		
		
	}
	
	
	
}
