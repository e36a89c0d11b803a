/*
 * Listener for the update dialog's download button. It configures the checker's DownloadDialog as
 * a cancelable horizontal progress dialog. It then starts downloading the bundle's URL to the
 * checker's save path, passing the bundle's md5, and shows the dialog.
 */
package com.calbedor.tools.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

final class DownloadClickListener implements DialogInterface.OnClickListener
{
	private final Bundle bundle;
	final UpdateHandler parent;
	DownloadClickListener(UpdateHandler parent,Bundle b)
	{
		this.parent = parent;
		this.bundle = b;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		parent.updater.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		parent.updater.downloadDialog.setMessage("升级包下载中...");
		parent.updater.downloadDialog.setCancelable(true);
		parent.updater.downloadDialog.download(bundle.getString("downloadurl"), parent.updater.savePath, bundle.getString("md5"));
		parent.updater.downloadDialog.prepare();
		parent.updater.downloadDialog.show();
		// The dismiss listener is attached after show(); any later dismissal of the dialog cancels
		// the download.
		parent.updater.downloadDialog.setOnDismissListener(new DownloadDismissListener(this));
	}
}
