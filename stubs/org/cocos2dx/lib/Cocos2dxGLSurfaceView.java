// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine's renderer is not part of this
// project): a plain GLSurfaceView that draws nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
