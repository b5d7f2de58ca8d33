package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/** 替身：cocos2d-x 引擎的 Activity（引擎不重写），创建时显示 onCreateView() 给出的 GL 视图 */
public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
