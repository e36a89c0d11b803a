/*
 * Background thread that asks an update server whether a newer build exists and drives the UI
 * through UpdateHandler. run builds a query from the hashed device id, version code, package name
 * and extraParams, fetches the XML reply and parses it with UpdateXmlHandler. It posts
 * whatShowProgress, then whatNoUpdate or whatShowUpdate with a bundle of description, download URL
 * and md5. Any exception posts whatDismissProgress instead. Package-private fields are read by the
 * handler and the download listeners.
 */
package com.calbedor.tools.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.HttpUtility;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class UpdateChecker extends Thread
{
	/**
	 * Message codes matched by UpdateHandler's switch; the values must stay distinct.
	 */
	static final int whatShowProgress = 0;
	static final int whatDismissProgress = 1;
	static final int whatNoUpdate = 2;
	static final int whatShowUpdate = 3;

	boolean autoUpdate = true;
	Context context = null;
	private String serverHost = null;
	private String serverPath = null;
	String savePath = null;

	ProgressDialog progressDialog = null;
	boolean showProgress = false;
	private UpdateListener listener = null;
	DownloadDialog downloadDialog = null;
	private String extraParams = "";

	/**
	 * Created during construction, so the checker must be built on a thread with a Looper; the
	 * dialogs run there while run executes on this thread.
	 */
	private Handler handler = new UpdateHandler(this);

	public UpdateChecker(Context context, String serverHost, String serverPath, String savePath)
	{
		this.context = context;
		this.serverHost = serverHost;
		this.serverPath = serverPath;
		this.savePath = savePath;
		downloadDialog = new DownloadDialog(this.context);
	}

	public final void run()
	{
		try
		{
			String mid = AndroidUtils.getDeviceMid(context);
			PackageInfo pi = AndroidUtils.getPackageInfo(context);
			// extraParams is appended as is, so it must begin with "&"; for example "&ch=x" makes
			// the query end in "&pn=<package>&ch=x".
			String params = "?sign=" + mid + "&ver=" + pi.versionCode + "&pn=" + pi.packageName + extraParams;

			String url = AndroidUtils.buildUrl(context, this.serverHost, this.serverPath, params);

			// With autoUpdate false nothing is fetched or posted.
			if (autoUpdate)
			{
				handler.sendEmptyMessage(whatShowProgress);
				InputStream is = HttpUtility.httpGetInputStream(url);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				UpdateXmlHandler xmlHandler = new UpdateXmlHandler(this);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// keep external entities from being resolved
				try
				{
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXException e)
				{
					// the parser does not know these features
				}
				reader.setContentHandler(xmlHandler);
				InputSource source = new InputSource(is);
				try
				{
					reader.parse(source);
				}
				finally
				{
					// The stream is closed even when parsing throws; the parse exception then
					// reaches the outer catch.
					is.close();
				}
				String md5 = xmlHandler.getMd5();

				String description = xmlHandler.getDescription();
				// A missing description or the literal "-1" means there is no update.
				if (description == null || description.equals("-1"))
				{
					handler.sendEmptyMessage(whatNoUpdate);
				}
				else
				{
					String downloadUrl = xmlHandler.getDownloadUrl();
					if (downloadUrl == null || !(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")))
					{
						handler.sendEmptyMessage(whatNoUpdate);
					}
					else
					{
						Bundle b = new Bundle();
						b.putString("description", description);
						b.putString("downloadurl", downloadUrl);
						b.putString("md5", md5);
						Message msg = handler.obtainMessage(whatShowUpdate, b);
						handler.sendMessage(msg);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(whatDismissProgress);
		}
	}
}
