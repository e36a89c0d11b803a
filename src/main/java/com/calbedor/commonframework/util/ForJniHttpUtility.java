/*
 * Static helpers that fetch a URL over HTTP and save the response to a local file; the three fetch
 * methods return 0 on success and -1 after logging any exception. Each builds a header map of
 * defaults, overlays name|value lines from files/settings/head.dat, and hands the map to the
 * inherited httpGetInputStream or httpPostInputStream. The POST method also turns an a=b&c=d
 * string into form pairs, and httpUrlencoder wraps the inherited URL encoder.
 */
package com.calbedor.commonframework.util;

import com.calbedor.tools.FileUtility;
import com.calbedor.tools.HttpUtility;
import com.calbedor.tools.StringUtility;
import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.UserAgentProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
* @ClassName: ForJniHttpUtility 
* @Description: 用于通过jni使用http
*
 */
public class ForJniHttpUtility extends HttpUtility {
	/**
	 * User-Agent sent only by httpPostResultToFile; the GET methods take theirs from
	 * UserAgentProvider or from the caller.
	 */
	static String useragent = "Mozilla/5.0 (Linux; U; Android 2.3.5; zh-cn; GT-I9100 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * @Description: 访问给定url返回数据到本地文件。
	 * @param @param url
	 * @param @param filename
	 * @param @return
	 */
	public static int httpGetResultToFile(String url, String filename) {
		int exitCode = 0;
		AppLogger.log("ForJniHttpUtility", "url=" + url + "--filename=" + filename);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("/files/settings");
			sb.append("/");
			sb.append("head.dat");
			String getSettingsPath = AndroidUtils.getDataPath(ActivityManager
					.getInstance().getApplicationContext(), sb.toString());

			// Defaults are put first so that head.dat lines, read afterwards, can replace them.
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Accept-Language", "zh-CN, en-US");
			headerMap.put("Accept-Encoding", "gzip");
			headerMap.put("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
			headerMap.put("User-Agent", new UserAgentProvider().getUserAgent());
			headerMap.put("Accept",
					"application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

			// Each line is split on |, and only lines with exactly two parts are used.
			// Accept|text/html replaces the Accept default, while a|b|c gives three parts and Key|
			// gives one once split drops the trailing empty string, so both are skipped. A missing
			// file leaves the defaults as they are.
			if (FileUtility.fileExists(getSettingsPath)) {
				InputStream inputStream = FileUtility.openFile(getSettingsPath);
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String strLine;
					while ((strLine = reader.readLine()) != null) {
						String[] keyValue = strLine.split("\\|");
						if (keyValue.length == 2) {
							if (headerMap.containsKey(keyValue[0])) {
								headerMap.remove(keyValue[0]);
							}
							headerMap.put(keyValue[0], keyValue[1]);
						}
					}
					reader.close();
				}
			}
			// Any exception from the request or the write, including an I/O error while reading
			// head.dat, ends in the -1 return below.
			FileUtility.writeStream(httpGetInputStream(url, headerMap), filename);
			return exitCode;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			AppLogger.log("Exception", e.getMessage());
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.log("Exception", e.getMessage());
			return -1;
		}

	}

