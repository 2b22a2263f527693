/*
 * Checks where the first screen leads: with no login saved, the register button starts
 * RegistActivity and leaves the screen running, while the login button starts LoginActivity and
 * finishes it; with is_login saved as true, launching alone starts MainActivity and finishes the
 * screen.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ellalix.mjn.tianshengshop.utils.SPUtils;

import org.junit.Test;

public class SplashActivityTest extends ShopTestBase {

    @Test
    public void buttonsOpenRegistAndLogin() throws Exception {
        Activity splash = launch();
        assertEquals("登录", text(splash, R.id.tv_login));
        click(splash, R.id.tv_regist);
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        click(splash, R.id.tv_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipsToMainWhenLoggedIn() throws Exception {
        // The flag is stored with commit() before launch(), so it is already in the preferences
        // when the screen starts and reads it.
        SPUtils.getSharedPre().edit().putBoolean("is_login", true).commit();
        Activity splash = launch();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
