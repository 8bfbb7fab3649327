package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/equipment (an order's equipment) and of order/fault (a site's equipment with its
 * parts). Status 1 is success; the list is data.param.
 */
public class EquipmentBean {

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
        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {
            private String id;
            private String model_id;
            private String model_name;
            private String name;
            private String brand_name;
            private String number;
            /**
             * "0" while the equipment's form is still to be filled.
             */
            private String status;
            /**
             * The submitted form (JSON object text) and its photo URLs (JSON array text) of a done
             * item, shown read-only by EqInfoActivity.
             */
            private String form_text;
            private String form_img;
            private List<PartBean> part;
            /**
             * Filled on the device: the number of parts picked.
             */
            private int select_num;
            private boolean selected;

            public String getId() {
                return id;
            }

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

            public String getStatus() {
                return status;
            }

            public String getForm_text() {
                return form_text;
            }

            public String getForm_img() {
                return form_img;
            }

            public List<PartBean> getPart() {
                return part;
            }

            public void setPart(List<PartBean> part) {
                this.part = part;
            }

            public int getSelect_num() {
                return select_num;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Counts the parts whose isSelect is set; the equipment counts as selected with any.
             */
            public void calculateSelectNum() {
                select_num = 0;
                if (part != null) {
                    for (PartBean bean : part) {
                        if (bean.isSelect) {
                            select_num++;
                        }
                    }
                }
                selected = select_num > 0;
            }
        }
    }
}
