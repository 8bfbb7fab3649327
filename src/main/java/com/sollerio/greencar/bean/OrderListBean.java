/*
 * Models the order-list reply as nested read-only classes: status and info at the top, then
 * data.orders with one ListBean per order, and EquipmentBean for a single piece of equipment.
 * There are only getters, so every value comes from parsing the reply by field name. Every field
 * below status is text, so callers parse the numbers they need themselves.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/orderList: one page of orders open to grab near the user.
 */
public class OrderListBean {

    private int status;
    private String info;
    /**
     * Null when the reply has no data object, so check it before reading the orders.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if the reply omits the key, so guard it before iterating.
         */
        private List<ListBean> orders;

        public List<ListBean> getOrders() {
            return orders;
        }

        public static class ListBean {
            private String id;
            private String order_no;
            private String start_time;
            /**
             * Fee and distance stay strings; parse them where arithmetic is needed, and expect a
             * missing key to give null.
             */
            private String total_fee;
            private String house;
            private String start_addr;
            /**
             * Numeric text, e.g. "31.2304".
             */
            private String start_lat;
            /**
             * Read together with start_lat as the order's start point; both must be parsed, e.g.
             * with Double.parseDouble.
             */
            private String start_lng;
            private String collect_house;
            private String end_addr;
            private String distance;

            public String getId() {
                return id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getTotal_fee() {
                return total_fee;
            }

            public String getHouse() {
                return house;
            }

            public String getStart_addr() {
                return start_addr;
            }

            public String getStart_lat() {
                return start_lat;
            }

            public String getStart_lng() {
                return start_lng;
            }

            public String getCollect_house() {
                return collect_house;
            }

            public String getEnd_addr() {
                return end_addr;
            }

            public String getDistance() {
                return distance;
            }

            /**
             * One piece of equipment of the order, as a gallery page shows it.
             */
            public static class EquipmentBean {
                /**
                 * Field names are the reply's keys, so renaming one leaves that value null after
                 * parsing.
                 */
                private String image;
                private String name;
                private String type_name;

                public String getImage() {
                    return image;
                }

                public String getName() {
                    return name;
                }

                public String getType_name() {
                    return type_name;
                }
            }
        }
    }
}
