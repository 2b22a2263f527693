/*
 * Feeds a ListView with one row per balance transaction, showing a label, a signed amount and the
 * payment date. getView reads propertyType to choose between an incoming purchase, signed "+", and
 * an outgoing withdrawal, signed "-". For purchases it also uses GoodsType to choose between a
 * goods label and a coupon label.
 */
package ellalix.mjn.tianshengshop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.R;
import ellalix.mjn.tianshengshop.domain.TradeListInfo;
import ellalix.mjn.tianshengshop.utils.PriceUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {
    /**
     * Read directly on every getCount and getView call rather than copied.
     */
    private List<TradeListInfo.PropertyEntity> property;

    public TradeListAdapter(List<TradeListInfo.PropertyEntity> property) {
        this.property = property;
    }

    @Override
    public int getCount() {
        return property.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.lv_trade_list_item);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TradeListInfo.PropertyEntity.OrderinfoEntity orderinfo = property.get(position).getOrderinfo();
        // Only propertyType "1" counts as income, and every other value is shown as a balance
        // withdrawal (余额提现). getPropertyType must be non-null, and so must getGoodsType inside
        // this branch.
        if (orderinfo.getPropertyType().equals("1")) {
            // GoodsType "1" picks the goods-purchase label, and any other value picks the
            // coupon-purchase label.
            if (orderinfo.getGoodsType().equals("1")) {
                holder.tradeNameTV.setText("快闪到家商品购买");
            } else {
                holder.tradeNameTV.setText("快闪到家周边优惠券购买");
            }
            // SumMoney must be numeric text, e.g. "12.5" is shown as "+" followed by the result of
            // PriceUtils.round(12.5).
            holder.tradeMoneyTV.setText("+" + PriceUtils.round(Double.parseDouble(orderinfo.getSumMoney())));
        } else {
            holder.tradeMoneyTV.setText("-" + PriceUtils.round(Double.parseDouble(orderinfo.getSumMoney())));
            holder.tradeNameTV.setText("余额提现");
        }
        holder.tradeTimeTV.setText(orderinfo.getPayDate());
        return convertView;
    }

    private class ViewHolder {
        TextView tradeNameTV, tradeTimeTV, tradeMoneyTV;

        public ViewHolder(View view) {
            tradeNameTV = (TextView) view.findViewById(R.id.tv_trade_name);
            tradeTimeTV = (TextView) view.findViewById(R.id.tv_trade_time);
            tradeMoneyTV = (TextView) view.findViewById(R.id.tv_trade_money);
        }
    }
}
