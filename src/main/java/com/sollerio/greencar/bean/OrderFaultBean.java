/*
 * Maps the reply onto a status, then data.param as a list of ParamBean, one per equipment model,
 * with ids, names, brand and number as strings. Only checked is writable, so a picker can mark
 * choices on the same objects it shows.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/fault read as the site's equipment models to pick from. Status 1 is success; the
 * list is data.param.
 */
public class OrderFaultBean {

    private int status;
    /**
     * No info field is mapped, so a message sent with the reply cannot be read from this bean.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {
            private String model_id;
            private String model_name;
            private String name;
            private String brand_name;
            private String number;
            /**
             * Filled on the device: ticked in the list.
             */
            private boolean checked;

            public String getModel_id() {
                return model_id;
            }

            public String getModel_name() {
                return model_name;
            }

            public String getName() {
                return name;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getNumber() {
                return number;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * The mark lives on the parsed object, so a fresh reply gives every entry unchecked
             * again.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
