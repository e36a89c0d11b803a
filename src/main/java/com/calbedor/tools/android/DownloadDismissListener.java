/*
 * Cancels the checker's running download whenever the download dialog is dismissed, reaching it
 * through the click listener and its UpdateHandler.
 */
package com.calbedor.tools.android;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnDismissListener
{
	final DownloadClickListener parent;
	DownloadDismissListener(DownloadClickListener parent)
	{
		this.parent=parent;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		this.parent.parent.updater.downloadDialog.cancelDownload();
	}
}
