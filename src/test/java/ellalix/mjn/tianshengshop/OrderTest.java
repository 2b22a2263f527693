/*
 * Robolectric tests of order management: the paged order list, the order detail as it looks in
 * each order state, dialling the customer, closing an order, starting delivery and handing over to
 * navigation, and the buttons' behaviour before any order has loaded. openOrder logs in, opens a
 * detail screen and waits until its list has rows, and row() and stepLit() read the item rows and
 * the progress icons. Changes made through the screens are checked again by reopening the order,
 * which shows that the server kept them.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class OrderTest extends ShopTestBase {

    /**
     * Waits until the list holds more than two entries as the sign that the order's rows have
     * arrived.
     */
    private static Activity openOrder(String orderCode) throws Exception {
        logIn();
        Activity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_id", orderCode));
        ListView list = detail.findViewById(R.id.lv_order_detail);
        waitUntil(() -> list.getCount() > 2);
        return detail;
    }

    /**
     * Unwraps the HeaderViewListAdapter so that position 0 is the first item and not a header; fee
     * and total rows have an empty count column, which gives the double spaces in the expected
     * strings.
     */
    private static String[] row(ListView list, int position) {
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View view = items.getView(position, null, list);
        String[] texts = new String[3];
        int[] ids = {R.id.tv_product_name, R.id.tv_product_count, R.id.tv_product_all_price};
        for (int i = 0; i < 3; i++) {
            texts[i] = ((TextView) view.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    /**
     * Each child of ll_icon_group is one progress step, and its first child, the icon, is enabled
     * once the order has reached that step.
     */
    private static boolean stepLit(Activity detail, int step) {
        LinearLayout steps = detail.findViewById(R.id.ll_icon_group);
        return ((LinearLayout) steps.getChildAt(step)).getChildAt(0).isEnabled();
    }

    @Test
    public void orderManagementListsPagesAndOpensAnOrder() throws Exception {
        logIn();
        Activity manage = start(OrderManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_order_list);
        // The first page holds 30 orders; a failed pull and then a retried one bring it to 32.
        expectCount(list, 30);
        pullUpFailsThenLoads(list, 32);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202612160001", detail.getStringExtra("order_id"));
    }

    @Test
    public void detailShowsItemsTotalsFooterAndSteps() throws Exception {
        Activity detail = openOrder("202612160003");
        ListView list = detail.findViewById(R.id.lv_order_detail);
        // Items 4.00 + 21.50 plus a delivery fee of 5.00 give the 30.50 total.
        assertEquals("农夫山泉 550ml ×2 ￥4.00", String.join(" ", row(list, 0)));
        assertEquals("德芙巧克力 43g ×1 ￥21.50", String.join(" ", row(list, 1)));
        assertEquals("配送费  ￥5.00", String.join(" ", row(list, 2)));
        assertEquals("总金额  ￥30.50", String.join(" ", row(list, 3)));
        assertEquals("订单号码：202612160003", text(detail, R.id.tv_order_code));
        assertEquals("支付方式：支付宝支付", text(detail, R.id.tv_order_pay_way));
        assertEquals("收货姓名：赵强", text(detail, R.id.tv_order_receiver_name));
        assertEquals("联系方式：13900000003", text(detail, R.id.tv_order_receiver_phone));
        assertEquals("商铺电话：0532-88886666", text(detail, R.id.tv_order_shop_phone));
        // Order 0003 has reached only the first two steps, and its action button offers to start
        // delivery.
        assertTrue(stepLit(detail, 0) && stepLit(detail, 1));
        assertFalse(stepLit(detail, 2) || stepLit(detail, 3));
        assertEquals("开始配送", text(detail, R.id.tv_cancel_order));

        // Cash on delivery also allows starting delivery, but hides the payment status text.
        Activity cashOnDelivery = openOrder("202612160002");
        assertEquals("开始配送", text(cashOnDelivery, R.id.tv_cancel_order));
        assertEquals("支付方式：货到付款", text(cashOnDelivery, R.id.tv_order_pay_way));
        assertEquals(View.GONE, cashOnDelivery.findViewById(R.id.tv_pay_status_text).getVisibility());
        // The button's label follows the order's state: order 0001 offers to close the order, and
        // order 0005 shows it as complete.
        assertEquals("关闭订单", text(openOrder("202612160001"), R.id.tv_cancel_order));
        assertEquals("订单完成", text(openOrder("202612160005"), R.id.tv_cancel_order));
    }

    @Test
    public void contactDialsTheCustomer() throws Exception {
        Activity detail = openOrder("202612160003");
        // The contact button dials the receiver's number, 13900000003, and not the shop phone
        // shown above it.
        click(detail, R.id.tv_contacts_shop);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }

    @Test
    public void closingAnUnpaidOrderCancelsItAtTheServer() throws Exception {
        Activity detail = openOrder("202612160001");
        click(detail, R.id.tv_cancel_order);
        waitUntil(() -> text(detail, R.id.tv_cancel_order).equals("订单取消"));
        // The cancel request must send exactly these parameter names, in this order.
        assertEquals(Arrays.asList("Key", "ACTION", "ShopID", "OrderCode", "State"), server.lastRequestNames());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_cancle_status).getVisibility());

        // Reopening the order shows the cancelled state, which the server has stored.
        Activity again = openOrder("202612160001");
        assertEquals("订单取消", text(again, R.id.tv_cancel_order));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_order_cancle_status).getVisibility());
    }

    @Test
    public void startingDeliveryThenNavigatingOpensTheGuide() throws Exception {
        // Reports external storage as mounted for the rest of this test, before the detail and
        // guide screens start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity detail = openOrder("202612160003");
        // The first press starts delivery: the label turns to route navigation and step 2 lights
        // up, and a reopened order shows the same.
        click(detail, R.id.tv_cancel_order);
        waitUntil(() -> text(detail, R.id.tv_cancel_order).equals("路线导航"));
        assertTrue(stepLit(detail, 2));
        assertEquals("路线导航", text(openOrder("202612160003"), R.id.tv_cancel_order));

        // A second press on the same screen now starts the guide screen, read from that activity's
        // shadow.
        click(detail, R.id.tv_cancel_order);
        Intent guide = shadowOf(detail).getNextStartedActivity();
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = start(BNDemoGuideActivity.class, guide);
        assertEquals("导航起点：迎客佳超市（苑戈庄店）", text(guideScreen, R.id.tv_route_node));
    }

    @Test
    public void buttonsOnlyToastBeforeTheOrderLoads() throws Exception {
        logIn();
        // This order code gives no order, so both buttons must only show the empty-data toast, and
        // the contact button must start nothing.
        Activity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_id", "209900000000"));
        idleAWhile();
        click(detail, R.id.tv_contacts_shop);
        assertEquals("网络加载数据为空", toast());
        assertNull(nextStarted());
        click(detail, R.id.tv_cancel_order);
        assertEquals("网络加载数据为空", toast());
    }
}
