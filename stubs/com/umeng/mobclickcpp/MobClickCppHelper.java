package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

/** 替身：友盟统计的 C++ 桥（不可获取），只把收到的内容写进日志 */
public class MobClickCppHelper {
	public static void init(Context context) {
		Log.i("MobClickCppHelper", "init");
	}
}
