/*
 * Sends blocking HTTP GET requests with the Apache HttpClient and returns the response body either
 * as a string or parsed as a JSONObject, with null on failure. Both request methods build a query
 * string from a parameter map and get a new client from getHttpClient. That client sets the
 * timeouts and adds a fixed proxy when isCmwapNet detects a cmwap network. Both then read the body
 * line by line and shut the client's connection manager down in finally, so no connection is
 * shared between calls. getContentCharSet is a separate helper that reads the charset from an
 * entity's Content-Type.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUtil {
    private final static String TAG = HttpGetUtil.class.getSimpleName();
    /**
     * Connect timeout in milliseconds, applied in getHttpClient.
     */
    private static final int CONNECTION_TIME_OUT = 10000;
    /**
     * Read timeout: 60*100 is 6000 ms. It is applied in getHttpClient.
     */
    private static final int SOCKET_TIME_OUT = 60*100;
    /**
     * Host and port set as the client's default proxy when isCmwapNet returns true.
     */
    public static final String CmwapNet_IP = "10.0.0.172";
    public static final int CmwapNet_Port = 80;

    /**
     * 向服务器发送get请求，返回datastirng
     * @param url
     * @param params
     */
    public static String doHttpGetReturnContentString(Context mContext, String url, HashMap<String, String> params) {
        // Each call gets its own client, and the finally block shuts it down, so it cannot be used
        // once this method returns.
        HttpClient httpClient = getHttpClient(mContext);


        StringBuilder builder = new StringBuilder();
        LogUtil.iT("url", url);
        //如果有参数的url要重写url
        if (null != params) {
            // Joins the encoded pairs as key=value separated by '&'; for example {a=1, b=2} gives
            // "a=1&b=2", in HashMap iteration order, which is unspecified. An empty map leaves
            // data empty, so url ends with a bare '?'.
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (data.length() != 0) {
                    data.append('&');
                }

                data.append(Utils.encode(param.getKey()));
                data.append('=');
                data.append(Utils.encode(param.getValue()));
            }
            url += '?' + data.toString();
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            HttpGet get = new HttpGet(url);
            LogUtil.iT("get拼接后地址",url);
            // Runs synchronously, blocking the calling thread until a response arrives or a
            // timeout fires.
            HttpResponse response = httpClient.execute(get);

            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 response has its body read; any other status skips the entity and falls
            // through to return null.
            if(HttpStatus.SC_OK == statusCode){
                HttpEntity entity = response.getEntity();
                // Decodes with the platform default charset, not the charset the response
                // declares.
                inputStreamReader = new InputStreamReader(entity.getContent());
                br = new BufferedReader(inputStreamReader, 2048);
                String line;

                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while((line = br.readLine()) != null){
                    builder.append(line);
                }
                String content = builder.toString();
                LogUtil.iT("builder.toString()", builder.toString());
                // The finally block still closes the readers and shuts down the client before this
                // value reaches the caller.
                return content;
            }

        } catch (IOException e) {
            // I/O failures, including connect and read timeouts, are printed and end in null.
            // Runtime exceptions, such as HttpGet rejecting a malformed URL, propagate after
            // finally runs.
            e.printStackTrace();
        }
        finally {
            try {
                if(inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if(br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Releases this per-call client's connections; it runs whether the request returned,
            // failed or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * 向服务器发送get请求，返回jsonobject
     * @param url
     * @param params
     */
    public static JSONObject doHttpGetReturnJsonObject(Context mContext, String url, HashMap<String, String> params) {
        HttpClient httpClient = getHttpClient(mContext);

        StringBuilder builder = new StringBuilder();
        LogUtil.iT("360登录url", url);

        // Unlike in the string variant, url stays unchanged and the full address is built in
        // paramsUrl.
        String paramsUrl = url;
        //如果有参数的url要重写url
        if (null != params) {
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (data.length() != 0) {
                    data.append('&');
                }

                data.append(Utils.encode(param.getKey()));
                data.append('=');
                data.append(Utils.encode(param.getValue()));
            }
            paramsUrl = url + '?' + data.toString();
        }
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        try {
            HttpGet get = new HttpGet(paramsUrl);
            LogUtil.iT("360登录get拼接后地址",paramsUrl);
            HttpResponse response = httpClient.execute(get);


            // The body is read before the status is checked, so a non-200 body is read in full and
            // then discarded.
            inputStreamReader = new InputStreamReader(response.getEntity().getContent());
            br = new BufferedReader(inputStreamReader, 2048);
            String line;

            while((line = br.readLine()) != null){
                builder.append(line);
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if(HttpStatus.SC_OK == statusCode){
                try {
                    LogUtil.iT("builder.toString()", builder.toString());
                    // A 200 body that is not a JSON object makes this constructor throw
                    // JSONException, which is printed and leads to return null.
                    JSONObject responseJSON = new JSONObject(builder.toString());
                    LogUtil.iT("360_responseJSON", responseJSON.toString());
                    return  responseJSON;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if(br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }


    /**
     * Reads the charset parameter of the first Content-Type element; for example "text/html;
     * charset=GBK" gives "GBK". A missing Content-Type, no elements, no charset parameter or an
     * empty value all give "UTF-8", and a null entity throws IllegalArgumentException.
     */
    public static String getContentCharSet(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }

        return TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    /**
     * 获取 HttpClient对象
     *
     * @param context
     */
    private static DefaultHttpClient getHttpClient(Context context) {
        // Timeouts and the optional proxy are set through the client's params before any request
        // uses it.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                CONNECTION_TIME_OUT);
        // Read timeout for each wait on the socket, separate from the 10000 ms connect timeout
        // above.
        httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SOCKET_TIME_OUT);

        if (isCmwapNet(context)) {// 如果是移动cmwap连接，因为移动的cmwap连接方式要用到代理，所以要另外处理才可以上网
            // 单独指定CMWAP连接下的IP和端口
            httpClient.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(CmwapNet_IP, CmwapNet_Port));
        }
        return httpClient;
    }

    /**
     * 判断当前连接是否使用的是移动的cmwap接入方式
     */
    private static boolean isCmwapNet(Context context) {
        // 获取网络连接管理者对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前联网的信息
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, NetworkInfo is null, and the extra info may also be null; both
        // become "", so the check returns false.
        String extra = (info != null && info.getExtraInfo() != null) ? info
                .getExtraInfo().toLowerCase() : "";
        if (extra.equalsIgnoreCase("cmwap")) {
            return true;
        }
        return false;
    }


}
