/*
 * Builds a browser-style user-agent string from the platform release, the default locale as
 * lowercase "language-country", and the device model and build id.
 */
package com.calbedor.tools.android;

import android.os.Build;

import java.util.Locale;

public final class UserAgentProvider
{
	public String getUserAgent()
	{
		Locale locale = Locale.getDefault();
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
				+ locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase() + "; "
				+ Build.MODEL + " Build/" + Build.ID
				+ ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	}
}
