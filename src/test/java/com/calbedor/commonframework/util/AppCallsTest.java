/*
 * Robolectric tests that drive the app's startup thread, the calls the JNI side makes for HTTP and
 * screen data, the image loader and image fragment, and the download queue database. setUp
 * prepares the test host, and clean empties the app's data folder before and after each test, so
 * every test starts as a first run. HTTP tests call an echo service and look in the output file
 * for what was sent; image tests wait with AppHost.idleUntil.
 */
package com.calbedor.commonframework.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.focusworld.R;
import com.calbedor.focusworld.dao.EsogDataBaseHelper;
import com.calbedor.focusworld.fragment.ImageFragment;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.tools.android.AsyncImageLoader;
import com.calbedor.tools.android.LoadCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class AppCallsTest {

	/**
	 * Answers with the request it received, which the HTTP tests then search for headers and body.
	 */
	private static final String ECHO = "http://service.example/echo";
	/**
	 * The app's files folder on the host; clean deletes its parent.
	 */
	private static final String DATA = "/data/data/com.calbedor.focusworld/files/";
	private Context app;
	private File out;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		out = new File(app.getFilesDir(), "out.txt");
	}

	/** getDataPath names /data/data/<package> on the host: each test starts and leaves it empty. */
	@Before
	@After
	public void clean() {
		deleteAll(new File(DATA).getParentFile());
	}

	/**
	 * Deletes depth first, since a folder must be empty to delete; a missing path gives null
	 * children, and a failed delete is ignored.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a bundled asset from the source tree, relative to the working directory, to compare
	 * with the files the app copies.
	 */
	private static String asset(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
	}

	/** Runs the init thread as the JNI side starts it and answers the code its handler got. */
	private int init(Context context) throws Exception {
		// Filled on the main looper by the handler below.
		final List<Integer> codes = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		AppInitThread thread = new AppInitThread(context, handler);
		thread.start();
		thread.join(20000);
		// The thread's posted messages wait on the main looper until idle runs them.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one result code per run; 0 means success in the tests below.
		assertEquals(1, codes.size());
		return codes.get(0);
	}

	private Activity activity() {
		// A fully created Activity; init given the application context gives 1 instead.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void firstRunMakesFilesSettingsAndPaths() throws Exception {
		Activity activity = activity();
		// A first run copies script.xml and head.dat, makes the scripts folder, writes the width
		// file, stores stversion and the head base value, installs base.db and creates the
		// external folders.
		assertEquals(0, init(activity));
		assertEquals(asset("script.xml"), read(DATA + "temp/script.xml"));
		assertEquals(asset("head.dat"), read(DATA + "settings/head.dat"));
		assertTrue(new File(DATA + "scripts").isDirectory());
		String width = String.valueOf(activity.getResources().getDisplayMetrics().widthPixels);
		// The width file holds the activity's pixel width as decimal text.
		assertEquals(width, read(ForJniGetScreenDataFileName.getScreenWidthFileName()));
		assertEquals(1, app.getSharedPreferences("ScriptSetting", 0).getInt("stversion", -1));
		assertEquals("&com.calbedor.focusworld&1", app.getSharedPreferences("headsettings", 0).getString("hsbasevalue", null));
		assertTrue(app.getDatabasePath("base.db").isFile());
		assertTrue(new File(AppPaths.cachePath).isDirectory() && new File(AppPaths.downloadPath).isDirectory());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calbedor.focusworld/dat/", AppPaths.datPath);
	}

	@Test
	public void firstRunIsOncePerVersionAndNewerScriptRecopies() throws Exception {
		String widthFile = ForJniGetScreenDataFileName.getScreenWidthFileName();
		assertEquals(0, init(activity()));
		// Marks the width file and script so a second run can be seen to skip them.
		Files.write(Paths.get(widthFile), "1".getBytes());
		Files.write(Paths.get(DATA + "temp/script.xml"), "old".getBytes());
		// Same version code and same script version: nothing is rewritten.
		assertEquals(0, init(activity()));
		assertEquals("1", read(widthFile));
		assertEquals("old", read(DATA + "temp/script.xml"));
		// a stored script version below the asset's recopies script.xml and head.dat
		Files.write(Paths.get(DATA + "settings/head.dat"), "X|y".getBytes());
		// Only the stored script version is rewound, so the width file, written only on a first
		// run, must stay "1".
		app.getSharedPreferences("ScriptSetting", 0).edit().putInt("stversion", 0).commit();
		assertEquals(0, init(activity()));
		assertEquals(asset("script.xml"), read(DATA + "temp/script.xml"));
		assertEquals(asset("head.dat"), read(DATA + "settings/head.dat"));
		assertEquals(1, app.getSharedPreferences("ScriptSetting", 0).getInt("stversion", -1));
		assertEquals("1", read(widthFile));
		// a new version code is a first run again
		int version = ApplicationInit.packageInfo.versionCode;
		// The shared package info is changed in place and restored in finally so later tests see
		// the real version code.
		ApplicationInit.packageInfo.versionCode = version + 1;
		try {
			assertEquals(0, init(activity()));
		} finally {
			ApplicationInit.packageInfo.versionCode = version;
		}
		// The new first run rewrites the width file with the real width.
		assertNotEquals("1", read(widthFile));
	}

	@Test
	public void initReportsEachFailure() throws Exception {
		// any other exception (a context that is no Activity) gives 1
		assertEquals(1, init(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Removed external storage gives 2.
		assertEquals(2, init(activity()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File databases = app.getDatabasePath("base.db").getParentFile();
		deleteAll(databases);
		// A plain file where the databases folder belongs makes the base.db copy fail, and the
		// test expects 3.
		assertTrue(databases.createNewFile());
		assertEquals(3, init(activity()));
	}

	private static void headDat(String lines) throws Exception {
		new File(DATA + "settings").mkdirs();
		Files.write(Paths.get(DATA + "settings/head.dat"), lines.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void getSendsDefaultsOverriddenByHeadDat() throws Exception {
		// Lines are name|value: an empty value or a third field drops the line, the given Accept
		// and User-Agent replace the defaults, and Accept-Language and Accept-Encoding keep their
		// defaults.
		headDat("Accept|text/x-jni\nUser-Agent|JniAgent\nX-Empty|\nX-Three|a|b\n");
		assertEquals(0, ForJniHttpUtility.httpGetResultToFile(ECHO, out.getPath()));
		// Lowercased so the case the service echoes header names in does not matter.
		String sent = read(out.getPath()).toLowerCase();
		assertTrue(sent, sent.contains("accept: text/x-jni\n") && sent.contains("user-agent: jniagent\n"));
		assertTrue(sent, sent.contains("accept-language: zh-cn, en-us\n") && sent.contains("accept-encoding: gzip\n"));
		assertFalse(sent, sent.contains("x-empty") || sent.contains("x-three"));
		// A path the service does not answer gives -1.
		assertEquals(-1, ForJniHttpUtility.httpGetResultToFile("http://service.example/none", out.getPath()));
	}

	@Test
	public void getWithAgentAndReferer() throws Exception {
		headDat("Referer|http://dat.example/\n");
		// The argument agent is sent, but the Referer from head.dat wins over the argument.
		assertEquals(0, ForJniHttpUtility.httpGetResultToFile(ECHO, out.getPath(), "MyAgent", "http://ref.example/"));
		String sent = read(out.getPath()).toLowerCase();
		assertTrue(sent, sent.contains("user-agent: myagent\n") && sent.contains("referer: http://dat.example/\n"));
		headDat("");
		// Empty strings count as not given: the default browser-style agent is sent and no
		// Referer.
		assertEquals(0, ForJniHttpUtility.httpGetResultToFile(ECHO, out.getPath(), "", ""));
		sent = read(out.getPath()).toLowerCase();
		assertTrue(sent, sent.contains("user-agent: mozilla/5.0 (linux; u; android") && !sent.contains("referer"));
	}

	@Test
	public void postSendsWellFormedPairsDecoded() throws Exception {
		// Only name=value pairs with a single "=" are sent, URL-decoded: "c", "d=e=f" and the
		// trailing empty pair are dropped, leaving "a=1&b=x y".
		assertEquals(0, ForJniHttpUtility.httpPostResultToFile(ECHO, out.getPath(), "a=1&b=x%20y&c&d=e=f&"));
		String sent = read(out.getPath());
		// The echoed body follows the headers after a newline.
		assertTrue(sent, sent.endsWith("\na=1&b=x y"));
		assertEquals(-1, ForJniHttpUtility.httpPostResultToFile("http://service.example/none", out.getPath(), "a=1"));
	}

	@Test
	public void urlEncoder() {
		// Spaces become "+" and "&" and non-ASCII bytes are percent-encoded; an unknown charset
		// returns the text unchanged.
		assertEquals("x+y%26%E4%B8%AD", ForJniHttpUtility.httpUrlencoder("x y&中", "utf-8"));
		assertEquals("x y", ForJniHttpUtility.httpUrlencoder("x y", "no-such-charset"));
	}

	@Test
	public void imageFragmentShowsImageAtScreenWidth() throws Exception {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = screen.get();
		ImageFragment fragment = new ImageFragment();
		fragment.imageUrl = "http://service.example/img/480x160/r3701.png";
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		final ImageView view = (ImageView) ((ViewGroup) fragment.getView()).getChildAt(0);
		// A background placeholder is set before the image arrives.
		assertNotNull(view.getBackground());
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() != null;
			}
		}, 20000));
		BitmapDrawable image = (BitmapDrawable) view.getDrawable();
		// The fragment scales the fetched image to the screen width and to the image_detail_height
		// dimension.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getBitmap().getWidth());
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.image_detail_height), image.getBitmap().getHeight());
		// a rotation recreates the fragment, which still shows the same image
		ImageFragment again = (ImageFragment) screen.recreate().get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The recreated fragment keeps the url as its image view's tag.
		assertEquals(fragment.imageUrl, ((ViewGroup) again.getView()).getChildAt(0).getTag());
	}

	/** A loader of two threads loads and caches; once recycled, an image is loaded anew, not handed out. */
	@Test
	public void imageLoaderOfTwoThreadsReloadsRecycledImages() throws Exception {
		final String url = "http://service.example/img/480x160/r3701.png";
		final Drawable[] got = new Drawable[1];
		LoadCallback<Drawable> callback = new LoadCallback<Drawable>() {
			public void onLoaded(String u, Drawable d) {
				got[0] = d;
			}
		};
		Callable<Boolean> loaded = new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		};
		// Built with no cache folder and two threads.
		AsyncImageLoader loader = new AsyncImageLoader(null, 2);
		try {
			// A first request misses: null now, the drawable later through the callback.
			assertNull(loader.loadData(url, callback));
			assertTrue(AppHost.idleUntil(loaded, 20000));
			// A second request is served from memory as the very same object.
			assertSame(got[0], loader.loadData(url, callback));
			loader.recycleDrawables();
			got[0] = null;
			// After recycleDrawables the old image is not handed out; the new load delivers a
			// bitmap that is not recycled.
			assertNull(loader.loadData(url, callback));
			assertTrue(AppHost.idleUntil(loaded, 20000));
			assertFalse(((BitmapDrawable) got[0]).getBitmap().isRecycled());
		} finally {
			new AsyncImageLoader(null, 3);
		}
	}

	/**
	 * A queue row keyed by songid, with url, folder and unit names made from it.
	 */
	private static Map<String, Object> item(int songid) {
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("songid", songid);
		v.put("url", "http://downloads.example/video/r" + songid + ".mp4");
		v.put("dir_name", "d" + songid);
		v.put("unit_name", "u" + songid);
		return v;
	}

	@Test
	public void downloadQueueReadsWhileProgressIsWritten() throws Exception {
		final EsogDataBaseHelper db = new EsogDataBaseHelper(app);
		db.addDownloadItem(item(3701));
		// Writes progress 300 times on another thread while the test reads the queue; each read
		// must still see one item, and the last write, size 300, must stick.
		Thread writer = new Thread(() -> {
			for (int i = 1; i <= 300; i++)
				db.updateDownloadItem(3701, i % 100, i);
		});
		writer.start();
		for (int i = 0; i < 300; i++)
			assertEquals(1, db.getDownloadQueueList().size());
		writer.join();
		assertEquals(300, db.getOneDownloadItem(3701).get("downloadsize"));
	}

	@Test
	public void downloadQueueStore() {
		EsogDataBaseHelper db = new EsogDataBaseHelper(app);
		// A first insert returns a positive row id; a duplicate songid returns 0.
		assertTrue(db.addDownloadItem(item(3701)) > 0);
		assertEquals(0, db.addDownloadItem(item(3701)));
		db.addDownloadItem(item(3702));
		db.addDownloadItem(item(3703));
		assertEquals(1, db.updateDownloadItemFileSize(3701, 5000));
		assertEquals(1, db.updateDownloadItem(3701, 40, 2000));
		assertEquals(1, db.updateDownloadItemStatus(3702, 1));
		assertEquals(1, db.updateDownloadItemStatus(3703, 2));
		Map<String, Object> one = db.getOneDownloadItem(3701);
		assertEquals("http://downloads.example/video/r3701.mp4", one.get("url"));
		assertEquals(5000, one.get("filesize"));
		assertEquals(40, one.get("progress_pos"));
		assertEquals(2000, one.get("downloadsize"));
		// New items start at status 0; 3702 and 3703 were moved to 1 and 2 above.
		assertEquals(0, one.get("status"));
		assertEquals(3702, db.getDownloadList(1).get(0).get("songid"));
		assertEquals(1, db.getDownloadList(2).size());
		// The queue holds statuses 0 and 1 only, so 3701 and 3702.
		assertEquals(2, db.getDownloadQueueList().size());
		assertEquals(3702, db.getOneDownloadItemForStatus(1).get("songid"));
		// all queued items (0 and 1) change status; the finished one stays
		assertEquals(2, db.updateDownloadItemStatus(3));
		assertEquals(0, db.getDownloadQueueList().size());
		assertEquals(1, db.deleteDownloadItem(3701));
		assertNull(db.getOneDownloadItem(3701));
		// With 3701 gone, this removes one row, 3702, and keeps the status-2 item 3703.
		assertEquals(1, db.deleteDownloadList());
		assertEquals(3703, db.getDownloadList(2).get(0).get("songid"));
	}
}
