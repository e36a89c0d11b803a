/*
 * Runs on the checker's creating thread and turns its message codes into dialogs. It shows a
 * spinner while fetching and dismisses it on failure. It then shows either a "latest version"
 * alert or an update alert whose download button hands the bundle to DownloadClickListener.
 * showProgress gates the spinner and the no-update alert; autoUpdate gates the spinner and the
 * update alert.
 */
package com.calbedor.tools.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

final class UpdateHandler extends Handler
{
	final UpdateChecker updater;
	UpdateHandler(UpdateChecker updater)
	{
		this.updater = updater;
	}

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case UpdateChecker.whatShowProgress:
			if (this.updater.showProgress)
			{
				if (this.updater.autoUpdate)
				{
					// A new progress dialog is built for each check and stored on the checker so
					// that later messages can dismiss it.
					this.updater.progressDialog = new ProgressDialog(this.updater.context);

					this.updater.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					this.updater.progressDialog.setTitle("提示");
					this.updater.progressDialog.setMessage("正在获取数据...");
					this.updater.progressDialog.setIndeterminate(false);

					this.updater.progressDialog.setCancelable(true);

					this.updater.progressDialog.show();
				}
			}
			break;
		case UpdateChecker.whatDismissProgress:
			// This and the next two cases expect progressDialog to exist whenever showProgress is
			// set; on the fetch path the checker always posts whatShowProgress before them.
			if ((this.updater.showProgress) && (this.updater.progressDialog.isShowing()))
			{
				this.updater.progressDialog.dismiss();
			}
			break;
		case UpdateChecker.whatNoUpdate:
			if ((this.updater.showProgress) && (this.updater.progressDialog.isShowing()))
			{
				this.updater.progressDialog.dismiss();
			}
			if (this.updater.showProgress)
			{
				AlertDialog ad = new AlertDialog.Builder(this.updater.context).setTitle("提示").setMessage("当前已是最新版本！").setPositiveButton("关闭", null).create();
				ad.show();
			}
			break;
		case UpdateChecker.whatShowUpdate:
		{
			if ((this.updater.showProgress) && (this.updater.progressDialog.isShowing()))
			{
				this.updater.progressDialog.dismiss();
			}
			final Bundle b = (Bundle) msg.obj;

			// The description is rendered as HTML, so the server can format it with tags; the
			// bundle goes on to the download listener, which reads "downloadurl" and "md5".
			AlertDialog ad = new AlertDialog.Builder(this.updater.context).setTitle("升级提示").setMessage(Html.fromHtml(b.getString("description"))).setPositiveButton("下载安装包", new DownloadClickListener(this,b)).setNegativeButton("关闭", null).create();

			if (this.updater.autoUpdate)
			{
				ad.show();
			}
			break;
		}
		default:
			break;
		}
	}
}
