/*
 * Tests the weather panels, the city manager, the city list, address selection and
 * ClearCacheService with Robolectric. setUp runs AppHost.prepare and empties the weather store,
 * and tearDown stops the services the app started. store writes one city row whose forecast comes
 * from ServerApi.fetchWeather, and rows reads the store back as "IdKey cityName" strings in the
 * form row builds, so whole stores can be compared as lists. Navigation is checked with
 * assertStarted, and asynchronous loading or fetching is awaited through AppHost.idleUntil.
 */
package com.calbedor.focusworld;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.focusworld.dao.BaseDbDataBase;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.tools.android.SharePreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;
import unnamed.WeatherIconMap;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	static final String DONE = "天气数据获取完成!";
	static final android.net.Uri WEATHER = WeatherContentProvider.WEATHER_CONTENT_URI;
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		app.getContentResolver().delete(WEATHER, null, null);
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	/** Stores a row as ClearCacheService writes it, with the stand-in's forecast; answers the forecast. */
	JSONArray store(String code, String name, String en) throws Exception {
		// The forecast is taken from ServerApi, so the expected values match what the screens read
		// for the same code.
		JSONArray days = ServerApi.fetchWeather(code).getJSONArray("weathers");
		ContentValues v = new ContentValues();
		v.put("IdKey", code);
		// Removing the code and the space leaves only the JSON object. For example,
		// row("101070101", ...) gives 101070101 {"city":...}, and substring(10) keeps the part
		// from the brace on.
		v.put("cityName", row(code, name, en).substring(code.length() + 1));
		v.put("content", days.toString());
		app.getContentResolver().insert(WEATHER, v);
		return days;
	}

	static String row(String code, String name, String en) {
		// Names are inserted without escaping, so they must not contain quotes.
		return code + " {\"city\":\"" + name + "\",\"city_en\":\"" + en + "\"}";
	}

	List<String> rows() {
		// Ordering by _id ascending returns rows in insertion order, which is the order the store
		// calls ran.
		Cursor c = app.getContentResolver().query(WEATHER, null, null, null, "_id asc");
		List<String> r = new ArrayList<String>();
		while (c.moveToNext())
			r.add(c.getString(c.getColumnIndex("IdKey")) + " " + c.getString(c.getColumnIndex("cityName")));
		c.close();
		return r;
	}

	static String range(JSONObject day) throws Exception {
		// Strips the prefix words from the high and low fields and joins the values with ~; the
		// panels are expected to show exactly this text.
		return day.getString("high").replace("高温", "") + "~" + day.getString("low").replace("低温", "");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int icon(JSONObject day) throws Exception {
		// Element 0 of each pair is the day icon; the last test checks that the pair is day first,
		// then night.
		return WeatherIconMap.weatherIcons.get(day.getString("daytype"))[0];
	}

	/** Runs the main looper and the services the app started until the toast has been shown. */
	static void awaitToast(String text) throws Exception {
		assertTrue(text, AppHost.idleUntil(() -> ShadowToast.showedToast(text), 15000));
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup() drives the activity through create, start and resume, so its views are filled
		// before the test reads them.
		return Robolectric.buildActivity(screen).setup().get();
	}

	void assertStarted(Class<?> screen) {
		// getNextStartedActivity consumes one intent, so two calls in a row check two separate
		// starts. If nothing was started, the call fails with a NullPointerException.
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void panelShowsEachCityAndExpandsTheTappedOne() throws Exception {
		JSONObject shenyang = store("101070101", "沈阳", "shenyang").getJSONObject(0);
		JSONObject beijing = store("101010100", "北京", "beijing").getJSONObject(0);
		WeathersPanel p = open(WeathersPanel.class);
		// One item per stored city, in insertion order. Only the first is expanded at first.
		assertEquals(2, p.forecastContainer.getChildCount());
		View first = p.forecastContainer.getChildAt(0), second = p.forecastContainer.getChildAt(1);
		// The item ids do not match their content here: the degree view holds the capitalised
		// English name, the city view holds the name, and the weekday view holds the range.
		assertEquals("Shenyang 沈阳 " + range(shenyang), text(first, R.id.weather_item_degree) + " "
				+ text(first, R.id.weather_item_city) + " " + text(first, R.id.weather_item_weekday));
		assertEquals(icon(shenyang), icon(first, R.id.weather_item_icon));
		assertEquals(View.VISIBLE, first.findViewById(R.id.weather_item_layout).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.weather_item_layout).getVisibility());
		assertEquals("Shenyang沈阳", p.cityText.getText().toString());
		assertEquals(shenyang.getString("date") + range(shenyang), p.dateText.getText() + "" + p.temperatureText.getText());

		// Tapping another item collapses the first and moves the header to that city. The weather
		// text is daytype plus dayfx, and the wind text is dayfl.
		second.performClick();
		assertEquals(View.GONE, first.findViewById(R.id.weather_item_layout).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.weather_item_layout).getVisibility());
		assertEquals("Beijing北京", p.cityText.getText().toString());
		assertEquals(beijing.getString("daytype") + beijing.getString("dayfx") + " " + beijing.getString("dayfl"),
				p.weatherText.getText() + "" + p.windText.getText());

		p.cityText.performClick();
		assertStarted(WeatherViewAddActivity.class);
		p.cityButton.performClick();
		assertStarted(WeatherViewAddActivity.class);
		p.backButton.performClick();
		assertTrue(p.isFinishing());
		// p has finished, so a fresh panel is opened to check that the add button also finishes.
		WeathersPanel q = open(WeathersPanel.class);
		q.addButton.performClick();
		assertTrue(q.isFinishing());

		// With no city stored, opening the panel goes straight to the city list.
		app.getContentResolver().delete(WEATHER, null, null);
		open(WeathersPanel.class);
		assertStarted(CityListShowActivity.class);
	}

	@Test
	public void panel1ShowsTheNextThreeDays() throws Exception {
		JSONArray days = store("101070101", "沈阳", "shenyang");
		WeathersPanel1 p = open(WeathersPanel1.class);
		// Three items for days 1 to 3; day 0 goes to the date text instead.
		assertEquals(3, p.forecastContainer.getChildCount());
		for (int i = 0; i < 3; i++) {
			View item = p.forecastContainer.getChildAt(i);
			JSONObject day = days.getJSONObject(i + 1);
			// The date is split at 星. The part before it ends the city view's text after 月, and
			// the part from 星 on fills the degree view.
			String[] date = day.getString("date").split("星");
			assertTrue(text(item, R.id.weather_item_city).endsWith("月" + date[0]));
			assertEquals("星" + date[1], text(item, R.id.weather_item_degree));
			assertEquals(range(day), text(item, R.id.weather_item_weekday));
			assertEquals(icon(day), icon(item, R.id.weather_item_icon));
		}
		assertEquals(days.getJSONObject(0).getString("date"), p.dateText.getText().toString());
		assertEquals("Shenyang沈阳", p.cityText.getText().toString());
		// Unlike WeathersPanel, this panel's city text and button open address selection.
		p.cityText.performClick();
		assertStarted(AddressSelectActivity.class);
		p.cityButton.performClick();
		assertStarted(AddressSelectActivity.class);
	}

	@Test
	public void cityManagerShowsDeletesAndKeepsTheLastCity() throws Exception {
		JSONObject shenyang = store("101070101", "沈阳", "shenyang").getJSONObject(0);
		store("101010100", "北京", "beijing");
		WeatherViewAddActivity a = open(WeatherViewAddActivity.class);
		// The grid loads asynchronously. Three cells means the two cities plus the add cell.
		assertTrue(AppHost.idleUntil(() -> a.gridView.getCount() == 3, 10000));
		View cell = a.adapter.getView(0, null, a.gridView);
		// The date cell shows only the high value, not the full range.
		assertEquals("Shenyang 沈阳 " + shenyang.getString("high").replace("高温", ""), text(cell, R.id.tvCityCode) + " "
				+ text(cell, R.id.tvCityName) + " " + text(cell, R.id.tvDate));
		assertEquals(icon(shenyang), icon(cell, R.id.imageView));
		// The last cell is the add cell; it has no name view, and tapping it opens the city list.
		assertNull(a.adapter.getView(2, null, a.gridView).findViewById(R.id.tvCityName));
		a.gridView.performItemClick(null, 2, 0);
		assertStarted(CityListShowActivity.class);

		AdapterView.OnItemLongClickListener longPress = a.gridView.getOnItemLongClickListener();
		longPress.onItemLongClick(a.gridView, cell, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除\"沈阳\"?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the deletion that follows the confirm take effect before
		// the store is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(row("101010100", "北京", "beijing")), rows());
		assertEquals(2, a.gridView.getCount());
		// two cells are the last city and "add": the city stays
		longPress.onItemLongClick(a.gridView, cell, 0, 0);
		assertEquals("至少保留一个城市！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows().size());
	}

	@Test
	public void cityListReplacesTheWeatherWithAHotOrLocatedCity() throws Exception {
		CityListShowActivity a = open(CityListShowActivity.class);
		// With no stored location, tapping the location view only asks for a manual choice.
		a.locationView.performClick();
		assertEquals("请手动选择城市!", ShadowToast.getTextOfLatestToast());
		a.secondCityView.performClick();
		awaitToast(DONE);
		// The fetch shows its progress toasts before DONE, and the store then holds only the
		// chosen city.
		assertTrue(ShadowToast.showedToast("查找城市数据!") && ShadowToast.showedToast("正在获取\"天津\"的天气数据!"));
		assertEquals(asList(row("101030100", "天津", "tianjin")), rows());
		a.secondCityView.performClick();
		assertEquals("相同的城市无法添加！", ShadowToast.getTextOfLatestToast());

		// The location is read from the "location" preferences when the list opens, so it is set
		// before b is built.
		SharePreferenceHelper.setSharepreferenceString(app, "location", "cityname", "沈阳");
		CityListShowActivity b = open(CityListShowActivity.class);
		// The reset clears earlier toasts, so awaitToast waits for this fetch's DONE rather than
		// the one shown before.
		ShadowToast.reset();
		b.locationView.performClick();
		awaitToast(DONE);
		// The located city replaces Tianjin; the store never holds both.
		assertEquals(asList(row("101070101", "沈阳", "shenyang")), rows());
		b.locationView.performClick();
		assertEquals("该城市已添加！", ShadowToast.getTextOfLatestToast());

		b.otherCityView.performClick();
		assertStarted(AddressSelectActivity.class);
		b.backButton.performClick();
		assertTrue(b.isFinishing());
	}

	/** Opens address selection and taps each named row in turn (province, district, area). */
	AddressSelectActivity pick(String... names) throws Exception {
		AddressSelectActivity a = open(AddressSelectActivity.class);
		for (String name : names) {
			// One-element arrays let the lambda pass the list and the matched position back out.
			int[] at = { -1 };
			ListView[] list = new ListView[1];
			assertTrue(name, AppHost.idleUntil(() -> {
				// The list is looked up again on every poll, so the one found is whatever the
				// fragment shows after the previous tap.
				list[0] = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.layout_address_content)
						.getView().findViewById(android.R.id.list);
				for (int i = 0; i < list[0].getCount(); i++)
					if (name.equals(((Cursor) list[0].getItemAtPosition(i)).getString(0)))
						at[0] = i;
				return at[0] >= 0;
			}, 10000));
			list[0].performItemClick(null, at[0], 0);
		}
		return a;
	}

	@Test
	public void addressSelectionWalksProvinceDistrictArea() throws Exception {
		// Picking the area finishes the activity and fetches that city, which then replaces
		// whatever was stored.
		AddressSelectActivity a = pick("辽宁", "大连", "大连");
		assertTrue(a.isFinishing());
		awaitToast(DONE);
		assertEquals(asList(row("101070201", "大连", "dalian")), rows());

		a = pick("辽宁", "大连", "大连");
		// Picking the shown city again refuses with a toast, still finishes, and leaves a single
		// row.
		assertEquals("该城市现在已展示的城市！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(1, rows().size());
	}

	/** Runs ClearCacheService with the intent until it has stopped itself. */
	void runService(Intent intent) throws Exception {
		// startCommand passes flags 0 and start id 1. The service is polled until it calls
		// stopSelf and is then destroyed.
		ServiceController<ClearCacheService> s = Robolectric.buildService(ClearCacheService.class, intent).create()
				.startCommand(0, 1);
		assertTrue(AppHost.idleUntil(() -> shadowOf(s.get()).isStoppedBySelf(), 15000));
		s.destroy();
	}

	@Test
	public void clearCacheServiceCommands() throws Exception {
		ContentValues v = new ContentValues();
		v.put("IdKey", "101280601");
		v.put("content", "[]");
		// The new row's id, the last segment of the returned URI, is passed as weatherid so cmd 2
		// refreshes that row.
		String id = app.getContentResolver().insert(WEATHER, v).getLastPathSegment();
		runService(new Intent(app, ClearCacheService.class).putExtra("cmd", 2).putExtra("citycode", "101280601")
				.putExtra("weatherid", Integer.parseInt(id)));
		// cmd 2 fills in the city name from the code and stores a five-day forecast.
		assertEquals(asList(row("101280601", "深圳", "shenzhen")), rows());
		Cursor c = app.getContentResolver().query(WEATHER, new String[] { "content" }, null, null, null);
		assertTrue(c.moveToFirst() && new JSONArray(c.getString(0)).length() == 5);
		c.close();
		// a code the geo table lacks: the forecast is refreshed and the stored name stays
		BaseDbDataBase base = new BaseDbDataBase(app);
		base.getWritableDatabase().delete("geo", "area_id = ?", new String[] { "101280601" });
		base.close();
		v.put("content", "[]");
		// The update has no selection, so it resets the content of every row, here the only one.
		app.getContentResolver().update(WEATHER, v, null, null);
		runService(new Intent(app, ClearCacheService.class).putExtra("cmd", 2).putExtra("citycode", "101280601")
				.putExtra("weatherid", Integer.parseInt(id)));
		assertEquals(asList(row("101280601", "深圳", "shenzhen")), rows());
		c = app.getContentResolver().query(WEATHER, new String[] { "content" }, null, null, null);
		assertTrue(c.moveToFirst() && new JSONArray(c.getString(0)).length() == 5);
		c.close();

		// cmd 3 with both a name and a code replaces the stored city with that one.
		runService(new Intent(app, ClearCacheService.class).putExtra("cmd", 3).putExtra("cityname", "番禺")
				.putExtra("citycode", "101280102"));
		assertEquals(asList(row("101280102", "番禺", "panyu")), rows());
		// a name without a code that the city list lacks: the stored weather is only cleared
		runService(new Intent(app, ClearCacheService.class).putExtra("cmd", 3).putExtra("cityname", "拉萨"));
		assertEquals(asList(), rows());
		assertEquals(DONE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cacheFilesGoOnlyAfterCacheExpireDays() throws Exception {
		// One day in milliseconds. The long literal keeps the product from overflowing an int.
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		// cacheDir is pointed at external files for this run and set back to null after the
		// service has run.
		AppConfig.cacheDir = app.getExternalFilesDir(null) + "/cache/";
		List<File> files = new ArrayList<File>();
		for (File dir : new File[] { new File(AppConfig.cacheDir), new File(app.getCacheDir(), "img") }) {
			dir.mkdirs();
			// Each directory gets two files, aged cacheExpireDays and cacheExpireDays + 1 days,
			// each pushed back one more minute.
			for (int age = AppConfig.cacheExpireDays; age <= AppConfig.cacheExpireDays + 1; age++) {
				File f = new File(dir, "f" + age);
				f.createNewFile();
				f.setLastModified(now - age * day - 60000);
				files.add(f);
			}
		}
		runService(new Intent(app, ClearCacheService.class).putExtra("cmd", 1));
		AppConfig.cacheDir = null;
		// The files alternate in age, so even indices (N days plus a minute) must remain and odd
		// ones (N+1 days plus a minute) must be gone, in both directories.
		for (int i = 0; i < files.size(); i++)
			assertEquals(files.get(i).toString(), i % 2 == 0, files.get(i).exists());
	}

	@Test
	public void weatherTypesMapToTheirDayAndNightIcons() {
		for (Map.Entry<String, int[]> type : WeatherIconMap.weatherIcons.entrySet()) {
			// The day icon's entry name must be bd followed by digits. The night icon must be w
			// plus the rest of it, so bd12 would pair with wd12.
			String day = app.getResources().getResourceEntryName(type.getValue()[0]);
			assertTrue(type.getKey() + " " + day, day.matches("bd\\d+"));
			assertEquals(type.getKey(), "w" + day.substring(1), app.getResources().getResourceEntryName(type.getValue()[1]));
		}
		// a type the map lacks has no icon
		assertNull(WeatherIconMap.weatherIcons.get("冰雹"));
	}
}
