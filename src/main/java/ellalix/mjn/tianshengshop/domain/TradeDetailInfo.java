/*
 * Holds transaction details as plain string-valued data: a content string and a flat list of
 * PropertyinfoEntity records. Each record carries nine fields: amount, shop ID, order code,
 * PSaleID, goods type, bank name, pay date, card number and propertyType. These match the per-row
 * entity in TradeListInfo, but no wrapping entity sits between the list and the record here.
 */
package ellalix.mjn.tianshengshop.domain;

import java.util.List;

public class TradeDetailInfo {

    private String content;

    /**
     * Unlike TradeListInfo, the records sit directly in the list rather than inside a per-row
     * wrapper.
     */
    private List<PropertyinfoEntity> propertyinfo;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPropertyinfo(List<PropertyinfoEntity> propertyinfo) {
        this.propertyinfo = propertyinfo;
    }

    public String getContent() {
        return content;
    }

    public List<PropertyinfoEntity> getPropertyinfo() {
        return propertyinfo;
    }

    public static class PropertyinfoEntity {
        /**
         * Amount kept as text, so a consumer must parse it, as TradeListAdapter does for the
         * matching field in TradeListInfo.
         */
        private String SumMoney;
        private String ShopID;
        private String OrderCode;
        private String PSaleID;
        private String GoodsType;
        private String BankName;
        private String PayDate;
        private String CardNum;
        /**
         * Kept as text with no check on its value; its accessors use a lower-case name while the
         * other fields are capitalised.
         */
        private String propertyType;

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
