/*
 * Runs the app's startup work on a background task. It picks a storage root and creates the app
 * folders, applies the skin, and locates the nearest city from a location fix. It then refreshes
 * the first stored weather row or seeds a default one, asks ClearCacheService about each weather
 * row, downloads the background image that checkIn names, and reconciles download progress. It
 * always ends with INIT_COMPLETE unless storage is missing. locateCity may post a
 * LocationUpdateRunnable to the UI thread that registers locationListener, which needs the context
 * to be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.calbedor.commonframework.util.AppInitThread;
import com.calbedor.focusworld.AppConfig;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.FileUtility;
import com.calbedor.tools.HttpUtility;
import com.calbedor.tools.ValueUtils;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.MessageTask;
import com.calbedor.tools.android.SharePreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新天气情况的任务<br>
 * 用于向服务端更新天气情况
 */
public final class WeatherUpdateTask extends MessageTask {

	/**
	 * Package-visible so LocationUpdateRunnable can register it; the listener is built with a
	 * reference back to this task.
	 */
	LocationListener locationListener = new CityLocationListener(this);

	/**
	 * Used for the content resolver, services and preferences. locateCity casts it to Activity,
	 * and if it is not one, the ClassCastException is caught there and location is skipped.
	 */
	private Context context;

	/**
	 * 更新天气情况的任务构造函数
	 * 
	 * @param context
	 *            应用上下文
	 * @param recvHandler
	 *            接收Handler由主活动声明
	 */
	public WeatherUpdateTask(Context context, Handler recvHandler) {
		super(recvHandler);
		this.context = context;
	}

	/**
	 * 清理天气缓存的方法
	 */
	private void clearWeatherCache() {

		// Starts ClearCacheService once per stored weather row in ascending _id order, passing cmd
		// 2, the row's IdKey as citycode and its _id as weatherid.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		cursor = resolver.query(WeatherContentProvider.WEATHER_CONTENT_URI,
				null, null, null, "_id asc");
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				Intent intent = new Intent(context, ClearCacheService.class);

