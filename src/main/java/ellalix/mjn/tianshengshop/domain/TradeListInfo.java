/*
 * Holds a balance transaction list as plain string-valued data: a content string and a list of
 * PropertyEntity rows. Each row wraps one OrderinfoEntity with the amount, date, codes and bank
 * fields. TradeListAdapter takes the property list and, for each row, reads propertyType,
 * GoodsType, SumMoney and PayDate from the wrapped entity.
 */
package ellalix.mjn.tianshengshop.domain;

import java.util.List;

public class TradeListInfo {

    private String content;

    /**
     * Passed as-is to TradeListAdapter, which reads it on every getCount and getView call.
     */
    private List<PropertyEntity> property;

    public void setContent(String content) {
        this.content = content;
    }

    public void setProperty(List<PropertyEntity> property) {
        this.property = property;
    }

    public String getContent() {
        return content;
    }

    public List<PropertyEntity> getProperty() {
        return property;
    }

    public static class PropertyEntity {

        /**
         * Must be non-null for each row shown, because TradeListAdapter calls getters on it
         * straight away.
         */
        private OrderinfoEntity orderinfo;

        public void setOrderinfo(OrderinfoEntity orderinfo) {
            this.orderinfo = orderinfo;
        }

        public OrderinfoEntity getOrderinfo() {
            return orderinfo;
        }

        /**
         * Per-row transaction data. The adapter needs propertyType to be present, GoodsType to be
         * present when propertyType is "1", and SumMoney to be numeric.
         */
        public static class OrderinfoEntity {
            /**
             * Parsed with Double.parseDouble by TradeListAdapter, so it must be numeric text; the
             * sign shown comes from propertyType, not from this value.
             */
            private String SumMoney;
            private String ShopID;
            private String OrderCode;
            private String PSaleID;
            /**
             * Only read when propertyType is "1": "1" picks the goods-purchase label, and anything
             * else picks the coupon-purchase label.
             */
            private String GoodsType;
            private String BankName;
            /**
             * Shown verbatim as the row's time.
             */
            private String PayDate;
            /**
             * "1" makes TradeListAdapter show the row as a purchase with "+", and any other value
             * as a withdrawal with "-".
             */
            private String propertyType;
            private String CardNum;

            public void setPropertyType(String propertyType) {
                this.propertyType = propertyType;
            }

            public void setSumMoney(String SumMoney) {
                this.SumMoney = SumMoney;
            }

            public void setShopID(String ShopID) {
                this.ShopID = ShopID;
            }

            public void setOrderCode(String OrderCode) {
                this.OrderCode = OrderCode;
            }

            public void setPSaleID(String PSaleID) {
                this.PSaleID = PSaleID;
            }

            public void setBankName(String BankName) {
                this.BankName = BankName;
            }

            public void setGoodsType(String GoodsType) {
                this.GoodsType = GoodsType;
            }

            public void setPayDate(String PayDate) {
                this.PayDate = PayDate;
            }

            public void setCardNum(String CardNum) {
                this.CardNum = CardNum;
            }

            public String getPropertyType() {
                return propertyType;
            }

            public String getSumMoney() {
                return SumMoney;
            }

            public String getShopID() {
                return ShopID;
            }

            public String getOrderCode() {
                return OrderCode;
            }

            public String getPSaleID() {
                return PSaleID;
            }

            public String getBankName() {
                return BankName;
            }

            public String getGoodsType() {
                return GoodsType;
            }

            public String getPayDate() {
                return PayDate;
            }

            public String getCardNum() {
                return CardNum;
            }
        }
    }
}
