/*
 * Robolectric tests that drive the login, main, menu and settings screens through their views,
 * using ShopTestBase helpers to start activities, click, wait, read toasts and inspect a server
 * field. They pin the expected behaviour. A good login stores shop id 1001 and opens MainActivity
 * with 30 orders, while empty fields or a wrong password keep the login screen. Paging grows the
 * list to 32 and then reports no more data. Toggling business state changes the icon and what back
 * does. Each menu entry opens its screen, and logout clears both preference keys.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ellalix.mjn.qrcode.ScannerActivity;
import ellalix.mjn.tianshengshop.utils.SPUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginMainTest extends ShopTestBase {

    /**
     * Starts a new LoginActivity, fills both fields and taps login, then returns the screen so
     * callers can check whether it finished.
     */
    private static Activity logInAs(String phone, String password) {
        Activity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.tv_login);
        return login;
    }

    /**
     * Builds the row view straight from the adapter, so the check does not depend on which rows
     * are on screen.
     */
    private static String status(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_order_status)).getText().toString();
    }

    @Test
    public void logInShowsTheShopsOrders() throws Exception {
        Activity login = logInAs("13800138000", "123456");
        // The login reply arrives asynchronously, so the test waits for LoginActivity to finish
        // before reading preferences.
        waitUntil(() -> login.isFinishing());
        assertEquals("1001", SPUtils.getSharedPre().getString("shop_id", null));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ListView list = start(MainActivity.class, main).findViewById(R.id.lv_order_list);
        expectCount(list, 30);
        // The first six orders must show these status labels in this order.
        String[] labels = {"待付款", "待发货", "待发货", "待确认", "已收货", "已取消"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], status(list, i));
        }
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_order_id);
        assertEquals("订单单号：202612160001", first.getText().toString());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // Empty fields are rejected before any request is sent, so the toast can be read at once
        // without waiting.
        logInAs("", "123456");
        assertEquals("手机号不能为空", toast());
        logInAs("13800138000", "");
        assertEquals("密码不能为空", toast());
        Activity login = logInAs("13800138000", "654321");
        expectToast("手机号或密码错误");
        // A wrong password must leave the screen open and store no shop id.
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getSharedPre().getString("shop_id", null));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownRefreshes() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.lv_order_list);
        expectCount(list, 30);
        // The list must grow from 30 to 32 rows through the pull-up helper.
        pullUpFailsThenLoads(list, 32);
        pullUpAtEnd(list);
        expectToast("没有更多数据");
        // Going back to the top is needed because a pull-down only starts when the list cannot
        // scroll further up.
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        // A drag on the refresh layout from the top of the list refreshes it back to 30 rows.
        drag(main.findViewById(R.id.refresh_layout), 100, 400);
        expectCount(list, 30);
    }

    @Test
    public void openingTheShopHoldsBackUntilClosed() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class);
        ImageView state = main.findViewById(R.id.iv_start_business);
        click(main, R.id.iv_start_business);
        expectToast("营业中");
        // The state request must send exactly these form fields, in this order.
        assertEquals(Arrays.asList("Key", "ACTION", "ShopID", "State"), server.lastRequestNames());
        assertEquals(R.drawable.btn_closing_press, shadowOf(state.getDrawable()).getCreatedFromResId());
        main.onBackPressed();
        // While the shop is open, back shows a dialog instead of leaving.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());

        click(main, R.id.iv_start_business);
        expectToast("打烊啦");
        assertEquals(R.drawable.btn_business_button, shadowOf(state.getDrawable()).getCreatedFromResId());
        main.onBackPressed();
        // Once the shop is closed, back finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        Activity menu = start(MenuActivity.class);
        int[] entries = {R.id.iv_order_manage, R.id.iv_pay_sys, R.id.iv_product_manage, R.id.iv_setting};
        Class<?>[] screens = {OrderManageActivity.class, PaySystemActivity.class, ScannerActivity.class, SettingActivity.class};
        int windowWidth = menu.getWindow().getDecorView().getWidth();
        for (int i = 0; i < entries.length; i++) {
            View entry = menu.findViewById(entries[i]);
            int[] at = new int[2];
            entry.getLocationInWindow(at);
            // Each entry must lie fully inside the window, with a non-zero width, before it is
            // clicked.
            assertTrue(at[0] >= 0 && at[0] + entry.getWidth() <= windowWidth && entry.getWidth() > 0);
            click(menu, entries[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void logOutReturnsToTheSplashScreenWhichStays() {
        logIn();
        // is_login is set here so the test can show that logout removes it together with shop_id.
        SPUtils.getSharedPre().edit().putBoolean("is_login", true).commit();
        Activity setting = start(SettingActivity.class);
        click(setting, R.id.tv_logout);
        assertFalse(SPUtils.getSharedPre().contains("is_login"));
        assertFalse(SPUtils.getSharedPre().contains("shop_id"));
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertFalse(start(SplashActivity.class, splash).isFinishing());
        // The splash screen started from the logout intent must stay open and must start nothing
        // else.
        assertNull(nextStarted());
    }
}