				intent.putExtra(
						"citycode",
						cursor.getString(cursor
								.getColumnIndex("IdKey")));
				intent.putExtra(
						"weatherid",
						cursor.getInt(cursor
								.getColumnIndex("_id")));
				intent.putExtra("cmd", 2);
				context.startService(intent);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * 定位城市的方法
	 */
	private void locateCity() {
		try {
			// jingdu receives the longitude and weidu the latitude, both as strings. Both start
			// empty, so the block below runs on every call.
			String jingdu = "";
			String weidu = "";
			if (jingdu.length() == 0 || weidu.length() == 0
					|| "".equals("0.0")) {

				LocationManager locationmanager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// Asks for fine accuracy at low power with no altitude or bearing. Passing true to
				// getBestProvider returns only an enabled provider, or null when none is enabled.
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				String provider = locationmanager.getBestProvider(criteria,
						true);

				if (provider != null) {
					// With no cached fix, updates are registered on the UI thread, because
					// requestLocationUpdates without a Looper needs a calling thread that has one.
					// The posting is asynchronous, so the polling below may still see null at
					// first.
					if (locationmanager.getLastKnownLocation(provider) == null) {

						((Activity) context).runOnUiThread(new LocationUpdateRunnable(this,locationmanager, provider));
					}
					Location l = null;
					// Polls up to three times, one second apart, so this can block for about three
					// seconds. If no fix arrives, both coordinates stay "0.0" and no city is picked.
					int count = 3;
					// 最多等待三秒获取最近的位置
					while (count > 0) {
						l = locationmanager.getLastKnownLocation(provider);
						if (l != null) {
							jingdu = String.valueOf(l.getLongitude());
							weidu = String.valueOf(l.getLatitude());
							break;
						}
						count--;
						jingdu = String.valueOf(0.0);
						weidu = String.valueOf(0.0);
						SystemClock.sleep(1000);
					}
					// 根据经纬度定位城市
					Cursor cur = context.getContentResolver().query(
							WeatherContentProvider.CITYLIST_CONTENT_URI,
							new String[] { "citycode",
									"cityname",
									"latitude",
									"longitude" },
							null, null, null);
					double alat = ValueUtils.toDouble(weidu);
					double alon = ValueUtils.toDouble(jingdu);
					// A city is picked only from a real fix (l not null) and a readable, non-empty
					// city list.
					if (l != null && cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
						cur.moveToFirst();
						// king keeps the smallest distance seen. When a row is farther, dis is
						// reset to king, so the king = dis at the loop end never raises it. For
						// distances 12, 5 and 9, king goes 12, 5, 5, and the row at 5 stays
						// chosen.
						double king = Double.MAX_VALUE;
						String cityname = null, citycode = null;
						while (cur.isAfterLast() == false) {
							double dis = GeoUtils.distanceBetween(alat,
									alon, cur.getDouble(cur
											.getColumnIndex("latitude")), cur
											.getDouble(cur
													.getColumnIndex("longitude")));
							if (dis < king) {// 更新城市成对的值
								// The log runs before the update, so it prints the previous best
								// pair with the new distance.
								AppLogger.log("kk", citycode + ":" + cityname
										+ ":" + dis);
								cityname = cur.getString(cur
										.getColumnIndex("cityname"));
								citycode = cur
										.getString(cur
												.getColumnIndex("citycode"));
							} else {
								dis = king;
							}
							cur.moveToNext();
							king = dis;
						}
						 
						// The distance from the fix to AppConfig's reference coordinates is stored
						// as a string under "player"/"distance".
						double dis=GeoUtils.distanceBetween(alat,
								alon, AppConfig.REFERENCE_LATITUDE, AppConfig.REFERENCE_LONGITUDE);
					SharePreferenceHelper.setSharepreferenceString(context,
					"player", "distance",dis+"");
					// The nearest row's citycode and cityname replace the "location" preferences
					// only when a city was picked.
					SharePreferenceHelper.setSharepreferenceString(context,
							"location", "citycode",
							citycode);
					SharePreferenceHelper.setSharepreferenceString(context,
							"location", "cityname",
							cityname);

					} else {
						// Message 4 is sent when no fix arrived or the city list is empty or
						// unreadable, asking for a manual choice.
						Message message = handler.obtainMessage(
								4, "定位失败，请手动选择地区!");
						handler.sendMessage(message);
					}
					if (cur != null)
						cur.close();
				} else {
					// With no enabled provider, coordinates become "0.0", no message 4 is sent and
					// the stored city is left unchanged.
					weidu = String.valueOf(0.0);
					jingdu = String.valueOf(0.0);
				}
				AppLogger.log("kk",jingdu+":"+weidu);
				// Coordinates are saved on every path that reaches here, including the "0.0"
				// fallbacks.
				SharePreferenceHelper
						.setSharepreferenceString(context,
								"location", "longitude",
								jingdu);
				SharePreferenceHelper
						.setSharepreferenceString(context,
								"location", "latitude",
								weidu);
			} 
		} catch (Exception ex) {
			// Any exception in locating is reported through MobclickAgent.a with a "dingwei"
			// prefix and swallowed, so run continues with the weather steps.
			MobclickAgent.a(context, "dingwei" + ex.getMessage());
		}

	}

	

	/**
	 * 入口方法
	 */
	@Override
	public void run() {

		// 1.初始化存储所需的文件夹
		boolean noStorage = false;
		// A failure here is only printed; the storage root is still chosen below.
		try {
			AppInitThread.initStoragePaths();
		} catch (InitException e1) {
			e1.printStackTrace();
		}
		String path = null;
		// When external storage is not mounted, "/udisk/" is tried first, then the external
		// storage directory path if it exists. Otherwise noStorage is set.
		if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
			if (FileUtility.fileExists("/udisk/"))
				path = "/udisk/";
			else if (FileUtility.fileExists(Environment
					.getExternalStorageDirectory().getAbsolutePath()))
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			else
				noStorage = true;
		} else
			path = Environment.getExternalStorageDirectory().getAbsolutePath();

