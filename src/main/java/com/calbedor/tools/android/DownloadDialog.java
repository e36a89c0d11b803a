/*
 * Downloads a package on a worker thread started by prepare, writing a ".tmp" file while hashing
 * it and posting percent updates to the main thread; download must be called first to supply url,
 * folder and expected MD5. A volatile cancel flag, checked between chunks, stops the loop. A
 * cancelled or failed download loses its temp file, while a finished one is renamed and handed to
 * the system installer.
 */
package com.calbedor.tools.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.tools.FileUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 升级包下载对话框：后台下载到 savePath 文件夹，显示进度，完成后交给系统安装。
 * A package whose md5 differs from the one the update gave is deleted, not installed.
 */
public class DownloadDialog extends ProgressDialog
{
	private String url = null;
	private String savePath = null;
	private String md5 = null;
	private volatile boolean cancelled = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadDialog(Context context)
	{
		super(context);
	}

	public void download(String url, String savePath, String md5)
	{
		this.url = url;
		this.savePath = savePath;
		this.md5 = md5;
	}

	/** The package keeps the url's file name, in the savePath folder; it loads as name + ".tmp". */
	private String apkPath()
	{
		// savePath is joined as is, so it must end in "/": a url ending "/a/app.apk" with savePath
		// "/sd/dl/" gives "/sd/dl/app.apk".
		return savePath + Uri.parse(url).getLastPathSegment();
	}

	public void prepare()
	{
		cancelled = false;
		setMax(100);
		setProgress(0);
		new Thread(new Runnable()
		{
			public void run()
			{
				final File apk = new File(apkPath());
				String part = apk.getPath() + ".tmp";
				try
				{
					FileUtility.makeDir(savePath);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length, which turns off the progress updates
					// below.
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(part);
					MessageDigest digest = MessageDigest.getInstance("MD5");
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while (!cancelled && (n = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, n);
						digest.update(buffer, 0, n);
						done += n;
						if (total > 0)
						{
							// Multiplying before dividing keeps small fractions: 2048 of 8192
							// bytes gives 25.
							final int percent = (int) (done * 100 / total);
							handler.post(new Runnable()
							{
								public void run()
								{
									setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancel leaves the loop early with a partial file, which is removed; the
					// dialog is not dismissed here.
					if (cancelled)
					{
						FileUtility.deleteFile(part);
						return;
					}
					// Only a hash longer than 10 characters is checked; "%032x" pads the digest to
					// 32 digits so leading zero bytes still compare equal.
					if (md5 != null && md5.length() > 10 && !md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest()))))
					{
						throw new IOException("md5 mismatch");
					}
					new File(part).renameTo(apk);
					handler.post(new Runnable()
					{
						public void run()
						{
							dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(intent);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					FileUtility.deleteFile(part);
					handler.post(new Runnable()
					{
						public void run()
						{
							dismiss();
						}
					});
				}
			}
		}).start();
	}

	public void cancelDownload()
	{
		cancelled = true;
		if (url != null)
		{
			FileUtility.deleteFile(apkPath() + ".tmp");
		}
	}
}
