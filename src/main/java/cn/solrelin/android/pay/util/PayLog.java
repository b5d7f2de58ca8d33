/*
 * Writes log lines under one fixed tag. Verbose output depends on a boolean "debug" entry in the
 * app's manifest metadata, while error output is always written.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class PayLog
{
	public final static String	TAG	= "SOLRELIN_PAY";

	public static void v(Context context, String sMsg)
	{
		// Stays true if the package lookup fails; a missing "debug" key makes getBoolean return
		// false.
		boolean bDebug = true;
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
			        PackageManager.GET_META_DATA);

			bDebug = appInfo.metaData.getBoolean("debug");
		} catch(NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if(bDebug)
		{
			Log.v(TAG, sMsg);
		}
	}

	public static void e(String sMsg)
	{
		Log.e(TAG, sMsg);
	}
}
