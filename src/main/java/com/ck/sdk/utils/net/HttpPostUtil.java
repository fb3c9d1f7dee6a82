/*
 * Sends JSON bodies by HTTP POST and turns the reply into a JSONObject. The three public methods
 * differ only in how they build the body: from a string map, from a raw string, or from a
 * RequestBean, which can also add a wToken header. Each one checks the URL, calls
 * setHttpURLConnection to configure and connect, writes the body, and then reads the reply only on
 * status 200. A non-200 status or unparseable JSON produces an object with resultCode -1 and an
 * errMsg, while a rejected URL or an I/O failure returns null, so callers must handle both
 * outcomes.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.wireless.security.impl.AliFangPa;
import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请示类
 * 
 */
public class HttpPostUtil {	
	private static final String TAG = HttpPostUtil.class.getSimpleName();
	/**
	 * 连接网络超时时间ms
	 */
	private static final int CONNECTION_TIME_OUT = 8 * 1000;// 连接超时时间数
	/**
	 * Both limits are 8000 ms, but only the one-argument setHttpURLConnection applies the read
	 * timeout.
	 */
	private static final int READ_TIME_OUT = 8 * 1000;// 读取返回时间

	/**
	 * cmwap接入点的代理地址和端口
	 */
	public static final String CmwapNet_IP = "10.0.0.172";
	public static final int CmwapNet_Port = 80;
	public static final String Content_Type_XML = "application/xml; charset=UTF-8";
	/**
	 * Returns true only when the active network's extra info equals "cmwap", ignoring case; a
	 * missing network or missing extra info leaves netMode as "" and so gives false.
	 */
	private static boolean isCmwapNet(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = conn.getActiveNetworkInfo();
		String netMode = "";
		if (mobNetInfoActivity != null
				&& mobNetInfoActivity.getExtraInfo() != null) {
			netMode = mobNetInfoActivity.getExtraInfo().toLowerCase();
		}
		return netMode.equalsIgnoreCase("cmwap");
	}
	/**
	 * Sets up a JSON POST with no caching and no redirect following, then connects; protocol and
	 * I/O errors are printed and swallowed, so callers learn of them only from their next stream
	 * call.
	 */
	private static void setHttpURLConnection(HttpURLConnection urlConnection) {
		try {
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
			urlConnection.setReadTimeout(READ_TIME_OUT);
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			urlConnection.setRequestProperty("Pragma", "no-cache");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");
			urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// connect() comes last because HttpURLConnection rejects setRequestProperty once
			// connected, so every header must be set before this call.
			urlConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private static void setHttpURLConnection(HttpURLConnection urlConnection,String contentType) {
		try {
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setRequestProperty("Pragma", "no-cache");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");
			urlConnection.addRequestProperty("Content-Type", contentType);
			urlConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 执行HttpPost请求，返回JSONObject
	 * @param requestParams 请求参数Map
	 * @return 返回json对象
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context, String urlStr,HashMap<String, String> requestParams) {
		// A null URL, or one not starting with "http", returns null before any connection is
		// opened.
		if (!isUrlCorrect(urlStr)) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		InputStreamReader in = null;
		BufferedReader buffer = null;
		OutputStreamWriter osw = null;
		StringBuilder resultBuilder = new StringBuilder();
		JSONObject responseJsonObject = null;
		String temp = null;
		try {
			URL murl = new URL(urlStr);
			urlConnection = (HttpURLConnection) murl.openConnection();
			// Must run before getOutputStream, since it fixes the method, headers and timeouts.
			setHttpURLConnection(urlConnection);

			// 获取OutputStreamWriter对象，以准备输出请求参数字段
			osw = new OutputStreamWriter(urlConnection.getOutputStream());
			// 拼接请求参数字符串
			JSONObject requestObject = new JSONObject();
			// requestParams must not be null. A NullPointerException here is not caught.
			Set<String> paramsSet = requestParams.keySet();
			// Each map entry becomes a string member; with org.json, a null value removes the key,
			// so such entries are left out of the body.
			for (String key : paramsSet) {
				requestObject.put(key, requestParams.get(key));
			}
			LogUtil.iT(urlStr+":请求data:", requestObject.toString());
			// OutputStreamWriter has no charset argument here, so the body is encoded in the
			// platform default charset.
			osw.write(requestObject.toString());
			// 操纵流
			osw.flush();

			//打印响应吗
			LogUtil.iT("uRLConnection.getResponseCode()",urlConnection.getResponseCode());
			//获取Cookie 
			String token = urlConnection.getHeaderField("Set-Cookie");
			// The cookie header is read only to log whether it exists; its value is masked.
			LogUtil.iT(TAG,"token:"+(token != null ? "<hidden>" : null));
			// Only exactly 200 counts as success; a 201 or 204 goes to the error branch, e.g.
			// errMsg "net err ;http ResponseCode:201".
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				in = new InputStreamReader(urlConnection.getInputStream());
				buffer = new BufferedReader(in, 2 * 1024);
				// 读取返回值内容
				while ((temp = buffer.readLine()) != null) {
					// readLine drops line terminators, so a reply of "{\"a\":" then "1}" on two
					// lines is joined as "{\"a\":1}" before parsing.
					resultBuilder.append(temp);
				}
				// 对返回的json 解析
				responseJsonObject = new JSONObject(resultBuilder.toString());
				LogUtil.iT(urlStr + "  responseJSON ; ", responseJsonObject.toString());
			} else {
				//状态码异常
				responseJsonObject = new JSONObject();
				// Error replies use the same resultCode/errMsg keys, so callers can treat them
				// like a server reply.
				responseJsonObject.put("resultCode", -1);
				responseJsonObject.put("errMsg","net err ;"+"http ResponseCode:"+urlConnection.getResponseCode());
			}
		} catch (JSONException e) {
			// Reached mainly when a 200 body is not valid JSON; the method still returns an
			// object, with resultCode -1.
			e.printStackTrace();
			try {
				responseJsonObject = new JSONObject();
				responseJsonObject.put("resultCode", -1);
				responseJsonObject.put("errMsg","json数据解析异常");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return responseJsonObject;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			// Covers connect, write and read failures, including timeouts, and all of them return
			// null rather than an error object.
			e.printStackTrace();
			return null;
		} finally {
			// Closing happens on every path, including the early returns from the catch blocks.
			CloseUtils.close(in);
			CloseUtils.close(buffer);
			CloseUtils.close(osw);
		}
		return responseJsonObject;
	}

	/**
	 * Sends requestStr exactly as given; a null requestStr makes write throw a
	 * NullPointerException that is not caught here.
	 */
	public static JSONObject doHttpPostReturnJsonObjects(Context context, String server_url, String requestStr) {
		if (!isUrlCorrect(server_url)) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		InputStreamReader in = null;
		BufferedReader buffer = null;
		OutputStreamWriter osw = null;
		StringBuilder resultBuilder = new StringBuilder();
		JSONObject responseJsonObject = null;
		String temp = null;
		try {
			URL murl = new URL(server_url);
			urlConnection = (HttpURLConnection) murl.openConnection();
			setHttpURLConnection(urlConnection);
			// 获取OutputStreamWriter对象，以准备输出请求参数字段
			osw = new OutputStreamWriter(urlConnection.getOutputStream());
			osw.write(requestStr);
			// 操纵流
			osw.flush();
			// Closing the writer ends the request body before the response code is requested.
			osw.close();
			LogUtil.iT("uRLConnection.getResponseCode()",urlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				in = new InputStreamReader(urlConnection.getInputStream());
				buffer = new BufferedReader(in, 2 * 1024);
				// 读取返回值内容
				while ((temp = buffer.readLine()) != null) {
					resultBuilder.append(temp);
				}
				// 对返回的json 解析
				responseJsonObject = new JSONObject(resultBuilder.toString());
				LogUtil.iT(server_url + ": responseJSON", responseJsonObject.toString());
				// disconnect runs only on the 200 path.
				urlConnection.disconnect();
			} else {
				responseJsonObject = new JSONObject();
				responseJsonObject.put("resultCode", -1);
				// Unlike the other methods, this message does not include the status code.
				responseJsonObject.put("errMsg", "服务器异常");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			try {
				responseJsonObject = new JSONObject();
				responseJsonObject.put("resultCode", -1);
				responseJsonObject.put("errMsg", "数据解析异常");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return responseJsonObject;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			CloseUtils.close( in);
			CloseUtils.close(buffer);
		}
		return responseJsonObject;
	}

	/**
	 * 执行HttpPost请求，返回JSONObject
	 * @param data 请求数据
	 * @return 返回json对象
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context, RequestBean data) {
		// data must be non-null; its API URL gets the same "http" prefix check.
		if (!isUrlCorrect(data.getApiUrl())) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		InputStreamReader in = null;
		BufferedReader buffer = null;
		OutputStreamWriter osw = null;
		StringBuilder resultBuilder = new StringBuilder();
		JSONObject responseJsonObject = null;
		String temp = null;
		try {
			urlConnection = (HttpURLConnection) new URL(data.getApiUrl()).openConnection();
			// The body is serialized once. The wToken below is computed from this same string,
			// which is also the one written below, so the two must stay identical.
			String requestStr = data.toJson();
			// The header is added only when the bean's "wToken" param is "1" and the SDK param
			// OpenAliFangPa is 1; otherwise the request goes out without it.
			String wTokenIsNeed = data.getParam("wToken");
			if ("1".equals(wTokenIsNeed)) {
                int openAliFangPa = CKSDK.getInstance().getSDKParams().getInt("OpenAliFangPa");
                if (openAliFangPa == 1) {
                    // The token is computed before setHttpURLConnection runs connect(), because
                    // setting the header afterwards would be rejected.
                    String wToken = AliFangPa.getInstance().getwToken(requestStr, CKSDK.getInstance().getApplication());
                    if (null != wToken) {
                        LogUtil.iT(TAG, "now wToken add to head");
                        urlConnection.setRequestProperty("wToken", wToken);
                    } else {
                        // A null token is logged, and the request is still sent without the
                        // header.
                        LogUtil.iT(TAG, " wToken is null 请检查代码");
                    }
                }
			}
			// Called only after the optional header is in place.
			setHttpURLConnection(urlConnection);

			// 获取OutputStreamWriter对象，以准备输出请求参数字段
			osw = new OutputStreamWriter(urlConnection.getOutputStream());
			LogUtil.iT(data.getApiUrl() + " 请求data:", requestStr);
			osw.write(requestStr);
			// 操纵流
			osw.flush();
			osw.close();

			//打印响应吗
			LogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				in = new InputStreamReader(urlConnection.getInputStream());
				buffer = new BufferedReader(in, 2 * 1024);
				// 读取返回值内容
				while ((temp = buffer.readLine()) != null) {
					resultBuilder.append(temp);
				}
				// 对返回的json 解析
				responseJsonObject = new JSONObject(resultBuilder.toString());
				LogUtil.iT(data.getApiUrl() + " : responseJSON", responseJsonObject.toString());
			} else {
				//状态码异常
				responseJsonObject = new JSONObject();
				responseJsonObject.put("resultCode", -1);
				responseJsonObject.put("errMsg", "net err ;" + "http ResponseCode:" + urlConnection.getResponseCode());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				responseJsonObject = new JSONObject();
				responseJsonObject.put("resultCode", -1);
				// The message is a fixed string; the parse error itself is only printed.
				responseJsonObject.put("errMsg", "json data pase err");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return responseJsonObject;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			CloseUtils.close(in);
			CloseUtils.close(buffer);
		}
		return responseJsonObject;
	}
	
	/**
	 * 判断url合法性
	 */
	private static boolean isUrlCorrect(String url) {
		if (url != null && url.startsWith("http")) {
			return true;
		}
		return false;
	}
}
