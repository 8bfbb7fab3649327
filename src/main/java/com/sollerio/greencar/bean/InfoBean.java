/*
 * Maps a my-orders reply onto nested read-only holders: the outer status and info, then a DataBean
 * with the total as a string and the page's orders, with one ListBean per order whose snake_case
 * field names are the reply's keys. Nothing here pages, counts or converts; every value is
 * returned as it was read.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/myOrderList: one page of my orders and the number of my orders in that list.
 */
public class InfoBean {

    private int status;
    private String info;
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
         * All orders of the list, on every page; 0 when there are none.
         */
        private String total;
        private List<ListBean> orders;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getOrders() {
            return orders;
        }

        public static class ListBean {
            private String id;
            private String order_no;
            private int order_status;
            /**
             * True while a cancellation of the order waits for review.
             */
            private boolean is_cancel;
            private String start_time;
            /**
             * The fee arrives as text and is returned unchanged, so any arithmetic on it must
             * parse it first.
             */
            private String total_fee;
            private String house;
            private String start_addr;
            private String collect_house;
            private String end_addr;
            /**
             * Kept as the server's text and not parsed here, so any unit or format comes from the
             * reply itself.
             */
            private String distance;

            public String getId() {
                return id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public int getOrder_status() {
                return order_status;
            }

            /**
             * The field name is the reply key, so keep is_cancel as it is even though the getter
             * ends up named isIs_cancel.
             */
            public boolean isIs_cancel() {
                return is_cancel;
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

            public String getCollect_house() {
                return collect_house;
            }

            public String getEnd_addr() {
                return end_addr;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
