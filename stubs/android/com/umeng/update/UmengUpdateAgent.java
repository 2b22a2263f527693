/*
 * Plain stand-in for Umeng's app-update service, which can't be reached here: it finds no update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update found for " + context.getPackageName());
    }
}
