package com.ck.sdk.account.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's actions: each one is a JSON POST to OLHost + its path, carrying appId,
 * subAppId and channel. onBefore, onResponse or onError, and onAfter run on the main thread;
 * parseNetworkResponse runs on okhttp's thread.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String PATH_TOKEN_LOGIN = "/account/tokenLogin";
    private static final String PATH_LOGIN = "/account/login";
    private static final String PATH_REGISTER = "/account/register";
    private static final String PATH_FORCED_BIND = "/account/forcedBind";
    private static final String PATH_BIND_GIFT = "/account/bindGift";
    private static final String PATH_BIND = "/account/bind";

    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Login with the uid and the login token of an earlier login.
     */
    public static void loginWithToken(String uid, String token, GsonCallback cb) {
        JSONObject params = new JSONObject();
        put(params, "uid", uid);
        put(params, "token", token);
        post(PATH_TOKEN_LOGIN, params, cb);
    }

    /**
     * Login with an account of a platform type: CK with its MD5 password, 100D by member number,
     * the third types by their id (account) and token (thirdToken).
     */
    public static void switchAccount(String account, int platformType, String thirdToken, String password, GsonCallback cb) {
        JSONObject params = new JSONObject();
        put(params, "account", account);
        put(params, "platformType", platformType);
        put(params, "thirdToken", thirdToken);
        put(params, "password", password);
        post(PATH_LOGIN, params, cb);
    }

    /**
     * Guest register: a new uid with its tokens.
     */
    public static void autoRegisterLogin(GsonCallback cb) {
        post(PATH_REGISTER, new JSONObject(), cb);
    }

    /**
     * result.a is 0 when binding is not forced, 1 when it is.
     */
    public static void isForcedBind(String uid, GsonCallback cb) {
        JSONObject params = new JSONObject();
        put(params, "uid", uid);
        post(PATH_FORCED_BIND, params, cb);
    }

    /**
     * The bind gift of a bound uid.
     */
    public static void bindGift(String uid, Callback<JSONObject> cb) {
        JSONObject params = new JSONObject();
        put(params, "uid", uid);
        post(PATH_BIND_GIFT, params, cb);
    }

    /**
     * Binds a third account (for CK an account name with thirdToken its MD5 password, for 100D a
     * member number) to the uid logged in with the login token.
     */
    public static void bindThirdAccount(int platformType, String uid, String token, String thirdId, String thirdToken, GsonCallback cb) {
        JSONObject params = new JSONObject();
        put(params, "platformType", platformType);
        put(params, "uid", uid);
        put(params, "token", token);
        put(params, "thirdId", thirdId);
        put(params, "thirdToken", thirdToken);
        post(PATH_BIND, params, cb);
    }

    /**
     * The text of a server error code (string ck_account_error_<code>), or a generic text.
     */
    public static String getErrorMsg(Context context, int code) {
        int id = ResourceUtils.getStringId(context, "ck_account_error_" + code);
        if (id != 0) {
            return context.getString(id);
        }
        return context.getString(ResourceUtils.getStringId(context, "ck_account_error_unknown"), code);
    }

    private static void put(JSONObject params, String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static <T> void post(String path, JSONObject params, final Callback<T> cb) {
        put(params, "appId", CKSDK.getInstance().getCKAppID());
        put(params, "subAppId", CKSDK.getInstance().getSubCKAppId());
        put(params, "channel", CKSDK.getInstance().getCurrChannel());
        String url = CKSDK.getInstance().getOLHost() + path;
        LogUtil.iT(TAG, "post " + url);
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, params.toString()))
                .build();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onBefore(request, 0);
            }
        });
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = cb.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(result, 0);
                            cb.onAfter(0);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, cb);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> cb) {
        LogUtil.iT(TAG, "request failed: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, 0);
                cb.onAfter(0);
            }
        });
    }
}