		// With no usable root, or a chosen root that does not exist, STORAGE_UNAVAILABLE is sent
		// and the rest of startup, including INIT_COMPLETE, is skipped.
		if (noStorage) {
			sendResult(AppConfig.STORAGE_UNAVAILABLE, null);
			return;
		} else {
			if (!FileUtility.fileExists(path)) {
				sendResult(AppConfig.STORAGE_UNAVAILABLE, null);
				return;
			}
		}
		// These AppConfig directory paths are static fields set here; other code reads them only
		// after this point. Each ends with "/".
		AppConfig.downloadDir = path + "/com.calbedor.focusworld/download/";
		AppConfig.cacheDir = path + "/com.calbedor.focusworld/cache/";
		AppConfig.songsDir = path + "/com.calbedor.focusworld/songs/";
		AppConfig.columnListDir = path + "/com.calbedor.focusworld/columnlist/";
		AppConfig.pandectDir = path+"/com.calbedor.focusworld/pandect/";
		FileUtility.makeDir(AppConfig.downloadDir);
		FileUtility.makeDir(AppConfig.cacheDir);
		FileUtility.makeDir(AppConfig.songsDir);
		FileUtility.makeDir(AppConfig.columnListDir);
		FileUtility.makeDir(AppConfig.pandectDir);
		
		SkinResources.applySkin(context);

