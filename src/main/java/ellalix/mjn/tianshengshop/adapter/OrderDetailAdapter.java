/*
 * Feeds a ListView with the line items of one order, followed by two summary rows: a delivery fee
 * row and a grand total row. getCount reports the item count plus two. getView chooses the row
 * kind by comparing the position with the detail list size and with getCount, and reuses recycled
 * rows through a ViewHolder stored in the view tag. Prices arrive as strings, are parsed to
 * double, and are shown through PriceUtils.round after a yuan sign.
 */
package ellalix.mjn.tianshengshop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.R;
import ellalix.mjn.tianshengshop.domain.OrderDetailInfo;
import ellalix.mjn.tianshengshop.utils.PriceUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    /**
     * Held by reference, and its detail list must be non-null before the adapter is attached,
     * because getCount calls size() on it.
     */
    OrderDetailInfo.OrderinfoEntity orderinfoEntity;

    public OrderDetailAdapter(OrderDetailInfo.OrderinfoEntity orderinfoEntity) {
        this.orderinfoEntity = orderinfoEntity;
    }

    @Override
    public int getCount() {
        // Two extra rows follow the items: with 3 items this returns 5, where positions 0 to 2 are
        // items, 3 is the delivery fee and 4 is the total.
        return orderinfoEntity.getOrderDetailInfo().size() + 2;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.lv_order_product_list_item);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        List<OrderDetailInfo.OrderinfoEntity.OrderDetailInfoEntity> orderDetailInfo = orderinfoEntity.getOrderDetailInfo();
        // Each branch writes all three TextViews, so a recycled row never keeps text from its
        // previous position.
        if (position < orderDetailInfo.size()) {
            viewHolder.productNameTV.setText(orderDetailInfo.get(position).getName());
            // The quantity is shown after a multiplication sign, e.g. a GoodsNum of "2" appears as
            // "×2".
            viewHolder.productCountTV.setText("×" + orderDetailInfo.get(position).getGoodsNum());
            viewHolder.productAllPriceTV.setText("￥" + PriceUtils.round(Double.parseDouble(orderDetailInfo.get(position).getSumPrice())));
        } else {
            String sendPrice = orderinfoEntity.getSendPrice();
            if (position == getCount() - 1) {
                viewHolder.productNameTV.setText("总金额");
                viewHolder.productCountTV.setText("");
                // The total adds the order SumPrice and sendPrice before rounding, e.g. "30" and
                // "5" give PriceUtils.round(35.0). Both strings must parse as numbers, or
                // parseDouble throws.
                viewHolder.productAllPriceTV.setText("￥" + PriceUtils.round(Double.parseDouble(orderinfoEntity.getSumPrice()) + Double.parseDouble(sendPrice)));
            }else if(position == getCount() - 2){
                viewHolder.productNameTV.setText("配送费");
                viewHolder.productCountTV.setText("");
                // Concatenating with "" turns a null sendPrice into the text "null", which
                // parseDouble rejects with NumberFormatException.
                viewHolder.productAllPriceTV.setText("￥" + PriceUtils.round(Double.parseDouble("" + sendPrice)));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView productNameTV, productCountTV, productAllPriceTV;

        public ViewHolder(View view) {
            productNameTV = (TextView) view.findViewById(R.id.tv_product_name);
            productCountTV = (TextView) view.findViewById(R.id.tv_product_count);
            productAllPriceTV = (TextView) view.findViewById(R.id.tv_product_all_price);
        }
    }
}
