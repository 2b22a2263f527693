/*
 * Holds an order list as plain string-valued data: a content string and a list of OrderListEntity,
 * each wrapping a single OrderinfoEntity header. That header has the same fields as the order
 * header in OrderDetailInfo, minus the line items and the lower-case Tel field. OrderListAdapter
 * reads CreateDate, State, PayType and OrderCode from each header to build its rows.
 */
package ellalix.mjn.tianshengshop.domain;

import java.util.List;

public class OrderListInfo {

    private String content;

    /**
     * OrderListAdapter's constructor takes an ArrayList, so a list obtained from getOrderList must
     * be an ArrayList, or be copied into one, before it is handed over.
     */
    private List<OrderListEntity> orderList;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderList(List<OrderListEntity> orderList) {
        this.orderList = orderList;
    }

    public String getContent() {
        return content;
    }

    public List<OrderListEntity> getOrderList() {
        return orderList;
    }

    /**
     * Wrapper with a single field; callers reach the order data through getOrderinfo().
     */
    public static class OrderListEntity {

        private OrderinfoEntity orderinfo;

        public void setOrderinfo(OrderinfoEntity orderinfo) {
            this.orderinfo = orderinfo;
        }

        public OrderinfoEntity getOrderinfo() {
            return orderinfo;
        }

        public static class OrderinfoEntity {
            /**
             * State code matched by OrderListAdapter against "0" to "4"; any other value gets an
             * empty status label.
             */
            private String State;
            private String shopName;
            private String receiveDate;
            private String Addr;
            private String SumPrice;
            /**
             * Shown verbatim as the row's time text, with no parsing or formatting.
             */
            private String CreateDate;
            private String ShopID;
            private String receiveType;
            private String TEL;
            private String OrderCode;
            private String MemberID;
            private String PayDate;
            /**
             * Compared with "3" by OrderListAdapter when State is "1", which chooses between the
             * awaiting-shipment and awaiting-payment labels.
             */
            private String PayType;
            private String MemberName;
            /**
             * Kept as text like every other field here; nothing in the list rows reads it.
             */
            private String sendPrice;//配送费
            private String OrderID;

            public void setReceiveDate(String receiveDate) {
                this.receiveDate = receiveDate;
            }

            public void setOrderID(String OrderID) {
                this.OrderID = OrderID;
            }

            public void setReceiveType(String receiveType) {
                this.receiveType = receiveType;
            }

            public void setSendPrice(String sendPrice) {
                this.sendPrice = sendPrice;
            }

            public void setMemberID(String MemberID) {
                this.MemberID = MemberID;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }

            public void setState(String State) {
                this.State = State;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setTEL(String TEL) {
                this.TEL = TEL;
            }

            public void setShopID(String ShopID) {
                this.ShopID = ShopID;
            }

            public void setOrderCode(String OrderCode) {
                this.OrderCode = OrderCode;
            }

            public void setSumPrice(String SumPrice) {
                this.SumPrice = SumPrice;
            }

            public void setAddr(String Addr) {
                this.Addr = Addr;
            }

            public void setPayDate(String PayDate) {
                this.PayDate = PayDate;
            }

            public void setPayType(String PayType) {
                this.PayType = PayType;
            }

            public void setMemberName(String MemberName) {
                this.MemberName = MemberName;
            }

            public String getReceiveDate() {
                return receiveDate;
            }

            public String getOrderID() {
                return OrderID;
            }

            public String getReceiveType() {
                return receiveType;
            }

            public String getSendPrice() {
                return sendPrice;
            }

            public String getMemberID() {
                return MemberID;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            /**
             * Must be non-null for OrderListAdapter, whose switch on this value throws
             * NullPointerException on null.
             */
            public String getState() {
                return State;
            }

            public String getShopName() {
                return shopName;
            }

            public String getTEL() {
                return TEL;
            }

            public String getShopID() {
                return ShopID;
            }

            /**
             * Displayed after the order-number label in each list row.
             */
            public String getOrderCode() {
                return OrderCode;
            }

            public String getSumPrice() {
                return SumPrice;
            }

            public String getAddr() {
                return Addr;
            }

            public String getPayDate() {
                return PayDate;
            }

            public String getPayType() {
                return PayType;
            }

            public String getMemberName() {
                return MemberName;
            }
        }
    }
}
