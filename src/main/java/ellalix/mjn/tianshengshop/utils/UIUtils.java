/*
 * UI helpers built on the application context from BaseApplication, usable from any class without
 * an Activity. startActivity adds NEW_TASK because a non-Activity context cannot start an activity
 * without it. showToastSafe goes through runInMainThread, which runs the task at once on the main
 * thread and otherwise posts it there.
 */
package ellalix.mjn.tianshengshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import ellalix.mjn.tianshengshop.BaseApplication;

public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static View inflate(int layout) {
        return View.inflate(getContext(), layout, null);
    }

    /**
     * 多数intent由Application的context创建，所以在新任务中启动
     */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Off the main thread the runnable is queued and runs later, so callers must not
            // expect it to have run by the time this returns.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showToastSafe(final String text) {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