		// st marks the start for the minimum-duration check at the end.
		long st = System.currentTimeMillis();
		try {
			// This can block for about three seconds while polling for a fix.
			this.locateCity();
			// 2.向服务端更新存储的天气信息
			Cursor cursor=context.getContentResolver().query(
					WeatherContentProvider.WEATHER_CONTENT_URI, null, null, null,
					null);
			// Only the first stored weather row is refreshed. The update targets the row id from
			// the URI and that row's own IdKey.
			if(cursor.moveToFirst()&&cursor.moveToPosition(0)){
				// The row is changed only when the response has "weathers". Otherwise the stored
				// content and date stay as they were.
				JSONObject json = ServerApi.fetchWeather(cursor.getString(cursor.getColumnIndex("IdKey")));
				if (json != null && json.has("weathers")) {
					try {
						ContentValues values = new ContentValues();
						values.put("content",
								json.get("weathers").toString());
						values.put("cityName",
								cursor.getString(cursor
										.getColumnIndex("cityName")));
						values.put("date", System.currentTimeMillis());
						context.getContentResolver()
								.update(Uri.withAppendedPath(
										WeatherContentProvider.WEATHER_CONTENT_URI,
										String.valueOf(cursor.getInt(0))),
										values, "IdKey=?",
										new String[] { cursor.getString(cursor.getColumnIndex("IdKey")) });
						

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				// With no stored row, the default city's weather is fetched and inserted as a new
				// row. Nothing is inserted if the fetch lacks "weathers".
				JSONObject json = ServerApi.fetchWeather(AppConfig.DEFAULT_CITY_CODE);
				if (json != null && json.has("weathers")) {
					try {
						ContentValues values = new ContentValues();
						values.put("IdKey",
								AppConfig.DEFAULT_CITY_CODE);
						values.put("cityName","{\"city\":\"沈阳\",\"city_en\":\"shenyang\"}");
						values.put("content",
								json.get("weathers").toString());
						values.put("date", System.currentTimeMillis());
						context.getContentResolver()
								.insert(WeatherContentProvider.WEATHER_CONTENT_URI,
										values);
						

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
			
			// Runs after the update or insert, so a newly inserted default row also gets a
			// ClearCacheService request.
			this.clearWeatherCache();
			// checkIn returns "" rather than null when the request fails, so trim is safe here.
			String downloadPath =ServerApi.checkIn().trim();
			AppLogger.log("downloadUrl", downloadPath);
			if(downloadPath!=null&&!downloadPath.equals("")){
				// The image name is the last "/" segment; for "a/b/bg.gif", js is 2 and GifName is
				// "bg.gif".
				String[] downloadUrl = downloadPath.split("/");
				int js =downloadUrl.length-1;   
				String[] urls= SharePreferenceHelper.getSharepreferenceString(context, AppConfig.BACKGROUND, AppConfig.BACKGROUNDPATH, "").split("/");
				AppLogger.log("downloadUrl", "urls--"+urls);
				String GifName = downloadUrl[js];
				//下载背景路径文件夹不存在，创建文件夹
				if(!FileUtility.fileExists(AppConfig.downloadDir+"dowimg/")){
					File file = new File(AppConfig.downloadDir+"dowimg/");
					if(!file.exists()){
						file.mkdirs();
					}
				}
				String path1=(AppConfig.downloadDir+"dowimg/")+GifName;
				// An existing file is selected first, so a failed download below still leaves the
				// preference pointing at it.
				if(FileUtility.fileExists(path1)){
					SharePreferenceHelper.setSharepreferenceString(context,
							AppConfig.BACKGROUND,
							AppConfig.BACKGROUNDPATH,
							path1);
				}
				try {
					// The image is downloaded again and path1 is overwritten on every run. The
					// preference is set again only after writeStream returns. Client and IO errors
					// are only printed.
					InputStream is= HttpUtility.httpGetInputStream(downloadPath);
					FileUtility.writeStream(is, path1);
					SharePreferenceHelper.setSharepreferenceString(context,
							AppConfig.BACKGROUND,
							AppConfig.BACKGROUNDPATH,
							path1);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Cursor dcursor =context.getContentResolver().query(
					WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null, null,
					null);
			// Only the first local download row is considered. A jobid of 0 leaves the table
			// untouched.
			if(dcursor!=null&&dcursor.getCount()>0&&dcursor.moveToFirst()){
				int job=dcursor.getInt(dcursor.getColumnIndex("jobid"));
				if(job!=0){
					// The same job is looked up in FocusWorldProvider's download table, and its
					// complete flag and percentage are copied into the local row with the same
					// jobid.
					Uri u=Uri.withAppendedPath(FocusWorldProvider.DOWNLOAD_CONTENT_URI,String.valueOf(job));
					Cursor jcursor= context.getContentResolver().query(u,null,null ,null ,
							null);
					if(jcursor!=null&&jcursor.getCount()>0&&jcursor.moveToFirst()){
						ContentValues values=new ContentValues();					
						values.put("complete",jcursor.getInt(jcursor.getColumnIndex("complete")));
						// For example, 512 of 2048 bytes gives 25, stored as "25%". A filesize of
						// 0, not known yet, gives 0.
						long filesize=jcursor.getLong(jcursor.getColumnIndex("filesize"));
						int process=filesize==0?0:(int)(jcursor.getLong(jcursor.getColumnIndex("downloadsize"))*100/filesize);
						values.put("process",process+"%");
						context.getContentResolver().update(WeatherContentProvider.DOWNLOAD_CONTENT_URI, values, "jobid=?", new String[]{String.valueOf(job)});
					}
					if(jcursor!=null)
						jcursor.close();
					// After the copy, every local row whose process is not exactly "100%" is
					// deleted, including the row just updated unless it reached 100.
					context.getContentResolver().delete(WeatherContentProvider.DOWNLOAD_CONTENT_URI,"process!= ?", new String[]{"100%"});
				}
				
			}else{
				// The same cleanup runs when no local download row could be read.
				context.getContentResolver().delete(WeatherContentProvider.DOWNLOAD_CONTENT_URI,"process!= ?", new String[]{"100%"});
			}
			if(dcursor!=null)
				dcursor.close();
		} catch (Exception ex) {
			// An exception skips the remaining steps but still falls through to the delay and
			// INIT_COMPLETE.
			ex.printStackTrace();

		}
		
		// If the steps above took under five seconds, a fixed two seconds is added. For example,
		// 1.2 s of work finishes at about 3.2 s, while 6 s of work gets no delay.
		if (System.currentTimeMillis() - st < 5000) {
			SystemClock.sleep(2000);
		}
		sendResult(AppConfig.INIT_COMPLETE, null);
	}

}
