/*
 * Robolectric tests of the balance screen, the withdrawal screen and the trade-entry list and
 * detail, run against the sample data that ShopTestBase loads into a new server for each test.
 * Most tests call logIn() first so that the shop id is in shared preferences before a screen
 * starts. Helpers open the balance screen and wait for its figure, answer the withdrawal
 * confirmation dialog, and read list rows straight from the adapter. Checks on anything that
 * follows a request go through waitUntil, expectToast or expectCount.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends ShopTestBase {

    /**
     * Starts the balance screen and pumps the looper until tv_account holds text, because the
     * balance arrives from a request; waitUntil gives up after about five seconds without failing,
     * so the caller's assertion reports a missing balance.
     */
    private static Activity paySystem() throws Exception {
        Activity pay = start(PaySystemActivity.class);
        waitUntil(() -> !text(pay, R.id.tv_account).isEmpty());
        return pay;
    }

    /**
     * Types the amount, presses withdraw, then presses the given button on the newest alert
     * dialog. When validation only shows a toast, no dialog is showing and nothing more is done.
     */
    private static void withdraw(Activity screen, String amount, int button) {
        ((EditText) screen.findViewById(R.id.et_withdraw_money_count)).setText(amount);
        click(screen, R.id.tv_account_withdraw_cash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one already dismissed by an earlier call, so it is pressed only
        // while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Asks the adapter for a new row view (null convertView), so rows that are not on screen can
     * be read too.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void balanceShowsWithTwoDecimalsOrZeroWithoutARecord() throws Exception {
        logIn();
        Activity pay = paySystem();
        assertEquals("￥1288.50", text(pay, R.id.tv_account));
        click(pay, R.id.tv_account_withdraw_cash);
        Intent withdraw = nextStarted();
        assertEquals(WithdrawCashActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("1288.50", withdraw.getStringExtra("money"));

        // Switches to a shop id with no balance record: the screen then shows ￥0.0, with one
        // decimal place instead of the two used for a real balance.
        SPUtils.getSharedPre().edit().putString("shop_id", "9999").commit();
        assertEquals("￥0.0", text(paySystem(), R.id.tv_account));
    }

    @Test
    public void withdrawingBeforeTheBalanceLoadsOnlyToasts() throws Exception {
        logIn();
        // With the server stopped before the screen starts, the balance never loads, so withdraw
        // must show a toast and start no screen.
        server.stop();
        Activity pay = start(PaySystemActivity.class);
        idleAWhile();
        click(pay, R.id.tv_account_withdraw_cash);
        assertEquals("未获取到可提现金额！", toast());
        assertNull(nextStarted());
    }

    @Test
    public void withdrawalLowersTheBalance() throws Exception {
        logIn();
        Activity screen = start(WithdrawCashActivity.class, new Intent().putExtra("money", "1288.50"));
        waitUntil(() -> !text(screen, R.id.tv_cash_bank).isEmpty());
        assertEquals("中国工商银行（尾号0123）", text(screen, R.id.tv_cash_bank));
        assertEquals("可提现金额1288.50元", text(screen, R.id.tv_money_all));
        withdraw(screen, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入正确的提现金额", toast());
        withdraw(screen, "0", DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入正确的提现金额", toast());
        withdraw(screen, ".", DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入正确的提现金额", toast());

        // Clears earlier toasts so that toast() returns null unless cancelling shows a new one.
        ShadowToast.reset();
        // The negative button cancels; a second of idling shows that no request or toast follows.
        withdraw(screen, "100", DialogInterface.BUTTON_NEGATIVE);
        idleAWhile();
        assertNull(toast());
        // 5000 exceeds the 1288.50 balance, and the refusal arrives as a toast after the request,
        // so the test waits for it.
        withdraw(screen, "5000", DialogInterface.BUTTON_POSITIVE);
        expectToast("余额不足");
        withdraw(screen, "100", DialogInterface.BUTTON_POSITIVE);
        expectToast("您的提现申请提交成功，等待审核");
        // 1288.50 − 100 = 1188.50, read from a newly started balance screen, so the withdrawal was
        // stored by the server within this test.
        assertEquals("￥1188.50", text(paySystem(), R.id.tv_account));
    }

    @Test
    public void entriesListPagesAndOpenOne() throws Exception {
        logIn();
        Activity trades = start(TradeDetailActivity.class);
        ListView list = trades.findViewById(R.id.lv_trade_list);
        expectCount(list, 15);
        assertEquals("快闪到家商品购买", rowText(list, 0, R.id.tv_trade_name));
        assertEquals("+12.50", rowText(list, 0, R.id.tv_trade_money));
        assertEquals("2026-12-16 10:30:00", rowText(list, 0, R.id.tv_trade_time));
        assertEquals("快闪到家周边优惠券购买", rowText(list, 1, R.id.tv_trade_name));
        assertEquals("余额提现", rowText(list, 3, R.id.tv_trade_name));
        assertEquals("-130.00", rowText(list, 3, R.id.tv_trade_money));

        // Stopping the server fails the next page; once it is back, the retried pull grows the
        // list from 15 to 17 rows.
        pullUpFailsThenLoads(list, 17);
        // Row 3 is the −130.00 withdrawal, and it opens with sale id 9014, the same entry the
        // detail test reads.
        list.performItemClick(null, 3, 0);
        assertEquals("9014", nextStarted().getStringExtra("p_sale_id"));
    }

    @Test
    public void entryDetailShowsIncomeOrWithdrawal() throws Exception {
        // No logIn here: the detail screen is driven only by the p_sale_id extra.
        Activity withdrawal = start(TradeActivity.class, new Intent().putExtra("p_sale_id", "9014"));
        waitUntil(() -> !text(withdrawal, R.id.tv_money).isEmpty());
        assertEquals("TX2026121503", text(withdrawal, R.id.tv_trade_code));
        assertEquals("2026-12-15 13:30:00", text(withdrawal, R.id.tv_trade_time));
        assertEquals("余额提现", text(withdrawal, R.id.tv_trade_type));
        // A withdrawal is labelled as money paid out and shows its amount without a sign, unlike
        // the −130.00 in the list.
        assertEquals("支出金额", text(withdrawal, R.id.tv_money_receive));
        assertEquals("￥130.00", text(withdrawal, R.id.tv_money));

        Activity income = start(TradeActivity.class, new Intent().putExtra("p_sale_id", "9017"));
        waitUntil(() -> !text(income, R.id.tv_money).isEmpty());
        assertEquals("快闪到家商品购买", text(income, R.id.tv_trade_type));
        assertEquals("收入金额", text(income, R.id.tv_money_receive));
        assertEquals("￥12.50", text(income, R.id.tv_money));
    }
}
