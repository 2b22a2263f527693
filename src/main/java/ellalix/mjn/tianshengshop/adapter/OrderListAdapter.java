/*
 * Feeds a ListView with one row per order, showing the creation time, the order code and a status
 * label. The label's text and background drawable are chosen from the order's state code and, for
 * state "1", its pay type. Rows are recycled through an OrderListHolder kept in the view tag.
 * Every getView call reads straight from the list passed to the constructor.
 */
package ellalix.mjn.tianshengshop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.R;
import ellalix.mjn.tianshengshop.domain.OrderListInfo;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Read directly on each getCount and getView call, so changes to this list appear once the
     * list view refreshes its rows.
     */
    private ArrayList<OrderListInfo.OrderListEntity> orderList;

    public OrderListAdapter(ArrayList<OrderListInfo.OrderListEntity> orderList) {
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListHolder holder;
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.lv_order_list_item);
            holder = new OrderListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderListHolder) convertView.getTag();
        }
        holder.orderTimeTV.setText(orderList.get(position).getOrderinfo().getCreateDate());
        // Any state outside "0" to "4" leaves an empty label on the bg_log_immediately background,
        // because no default case replaces these starting values.
        String state = "";
        int stateDrawable = R.drawable.bg_log_immediately;
        // A switch on a String needs getState to be non-null; a null value throws
        // NullPointerException.
        switch (orderList.get(position).getOrderinfo().getState()) {
            case "0":
                state = "已取消";
                stateDrawable = R.drawable.btn_management_cancel;
                break;
            case "1":
                // For state "1", pay type "3" gives the awaiting-shipment label (待发货) with the
                // refund drawable. Any other pay type gives the awaiting-payment label (待付款) with
                // the payment drawable. getPayType must be non-null here.
                if (orderList.get(position).getOrderinfo().getPayType().equals("3")) {
                    stateDrawable = R.drawable.btn_management_refund;
                } else {
                    stateDrawable = R.drawable.btn_management_payment;
                }
                if (orderList.get(position).getOrderinfo().getPayType().equals("3")) {
                    state = "待发货";
                } else {
                    state = "待付款";
                }
                break;
            // State "2" uses the same awaiting-shipment text as state "1" with pay type "3", but
            // on the payment drawable.
            case "2":
                stateDrawable = R.drawable.btn_management_payment;
                state = "待发货";
                break;
            case "3":
                stateDrawable = R.drawable.btn_management_delivery;
                state = "待确认";
                break;
            case "4":
                state = "已收货";
                // State "4" (received) reuses the drawable of state "0" (cancelled), so only the
                // text tells the two apart.
                stateDrawable = R.drawable.btn_management_cancel;
                break;
        }
        holder.orderStatusTV.setText(state);
        holder.orderStatusTV.setBackgroundResource(stateDrawable);
        // Prefixes the order code with the label 订单单号, meaning order number.
        holder.orderIDTV.setText("订单单号：" + orderList.get(position).getOrderinfo().getOrderCode());
        return convertView;
    }

    private class OrderListHolder {
        TextView orderSerialNumTV;
        TextView orderIDTV;
        TextView orderStatusTV;
        TextView orderTimeTV;

        public OrderListHolder(View view) {
            orderSerialNumTV = (TextView) view.findViewById(R.id.tv_order_serial_number);
            orderIDTV = (TextView) view.findViewById(R.id.tv_order_id);
            orderStatusTV = (TextView) view.findViewById(R.id.tv_order_status);
            orderTimeTV = (TextView) view.findViewById(R.id.tv_order_time);
        }
    }
}