	/**
	 * @Description: 以给定的User-Agent和Referer访问url，返回数据到本地文件。
	 * @param @param url
	 * @param @param filename
	 * @param @param useragent
	 * @param @param referurl
	 * @param @return
	 */
	public static int httpGetResultToFile(String url, String filename,
			String userAgent, String referUrl) {
		int exitCode = 0;
		AppLogger.log("ForJniHttpUtility", "url=" + url + "--filename=" + filename
				+ "--useragent=" + userAgent + "--referurl=" + referUrl);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("/files/settings");
			sb.append("/");
			sb.append("head.dat");
			String getSettingsPath = AndroidUtils.getDataPath(ActivityManager
					.getInstance().getApplicationContext(), sb.toString());

			Map<String, String> headerMap = new HashMap<String, String>();
			// A null or empty userAgent falls back to UserAgentProvider, and Referer is sent only
			// when referUrl is non-empty.
			if (userAgent == null || userAgent.length() == 0) {
				headerMap.put("User-Agent", new UserAgentProvider().getUserAgent());
			} else {
				headerMap.put("User-Agent", userAgent);
			}
			if (referUrl != null && referUrl.length() > 0) {
				headerMap.put("Referer", referUrl);
			}
			headerMap.put("Accept", "*/*;");

			// head.dat is applied after the caller's values, so a User-Agent or Referer line there
			// overrides userAgent and referUrl.
			if (FileUtility.fileExists(getSettingsPath)) {
				InputStream inputStream = FileUtility.openFile(getSettingsPath);
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String strLine;
					while ((strLine = reader.readLine()) != null) {
						String[] keyValue = strLine.split("\\|");
						if (keyValue.length == 2) {
							if (headerMap.containsKey(keyValue[0])) {
								headerMap.remove(keyValue[0]);
							}
							headerMap.put(keyValue[0], keyValue[1]);
						}
					}
					reader.close();
				}
			}
			FileUtility.writeStream(httpGetInputStream(url, headerMap), filename);
			return exitCode;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			AppLogger.log("Exception", e.getMessage());
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.log("Exception", e.getMessage());
			return -1;
		}

	}

	public static int httpPostResultToFile(String url, String filename,
			String postString) {
		int exitCode = 0;
		AppLogger.log("ForJniHttpUtility", "posturl=" + url + "--filename="
				+ filename + "--postString=" + postString);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("/files/settings");
			sb.append("/");
			sb.append("head.dat");
			String getSettingsPath = AndroidUtils.getDataPath(
					ActivityManager.getInstance().getApplicationContext(), sb.toString());

			// Same defaults as the first GET method, except that User-Agent is the fixed useragent
			// field.
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Accept-Language", "zh-CN, en-US");
			headerMap.put("Accept-Encoding", "gzip");
			headerMap.put("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
			headerMap.put("User-Agent", useragent);
			headerMap.put("Accept",
					"application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
			if (FileUtility.fileExists(getSettingsPath)) {
				InputStream inputStream = FileUtility.openFile(getSettingsPath);
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String strLine;
					while ((strLine = reader.readLine()) != null) {
						String[] keyValue = strLine.split("\\|");
						if (keyValue.length == 2) {
							headerMap.put(keyValue[0], keyValue[1]);
						}
					}
					reader.close();
				}
			}
			List<NameValuePair> postList = new ArrayList<NameValuePair>();
			// Pairs are split on & and then on =, and only pieces with exactly two parts are
			// posted, each value passed through getUrlDecodeString. Example: a=1&b=2&c&d=e=f posts
			// a and b and drops c (one part) and d (three parts). A null or empty postString posts
			// no pairs.
			if (postString != null && postString.length() > 0) {
				String[] postStringArray = postString.split("&");
				if (postStringArray.length > 0) {
					for (int i = 0; i < postStringArray.length; i++) {
						String[] key_value = postStringArray[i].split("=");
						if (key_value.length == 2) {
							postList.add(new BasicNameValuePair(key_value[0],
									getUrlDecodeString(key_value[1])));
						}
					}
				}
			}
			// The response becomes a string through StringUtility.streamToString with utf-8 and is
			// saved with writeString, whereas the GET methods pass the stream to writeStream.
			// These catch blocks log only the message.
			FileUtility.writeString(StringUtility.streamToString(httpPostInputStream(url,
					headerMap, postList, "utf-8"), "utf-8"), filename);
			return exitCode;
		} catch (ClientProtocolException e) {
			AppLogger.log("Exception", e.getMessage());
			return -1;
		} catch (Exception e) {
			AppLogger.log("Exception", e.getMessage());
			return -1;
		}

	}

	/**
	 * Returns the encoded text, or text unchanged when the charset is not supported.
	 */
	public static String httpUrlencoder(String text, String charset) {
		String encoded = text;
		try {
			encoded = HttpUtility.getUrlEncodeString(text, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}
}
