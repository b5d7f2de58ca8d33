package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

public class SohuActivity extends Activity {
	 private OnActivityExitListener listener;
	 
     protected void onCreate(Bundle icicle)
     {
       super.onCreate(icicle);
       GameInterface.initializeApp(this);
     }
     /**
      *การฟังก็ลาออกจาก Activity ตั้ง
      */
     public void setOnActivityExitListener(OnActivityExitListener listener){
     	this.listener = listener;
     }
     /**
      *เริ่มต้นที่ออกจากป๊อป-อัพเกม
      */
     public void exitGame(){
     	GameInterface.exit(this,new GameInterface.GameExitCallback(){

 			@Override
 			public void onCancelExit() {
 				if(listener != null){
 					listener.onCancelExit();
 				}
 			}

 			@Override
 			public void onConfirmExit() {
 				SohuActivity.this.finish();
 				if(listener != null){
 					listener.onConfirmExit();
 				}
 			}
     		
     	});
     }
     
     public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 boolean b = false;
    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 b = true;
    		 exitGame();
    	 }
    	 else {
    		 b = super.onKeyDown(keyCode, event);
    	 }
    	 return b;
     }
}
