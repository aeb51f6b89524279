// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project).
// It keeps the engine's static context and runs GL-thread tasks on the UI thread, as there is no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the context; the engine's onCreate also builds the GL view.
        sContext = this;
    }

    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}
