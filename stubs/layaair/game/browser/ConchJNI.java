// Stand-in for the LayaAir engine's ConchJNI (the engine can't be had here): instead of running the
// script in the game's JS, it logs it, so that a run and a test can read each window.javaToJs reply.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
