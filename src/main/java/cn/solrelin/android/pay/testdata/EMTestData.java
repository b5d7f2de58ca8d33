/*
 * Starts a ConnecDataThread with the given context and info string and returns without waiting for
 * it.
 */
package cn.solrelin.android.pay.testdata;

import android.content.Context;

import cn.solrelin.android.pay.connec.ConnecDataThread;

public class EMTestData {
	public static void testdata(Context context,String sInfo){
		ConnecDataThread connecDataThread = new ConnecDataThread(context, sInfo);
		connecDataThread.start();
	}
}
