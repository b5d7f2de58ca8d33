package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** 替身：cocos2d-x 引擎的 GL 视图（渲染器不重写） */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
