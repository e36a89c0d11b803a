/*
 * Runs app start-up work off the main thread and reports the outcome to a Handler as an empty
 * message. runInit does first-run setup through ApplicationInit and records the screen width. It
 * refreshes the default files when the bundled script.xml has a newer version than the saved one,
 * loads resources, and sets the external storage paths in AppPaths. run maps each outcome to a
 * message code the Handler must understand.
 */
package com.calbedor.commonframework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.FileUtility;
import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.SharePreferenceHelper;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import unnamed.AppPaths;
import unnamed.InitException;
import unnamed.ResourceLoadException;
import unnamed.ResourceLoader;
import unnamed.ScriptXmlHandler;

/**
 * @ClassName: AppInitThread
 * @Description: 初始化线程
 * 
 */
public final class AppInitThread extends Thread {
	protected Handler handler;
	protected Context context;
	ApplicationInit appInit;

	public AppInitThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.appInit = new ApplicationInit(context);
	}

	/**
	 * InitException and ResourceLoadException propagate to run, while XML and I/O problems with
	 * the asset are only printed and start-up continues. The method returns null and run ignores
	 * the result.
	 */
	private Message runInit() throws InitException, ResourceLoadException {
		if (ApplicationInit.isFirstRun()) {
			appInit.initFirstRun();

			int width = AndroidUtils.getScreenRect(context).width();
			StringBuffer sb = new StringBuffer();
			sb.append("/files/settings");
			sb.append("/");
			sb.append("width.dat");
			// This is the same path ForJniGetScreenDataFileName returns, so native code can read
			// the width written here. A write failure is printed, and first run is still marked
			// over.
			String writeWidthPath = AndroidUtils.getDataPath(context, sb.toString());
			try {
				FileUtility.writeString(String.valueOf(width), writeWidthPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			ApplicationInit.setFirstRunOver();
		}

		AssetManager.AssetInputStream assetInputStream = FileUtility.openAsset(
				context, "script.xml");

		if (assetInputStream != null) {
			AppLogger.log("runtime", "AssetInputStream is not null");
			// Compared below with the asset's version: a saved 3 against an asset 4 triggers
			// copyDefaultFiles and updateScriptSettings, while 4 against 4 leaves the files alone.
			int scriptVer = SharePreferenceHelper
					.getSharepreferenceInt(context,
							"ScriptSetting", "stversion");
			try {
				AppLogger.log("runtime", "scriptVer =" + scriptVer);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();

				ScriptXmlHandler xmlHandler = new ScriptXmlHandler();

				reader.setContentHandler(xmlHandler);
				reader.parse(new InputSource(new InputStreamReader(assetInputStream)));

				// 资源中的脚本版本比已保存的新时重新拷贝并更新设置
				if (xmlHandler.scriptInfo.getVersion() > scriptVer) {
					AppLogger.log("runtime", "need to update");
					appInit.copyDefaultFiles();
					appInit.updateScriptSettings();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
				e.printStackTrace();
			} finally {
				// Closes the asset stream whether parsing succeeded or failed.
				try {
					assetInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		new ResourceLoader(context).load();

		initStoragePaths();
		return null;
	}

	/**
	 * Throws InitException when external storage is not mounted. Otherwise, with storage root E
	 * and package name P, it sets rootPath to E/P/ and the cache, dat and download paths to
	 * E/P/cache/, E/P/dat/ and E/P/download/, creating the last three.
	 */
	public static void initStoragePaths() throws InitException {
		String externalStoragePath = "";

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			externalStoragePath = Environment
					.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			throw new InitException();
		}
		String packName = ApplicationInit.packageInfo.packageName;
		AppPaths.rootPath = externalStoragePath + "/" + packName + "/";
		AppPaths.cachePath = externalStoragePath + "/" + packName + "/cache/";
		AppPaths.datPath = externalStoragePath + "/" + packName + "/dat/";
		AppPaths.downloadPath = externalStoragePath + "/" + packName + "/download/";

		FileUtility.makeDir(AppPaths.cachePath);
		FileUtility.makeDir(AppPaths.datPath);
		FileUtility.makeDir(AppPaths.downloadPath);
	}

	@Override
	public final void run() {
		super.run();
		// Message codes are 0 for success, 2 for InitException, 3 for ResourceLoadException and 1
		// for any other exception; nothing is sent when handler is null. The specific catches must
		// stay ahead of the general Exception catch.
		try {
			runInit();
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		} catch (InitException e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(2);
			}
		} catch (ResourceLoadException e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}

	}

}
