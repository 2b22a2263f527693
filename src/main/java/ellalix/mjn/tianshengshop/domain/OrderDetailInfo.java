/*
 * Holds one order's detail as plain string-valued data: a content string and an OrderinfoEntity
 * carrying the order header. That header in turn holds a list of OrderDetailInfoEntity line items.
 * The classes have no logic beyond setters and getters, so every price, count and code stays text
 * and each consumer parses it itself. OrderDetailAdapter is built from the OrderinfoEntity and
 * reads its item list, sendPrice and SumPrice, plus each item's Name, GoodsNum and SumPrice.
 */
package ellalix.mjn.tianshengshop.domain;

import java.util.List;

public class OrderDetailInfo {

    /**
     * Free-form text that travels with the order; nothing in this class interprets it.
     */
    private String content;

    private OrderinfoEntity orderinfo;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderinfo(OrderinfoEntity orderinfo) {
        this.orderinfo = orderinfo;
    }

    public String getContent() {
        return content;
    }

    public OrderinfoEntity getOrderinfo() {
        return orderinfo;
    }

    /**
     * Order header. OrderDetailAdapter treats its SumPrice as the goods total and adds sendPrice
     * on top to form the grand total row.
     */
    public static class OrderinfoEntity {
        private String State;
        private String shopName;
        private String receiveDate;
        private String Addr;
        /**
         * Must hold numeric text whenever the order is shown through OrderDetailAdapter, which
         * passes it to Double.parseDouble.
         */
        private String SumPrice;
        private String CreateDate;
        private String ShopID;
        private String receiveType;
        /**
         * TEL and Tel are two separate fields with their own accessors, setTEL/getTEL and
         * setTel/getTel, so setting one never changes the other.
         */
        private String TEL;
        private String OrderCode;
        private String MemberID;
        private String Tel;
        private String PayDate;
        private String PayType;
        private String MemberName;
        private String sendPrice;//配送费
        /**
         * Line items in display order. OrderDetailAdapter shows them at positions 0 to size minus
         * one and places its two summary rows after them.
         */
        private List<OrderDetailInfoEntity> orderDetailInfo;
        private String OrderID;

        public void setReceiveDate(String receiveDate) {
            this.receiveDate = receiveDate;
        }

        public void setOrderDetailInfo(List<OrderDetailInfoEntity> orderDetailInfo) {
            this.orderDetailInfo = orderDetailInfo;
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

        public void setTel(String Tel) {
            this.Tel = Tel;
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

        /**
         * Returns the stored list itself, so the adapter and any other caller share one list
         * instance.
         */
        public List<OrderDetailInfoEntity> getOrderDetailInfo() {
            return orderDetailInfo;
        }

        public String getOrderID() {
            return OrderID;
        }

        public String getReceiveType() {
            return receiveType;
        }

        /**
         * Parsed by OrderDetailAdapter for both the delivery fee row and the total, so it must be
         * numeric text.
         */
        public String getSendPrice() {
            return sendPrice;
        }

        public String getMemberID() {
            return MemberID;
        }

        public String getCreateDate() {
            return CreateDate;
        }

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

        public String getOrderCode() {
            return OrderCode;
        }

        public String getSumPrice() {
            return SumPrice;
        }

        public String getAddr() {
            return Addr;
        }

        public String getTel() {
            return Tel;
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

        /**
         * One line item. price and SumPrice are separate fields, and nothing here checks that
         * SumPrice equals price times GoodsNum.
         */
        public static class OrderDetailInfoEntity {
            private String Name;
            private String ShopGoodsID;
            private String price;
            private String GoodsNum;
            private String SumPrice;
            private String CreateDate;
            private String State;
            private String MemberID;
            private String Img;
            private String ShopID;
            private String OrderCode;
            private String OrderDetailID;

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setShopGoodsID(String ShopGoodsID) {
                this.ShopGoodsID = ShopGoodsID;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setGoodsNum(String GoodsNum) {
                this.GoodsNum = GoodsNum;
            }

            public void setState(String State) {
                this.State = State;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public void setShopID(String ShopID) {
                this.ShopID = ShopID;
            }

            public void setOrderCode(String OrderCode) {
                this.OrderCode = OrderCode;
            }

            public void setOrderDetailID(String OrderDetailID) {
                this.OrderDetailID = OrderDetailID;
            }

            public void setSumPrice(String SumPrice) {
                this.SumPrice = SumPrice;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }

            public void setMemberID(String MemberID) {
                this.MemberID = MemberID;
            }

            /**
             * Shown as the product name in the item row.
             */
            public String getName() {
                return Name;
            }

            public String getShopGoodsID() {
                return ShopGoodsID;
            }

            public String getPrice() {
                return price;
            }

            /**
             * Shown as the row's quantity, e.g. "2" becomes "×2".
             */
            public String getGoodsNum() {
                return GoodsNum;
            }

            public String getState() {
                return State;
            }

            public String getImg() {
                return Img;
            }

            public String getShopID() {
                return ShopID;
            }

            public String getOrderCode() {
                return OrderCode;
            }

            public String getOrderDetailID() {
                return OrderDetailID;
            }

            /**
             * The line total shown in the item row; it must be numeric text because
             * OrderDetailAdapter parses it.
             */
            public String getSumPrice() {
                return SumPrice;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public String getMemberID() {
                return MemberID;
            }
        }
    }
}
