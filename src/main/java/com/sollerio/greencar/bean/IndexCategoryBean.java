package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/orderFilter: the vehicle models and the cities orders can be filtered by. The
 * distance and sort options are built in the app with the same RangeBean and SortBean.
 */
public class IndexCategoryBean {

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
        private List<ClassTypeBean> classType;
        private AllCitiesBean cities;

        public List<ClassTypeBean> getClassType() {
            return classType;
        }

        public AllCitiesBean getCities() {
            return cities;
        }

        /**
         * A vehicle model; its id is sent as modelId.
         */
        public static class ClassTypeBean {
            private String id;
            private String modelName;
            /**
             * Whether the model is the picked filter; kept in the app only.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getModelName() {
                return modelName;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * A distance option; its value is sent as distance.
         */
        public static class RangeBean {
            private String value;
            private String name;
            private boolean checked;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * A sort option; its value is sent as sort.
         */
        public static class SortBean {
            private String value;
            private String name;
            private boolean checked;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
