package com.sollerio.greencar.bean;

/**
 * Reply of order/orderDetails: one order with both ends, its contacts, the vehicle and the price.
 */
public class OrderInfoBean {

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
        private String orderNo;
        /**
         * Below 25 waiting to be grabbed, 25 assigned, 30 accepted, 40 in progress, 50 completed,
         * 100 settled.
         */
        private int orderStatus;
        private String startTime;
        private String completeTime;
        private String totalFee;
        /**
         * Straight distance from start to end, shown as sent.
         */
        private String distance;
        private String house;
        private String startAddr;
        private String contacts;
        private String tel;
        private String startLat;
        private String startLng;
        private String collectHouse;
        private String endAddr;
        private String collectContacts;
        private String collectTel;
        private String endLat;
        private String endLng;
        /**
         * Id of the vehicle model asked for; the price rule is looked up by it.
         */
        private String expectCar;
        private CarModel carModel;
        private String industry;
        private String describe;
        /**
         * "1" paid to the company (public account), "2" paid to the company (private account),
         * "3" paid offline.
         */
        private String payType;

        public String getOrderNo() {
            return orderNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public String getDistance() {
            return distance;
        }

        public String getHouse() {
            return house;
        }

        public String getStartAddr() {
            return startAddr;
        }

        public String getContacts() {
            return contacts;
        }

        public String getTel() {
            return tel;
        }

        public String getStartLat() {
            return startLat;
        }

        public String getStartLng() {
            return startLng;
        }

        public String getCollectHouse() {
            return collectHouse;
        }

        public String getEndAddr() {
            return endAddr;
        }

        public String getCollectContacts() {
            return collectContacts;
        }

        public String getCollectTel() {
            return collectTel;
        }

        public String getEndLat() {
            return endLat;
        }

        public String getEndLng() {
            return endLng;
        }

        public String getExpectCar() {
            return expectCar;
        }

        public CarModel getCarModel() {
            return carModel;
        }

        public String getIndustry() {
            return industry;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPayType() {
            return payType;
        }

        /**
         * A work order on site (repair, inspection...) also names its site and its type code
         * (1010, 2010, 2020, 3010, 3020); a plain transport order has neither.
         */
        private String siteId;
        private String type;

        public String getSiteId() {
            return siteId;
        }

        public String getType() {
            return type;
        }

        public static class CarModel {
            private String modelName;
            /**
             * In mm.
             */
            private String carLong;
            /**
             * In tonnes.
             */
            private String load;
            /**
             * In cubic metres.
             */
            private String volume;

            public String getModelName() {
                return modelName;
            }

            public String getCarLong() {
                return carLong;
            }

            public String getLoad() {
                return load;
            }

            public String getVolume() {
                return volume;
            }
        }

        /**
         * One piece of equipment of the order, as a gallery page shows it.
         */
        public static class EquipmentBean {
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
