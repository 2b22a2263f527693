/*
 * Launches the first screen and prints the server's port and the screen's class name, then prints
 * the screen's visible text as one bracketed line per TextView, in view-tree order.
 */
package ellalix.mjn.tianshengshop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app here: the stand-in shop server with the sample data, then the launcher's screen
 * under Robolectric, pointed at it through the proxy settings. Run by name: mvn -B test -Dtest=StartApp
 */
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("shop server: 127.0.0.1:" + server.getPort() + ", started: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown() also checks the visibility of every ancestor, so text inside a hidden layout
        // is skipped even though that layout is still walked.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
