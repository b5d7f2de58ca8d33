/*
 * Records screen size and density in static fields at startup. Once a preferences file name is
 * set, it loads the stored device ID and user name, or creates and saves them the first time.
 */
package cn.solrelin;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import cn.solrelin.util.EMUtil;

public class EMApplication extends Application {
	//屏幕宽度
	public static int SCREEN_WIDTH;
	//屏幕高度
	public static int SCREEN_HEIGHT;	
	//密度率
	public static float DENSITY_DEFAULT;	
	//放大的密度率
	public static float DENSITY_LOCAL;	
	
	
	private final static String PREFER_TAG_PHONE_ID = "phoneid";
	private final static String PREFER_TAG_USER_NAME = "username";
	private String PREFER_FILE;
	
	public String sDeviceID;
	public String sUserName;
	

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Swaps as needed so SCREEN_WIDTH always holds the longer side and SCREEN_HEIGHT the
		// shorter, whatever the launch orientation.
		if(dm.heightPixels<dm.widthPixels){
			SCREEN_WIDTH = dm.widthPixels;
			SCREEN_HEIGHT = dm.heightPixels;
		}else{
			SCREEN_WIDTH = dm.heightPixels;
			SCREEN_HEIGHT = dm.widthPixels;
		}
		DENSITY_DEFAULT = dm.density;
		// Scale is measured against a 320-pixel short side; a 720-pixel short side gives 2.25.
		DENSITY_LOCAL = SCREEN_HEIGHT/320f;
		
	}
	
	public void setPreferFile(String sPrefer) {
		PREFER_FILE = sPrefer;
		SharedPreferences pref = getSharedPreferences(PREFER_FILE, 0);
		// The literal defaults mark missing entries, and only the device ID marker is checked
		// below.
		sDeviceID = pref.getString(PREFER_TAG_PHONE_ID, "deviceID");
		sUserName = pref.getString(PREFER_TAG_USER_NAME, "username");
		// 尚未保存过设备ID时生成并保存
		if(sDeviceID.equals("deviceID")) {
			sDeviceID = EMUtil.getDeviceID(getApplicationContext());
			sUserName = EMUtil.getUserName(getApplicationContext());
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(PREFER_TAG_PHONE_ID, sDeviceID);
			edit.putString(PREFER_TAG_USER_NAME, sUserName);
			edit.commit();
		}
	}
	
	
}
