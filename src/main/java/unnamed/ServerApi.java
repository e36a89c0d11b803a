/*
 * Static calls to the service's endpoints. Every call except fetchWeather posts form fields in
 * UTF-8 with the headers from buildHeaders. fetchColumns, fetchResources and fetchProducts turn
 * the JSON reply into a list of string-keyed maps through Gson type tokens, the send methods drop
 * the reply, and checkIn returns it raw. fetchWeather instead GETs XML with a fixed User-Agent and
 * parses it through WeatherXmlHandler into a JSONObject. I/O failures are printed and become null,
 * false or an empty string, so callers must check what they get back.
 */
package unnamed;

import com.google.gson.Gson;
import com.calbedor.tools.HttpUtility;
import com.calbedor.tools.android.UserAgentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public final class ServerApi {

	/**
	 * These fields are package-visible and not final, so code in this package can reassign an
	 * endpoint before a call uses it.
	 */
	static String columnsUrl = "http://service.example/v1/getcolumn.aspx";
	static String resUrl = "http://service.example/v1/res.aspx";
	static String feeUrl = "http://service.example/v1/fee.aspx";
	static String addFeeUrl = "http://service.example/v1/addfee.aspx";
	static String weatherUrl = "http://service.example/v1/weather.aspx";
	static String productUrl = "http://service.example/v1/product.aspx";
	static String logUrl = "http://service.example/v1/log.aspx";
	static String checkInUrl = "http://service.example/v1/qd.aspx";
	static String addTimeUrl = "http://service.example/v1/addtime.aspx";
	static String addPlayTimeUrl = "http://service.example/v1/addplaytime.aspx";
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> fetchColumns() {
		try {
			List<Map<String, Object>> columns = null;			
			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			// The empty list posts a form with no fields.
			String fetchResult = HttpUtility.httpPostString(columnsUrl, buildHeaders(), ls, "utf-8");
			
			// The TypeToken subclass keeps the generic List<Map<String, Object>> type for Gson;
			// JSON numbers land in the maps as Double, for example 5 becomes 5.0.
			columns = new Gson().fromJson(fetchResult, new ColumnListType().getType());
			return columns;
		}catch(ClientProtocolException ex){
			// ClientProtocolException is a subclass of IOException, so its catch must come first;
			// Gson's JsonSyntaxException is unchecked and reaches the caller uncaught.
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> fetchResources(String columnid) {
	
		try {
			List<Map<String, Object>> resources = null;
			
			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			// The column id is sent as the form field "id".
			ls.add(new BasicNameValuePair("id", columnid));
			
			String fetchResult = HttpUtility.httpPostString(resUrl, buildHeaders(), ls, "utf-8");
			
			resources = new Gson().fromJson(fetchResult, new ResListType().getType());
			
			return resources;
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * The response is ignored.
	 */
	public static void sendLog(String mid, int type, int actionId) {
		try {

			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			ls.add(new BasicNameValuePair("name", mid));
			// The int arguments are turned into text because form values are strings.
			ls.add(new BasicNameValuePair("type", String.valueOf(type)));
			ls.add(new BasicNameValuePair("actionid", String.valueOf(actionId)));
			HttpUtility.httpPostString(logUrl, buildHeaders(), ls, "utf-8");
			
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
	
	}
	
	/**
	 * The response is ignored; "appid" is always "2".
	 */
	public static void sendPlayTime(String mid, String startTime, String duration){
		try {

			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			ls.add(new BasicNameValuePair("name", mid));
			ls.add(new BasicNameValuePair("startime", startTime));
			ls.add(new BasicNameValuePair("duration", duration));
			ls.add(new BasicNameValuePair("appid", "2"));
			HttpUtility.httpPostString(addPlayTimeUrl, buildHeaders(), ls, "utf-8");
			
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
	}
	
	/**
	 * The response is ignored; "appid" is always "2".
	 */
	public static void sendAddTime(String mid, String time, String type, String actionId){
		try {

			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			ls.add(new BasicNameValuePair("name", mid));
			ls.add(new BasicNameValuePair("times", time));
			ls.add(new BasicNameValuePair("type", type));
			ls.add(new BasicNameValuePair("appid", "2"));
			ls.add(new BasicNameValuePair("actionid", actionId));
			HttpUtility.httpPostString(addTimeUrl, buildHeaders(), ls, "utf-8");
			
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
	}
	
	/**
	 * The response is ignored; returns false when the request fails. appname is sent as
	 * "packagename", appversion as "versionname" and mail as "contact".
	 */
	public static boolean sendFeedback(String mid, String imei, String appname, String appversion, String content, String mail){
		try{
			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			ls.add(new BasicNameValuePair("mid", mid));
			ls.add(new BasicNameValuePair("imei", imei));
			ls.add(new BasicNameValuePair("packagename", appname));
			ls.add(new BasicNameValuePair("versionname", appversion));
			ls.add(new BasicNameValuePair("content", content));
			ls.add(new BasicNameValuePair("contact", mail));
			HttpUtility.httpPostString(addFeeUrl, buildHeaders(), ls, "utf-8");
			// true means only that the post finished without an IOException.
			return true;
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> fetchProducts() {
		try{
		List<Map<String, Object>> products = null;
		
		List<NameValuePair> ls = new ArrayList<NameValuePair>();
		String response = HttpUtility.httpPostString(productUrl, buildHeaders(), ls, "utf-8");
			products = new Gson().fromJson(response, new ProductListType().getType());
			return products;
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
		return null;
	}
	
	private static String weatherApiUrl = "http://wthrcdn.etouch.cn/WeatherApi?&citykey=";
	public static JSONObject fetchWeather(String cityid){
		Map<String, String> headers = new HashMap<String, String>();
		// This call uses its own fixed User-Agent instead of buildHeaders, so no gzip
		// Accept-Encoding is sent.
		headers.put("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
		
		InputStream inputStream = null;
		try{
			inputStream = HttpUtility.httpGetInputStream(weatherApiUrl + cityid,  headers);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// With namespace awareness on, SAX passes each element's local name, which
			// WeatherXmlHandler matches against.
			spf.setNamespaceAware(true);
			try {
				// Turning off external entities stops the parser from loading content that the
				// document points to from outside.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception featureEx) {
				// not every platform parser knows these features; it then parses as before
			}
			SAXParser parser = spf.newSAXParser();
			WeatherXmlHandler handler = new WeatherXmlHandler();
			// Parsing runs synchronously and drives the handler's callbacks; a SAXException from
			// malformed XML makes this method return null.
			parser.parse(inputStream, handler);
			JSONObject result = handler.getResult();
			return result;
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			// The reply is closed on failure too, which also frees its connection.
			if (inputStream != null)
				try { inputStream.close(); } catch (IOException iox) { iox.printStackTrace(); }
		}
		return null;
	}
	
	public static String checkIn(){
		try {
			List<NameValuePair> ls = new ArrayList<NameValuePair>();
			String response = HttpUtility.httpPostString(checkInUrl, buildHeaders(), ls, "utf-8");
			return response;
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
		}catch(IOException iox){
			iox.printStackTrace();
		}
		// An empty string is returned both on failure and for an empty reply, so the two cannot be
		// told apart.
		return "";
	}
	
	/**
	 * Builds a new map on each call, so one request's headers never leak into another's.
	 */
	private static Map<String, String> buildHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("user-agent", new UserAgentProvider().getUserAgent());
		return headers;
	}	
	
}
