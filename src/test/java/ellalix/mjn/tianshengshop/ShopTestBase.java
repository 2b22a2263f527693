/*
 * A JUnit base for the screen tests, run by Robolectric. Before each test it starts a ShopServer
 * on a free port with the sample data file and sends the app's HTTPS traffic through it by setting
 * the proxy system properties and the default SSL socket factory; after each test it stops the
 * server. Because requests are answered on other threads, the helpers pump the main looper in
 * short sleeps until a condition holds, and toasts, started intents and list counts are read
 * through Robolectric shadows. Helpers start screens, read views and toasts, click views, and pull
 * a list up at its end.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Each test gets a fresh stand-in shop server with the sample data, reached through the proxy settings
 * and trusted for HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * Replaced whenever startServer runs again, as pullUpFailsThenLoads does in the middle of a
     * test.
     */
    protected ShopServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = ShopServer.start(0, new File("stubs/server/shop-data.json"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        // Sets the default socket factory so that the app's HttpsURLConnection handshakes use the
        // one ShopServer supplies.
        HttpsURLConnection.setDefaultSSLSocketFactory(ShopServer.clientSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void logIn() {
        // commit() writes at once, so a screen started right after this reads shop 1001.
        SPUtils.getSharedPre().edit().putString("shop_id", "1001").commit();
    }

    /** The screen of the manifest's launcher intent, started as the host starts it. */
    protected static Activity launch() throws ClassNotFoundException {
        // Finds the launcher activity from the manifest and starts it with the launcher intent, as
        // the device would.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation, start and resume, so its views exist and
        // its first requests have been made.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper until the condition holds: the answers come from other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Checks before each sleep, so a condition that already holds returns at once; after 500
        // rounds of 10 ms (about five seconds) it returns without failing, which leaves the
        // verdict to the caller's assertion.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a second, for answers that must change nothing. */
    protected static void idleAWhile() throws Exception {
        // The condition stays false for one second, so the looper is pumped about 100 times.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the toast, as it may follow a request. */
    protected static void expectToast(String text) throws Exception {
        waitUntil(() -> text.equals(toast()));
        // Asserting after the wait makes a timeout report the toast actually shown.
        assertEquals(text, toast());
    }

    /** Waits for the list to hold that many rows, as they follow a request. */
    protected static void expectCount(ListView list, int count) throws Exception {
        waitUntil(() -> list.getCount() == count);
        assertEquals(count, list.getCount());
    }

    protected static String toast() {
        // Null when no toast has been shown since Robolectric was last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so the next call gives the next started screen,
        // or null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls up at the list's end while the server is down: the pull ends with a toast. Once the
     * server is back, the next pull loads the page that failed, to that many rows.
     */
    protected void pullUpFailsThenLoads(ListView list, int count) throws Exception {
        // With the server down, the pull must end in the connection-failure toast and the list
        // must spring back to a translation of 0.
        server.stop();
        pullUpAtEnd(list);
        expectToast("网络连接失败");
        assertEquals(0, list.getTranslationY(), 0);
        // A new server starts from the same data file on a new port, and the proxy port is updated
        // to match.
        startServer();
        pullUpAtEnd(list);
        expectCount(list, count);
    }

    /** Scrolls the list to its end and pulls it up there, in its PullToRefreshLayout. */
    protected static void pullUpAtEnd(ListView list) throws Exception {
        // The list must be scrolled to its last row before a pull-up counts, and that scroll is
        // applied on the looper, hence the wait.
        int last = list.getCount() - 1;
        list.setSelection(last);
        waitUntil(() -> list.getLastVisiblePosition() == last);
        // Drags the list's parent upward by 300 px, from y 400 to y 100.
        drag((View) list.getParent(), 400, 100);
    }

    /** A finger's drag on the view from one height to another. */
    protected static void drag(View view, float fromY, float toY) {
        // All four events share one down time and are 10 ms apart in event time at x 100, with a
        // midpoint move; from 400 to 100 the middle event is at y 250.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
