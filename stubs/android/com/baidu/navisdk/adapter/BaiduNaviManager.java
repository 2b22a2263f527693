/*
 * Plain stand-in for Baidu's navigation engine, a renderer that needs the device's location and
 * native libraries, which can't be had here. init() reports to its listener as the engine does and
 * succeeds; a route of two or more nodes goes to the guidance screen, a shorter one fails.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
    private static BaiduNaviManager instance;
    private static boolean naviInited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    public void setNativeLibraryPath(String path) {
        // the stand-in loads no native library
    }

    public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
        listener.initStart();
        listener.onAuthResult(0, null);
        naviInited = true;
        listener.initSuccess();
    }

    /**
     * Only the node count is checked, and nothing is planned or shown; the real engine plans a
     * route through the nodes before it calls onJumpToNavigator.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int type, boolean preference,
                                   RoutePlanListener listener) {
        if (nodes == null || nodes.size() < 2) {
            listener.onRoutePlanFailed();
            return false;
        }
        listener.onJumpToNavigator();
        return true;
    }

    public void uninit() {
        naviInited = false;
    }
}
