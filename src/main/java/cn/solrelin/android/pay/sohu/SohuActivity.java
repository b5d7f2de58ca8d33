/*
 * Activity base class that initializes GameInterface when created. The back key opens
 * GameInterface's exit dialog, and the user's answer is forwarded to an optional
 * OnActivityExitListener set through setOnActivityExitListener.
 */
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
      *设置退出 Activity 的监听
      */
     public void setOnActivityExitListener(OnActivityExitListener listener){
     	this.listener = listener;
     }
     /**
      *弹出游戏的退出框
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
 				// On confirmation the activity is finished first, then the listener, if any, is
 				// told.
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
    		 // Returning true consumes the back key, so the activity closes only when the user
    		 // confirms in the exit dialog.
    		 b = true;
    		 exitGame();
    	 }
    	 else {
    		 b = super.onKeyDown(keyCode, event);
    	 }
    	 return b;
     }
}
