// Stand-in for the cocos2d-x engine's Lua bridge: instead of calling the Lua function,
// it writes the function id and the string to the log, where a run can read what Lua would get.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        // Always 0, whatever Lua would return.
        return 0;
    }
}
