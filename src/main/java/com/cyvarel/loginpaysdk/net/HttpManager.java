/*
 * Sends one blocking HTTP request per call over HttpURLConnection and returns the response body as
 * text. execute first signs the parameters through Utility.validateSign, picking the key name and
 * key by whether the URL contains "oauth". It then builds either a GET query or a buffered POST
 * body, which is multipart when the parameters hold binary data and URL-encoded otherwise. It
 * returns the reply on HTTP 200 and throws PicoException on other statuses or I/O errors. The
 * multipart boundary is one class-wide value, shared by the Content-Type header and
 * writeMultipart.
 */
package com.cyvarel.loginpaysdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * HTTP请求管理类
 */
public class HttpManager {

	private static final String TAG = "HttpManager";
	public final static String APP_ID = "YOUR_APP_ID";
	public static final String MD5_KEY_NAME = "md5_key";
	public static final String APP_SECRET_NAME = "app_secret";
	/**
	 * Computed once when the class loads, so every multipart body uses this boundary; the header
	 * set in execute must carry the same value.
	 */
	private static final String BOUNDARY = randomString();
	private static final String BOUNDARY_START = "--" + BOUNDARY;
	private static final String BOUNDARY_END = "--" + BOUNDARY + "--";

	/**
	 * Builds 11 characters from consecutive millisecond values. millis%3==1 gives 'A'+millis%26
	 * and millis%3==2 gives 'a'+millis%26, so 1000 gives 'A'+12 = 'M'.
	 */
	public static String randomString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < 12; i++) {
			long millis = System.currentTimeMillis() + i;
			if (millis % 3 == 0) {
				sb.append((char) millis % 9);
			} else if (millis % 3 == 1) {
				sb.append((char) ('A' + millis % 26));
			} else {
				// append lowercase letters
				sb.append((char) ('a' + millis % 26));
			}
		}
		return sb.toString();
	}

	/**
	 * execute throws PicoException without declaring it, so PicoException is unchecked and callers
	 * see failures only if they catch it.
	 */
	public static String request(Context context, String url, String requestMethod, PicoParameters params)
			throws PicoException {
		return execute(context, url, requestMethod, params);
	}

	/**
	 * 拼接非空的字符串（时间戳参数不参与拼接）
	 */
	private static String concatNonEmpty(Context context, String prefix, String token, String appKey, String timestamp) {
		StringBuilder provided = new StringBuilder();
		if (!TextUtils.isEmpty(prefix))
			provided.append(prefix);
		if (!TextUtils.isEmpty(token))
			provided.append(token);
		if (!TextUtils.isEmpty(appKey))
			provided.append(appKey);
		return provided.toString();
	}

	private static void signParameters(Context context, PicoParameters params) {
		String timestampStr = currentTimestamp();
		params.put("oauth_timestamp", timestampStr);
		Object accessTokenTemp = params.get("access_token");
		Object refreshTokenTemp = params.get("refresh_token");
		Object phoneTemp = params.get("phone");
		// Takes the first String among access_token, refresh_token and phone. If none is a String,
		// the credential stays empty and oauth_sign ends up as the app key alone.
		String credential = "";
		if (accessTokenTemp instanceof String) {
			credential = (String) accessTokenTemp;
		} else if (refreshTokenTemp instanceof String) {
			credential = (String) refreshTokenTemp;
		} else if (phoneTemp instanceof String) {
			credential = (String) phoneTemp;
		}

		String baseString = concatNonEmpty(context, "", credential, params.getAppKey(), timestampStr);
		// Both oauth_timestamp and oauth_sign overwrite any values already in params.
		params.put("oauth_sign", baseString);
	}

	/**
	 * 将String参数以及Bitmap/ByteArrayOutputStream文件按multipart/form-data格式写入输出流
	 */
	public static void writeMultipart(OutputStream out, PicoParameters params) throws PicoException {
		// Written once after all parts; the leading CRLF separates it from the last part's data.
		byte[] endline = ("\r\n" + BOUNDARY_END).getBytes();
		try {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // All String fields are written in a first pass and binary parts in a second, so
                // when types are mixed the body order differs from key order. Values of any other
                // type are skipped in both passes.
                if (params.get(key) instanceof String) {
                    StringBuilder sb = new StringBuilder(100);
                    String temp = sb.append(BOUNDARY_START).append("\r\n")
                            .append("content-disposition: form-data; name=\"").append(key)
                            .append("\"\r\n\r\n")
                            .append(params.get(key)).append("\r\n")
                            .toString();
                    out.write(temp.getBytes());
                }
            }
			for (String key : keys) {
				Object item = params.get(key);
				if (item instanceof Bitmap) {
					String temp = BOUNDARY_START +
							"\r\ncontent-disposition: form-data; name=\"" + key + "\"; filename=\"file\"\r\n"
							+ "Content-Type: application/octet-stream; charset=utf-8\r\n\r\n";
					out.write(temp.getBytes());
					Bitmap bitmap = (Bitmap) item;
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// Bitmaps are always re-encoded as PNG, where the quality argument has no
					// effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					out.write(os.toByteArray());
					out.write("\r\n".getBytes());
				} else if (item instanceof ByteArrayOutputStream) {
					String temp = (BOUNDARY_START +
							"\r\ncontent-disposition: form-data; name=\"" + key + "\"; filename=" +
							"\"file\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\n\r\n");
					out.write(temp.getBytes());
					ByteArrayOutputStream os = (ByteArrayOutputStream) item;
					out.write(os.toByteArray());
					out.write("\r\n".getBytes());
					// Closing a ByteArrayOutputStream has no effect, so its bytes can still be
					// read afterwards.
					os.close();
				}

			}
			out.write(endline);
		} catch (IOException e) {
			throw new PicoException(e);
		}
	}

	private static String currentTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String execute(Context context, String url, String requestMethod, PicoParameters params) {
		LogUtil.d("requestUrl", url);
		try {
			// 登录请求使用特殊的签名
			if (url.contains("oauth")) {
				// 登录请求需要MD5加密的KEY
				params.setParams(Utility.validateSign(params.getParams(), MD5_KEY_NAME, APP_ID));
				params.remove("app_key");
			} else {
				params.setParams(Utility.validateSign(params.getParams(), APP_SECRET_NAME, AppConfig.payKey));
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed, and params keep whatever they held before.
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		ByteArrayOutputStream out = null;
		String response = "";
		try {
			// Only the exact, case-sensitive strings "GET" and "POST" are handled, so callers must
			// pass one of them.
			if (requestMethod.equals("GET")) {
				url = url + "?" + params.encodeUrl();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("GET");
			} else if (requestMethod.equals("POST")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				// The whole body is buffered in memory before connecting, then copied to the
				// connection in one write.
				out = new ByteArrayOutputStream();
				if (params.hasBinaryData()) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					writeMultipart(out, params);
				} else {
					String ct;
					// A String "content-type" entry overrides the header and is removed, so it is
					// not encoded into the body.
					Object obj = params.get("content-type");
					if (obj instanceof String) {
						params.remove("content-type");
						ct = (String) obj;
					} else {
						ct = "application/x-www-form-urlencoded";
					}
					conn.setRequestProperty("Content-Type", ct);
					String postParamers = params.encodeUrl();
					LogUtil.d(TAG, "postParams length : " + postParamers.length());
					out.write(postParamers.getBytes("UTF-8"));
				}
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			// Output is enabled only for POST, the only branch that creates out.
			conn.setDoOutput(out != null);
			conn.setUseCaches(false);
			signParameters(context, params);
			conn.connect();
			if (out != null) {
				OutputStream outStream = conn.getOutputStream();
				outStream.write(out.toByteArray());
				outStream.close();
			}
			LogUtil.d(TAG, "Status code=" + conn.getResponseCode());
			// Only 200 counts as success; any other status, including other 2xx codes, throws with
			// that code.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
                while ((line = reader.readLine()) != null)
                    response += line;
				LogUtil.d(TAG, "Response length : " + response.length());
				reader.close();
			} else {
				LogUtil.e(TAG, "server not response or other error info,code = " + conn.getResponseCode());
				throw new PicoException("server not response or other error info,code = " +
						conn.getResponseCode());
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e + "  (url=" + url + ")");
			// I/O failures, including timeouts after 15 seconds, become a generic PicoException,
			// and the URL and cause go only to the log. The status-code PicoException above is not
			// an IOException, so it passes through this catch unchanged.
			throw new PicoException("Network Exception,please check the network connection");
		} finally {

			// Runs on success and on failure alike, releasing the connection and closing the body
			// buffer.
			if (conn != null)
				conn.disconnect();
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return response;
	}
}
