/*
 * Debug logging under one tag for the whole app; String.valueOf turns a null message into the text
 * "null".
 */
package ellalix.mjn.tianshengshop.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "tianshengshop";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
