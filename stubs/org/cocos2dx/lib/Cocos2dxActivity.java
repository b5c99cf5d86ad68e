// Stand-in for the Cocos2d-x engine's Java base activity: the engine's GL view, without a renderer, is the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
