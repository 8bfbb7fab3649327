/*
 * Gson holder for provinces and cities. A city belongs to the province whose id equals the city's
 * parentId. Both types carry a checked flag that only setChecked writes, so the lists can also
 * hold which entries are picked. DistrictsBean holds only a name and is not part of either list.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Provinces and cities, each city pointing at its province by parentId.
 */
public class AllCitiesBean {

    private List<ProvincesBean> provinces;
    private List<CitiesBean> cities;

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public static class ProvincesBean {
        private String id;
        private String name;
        /**
         * Whether the province is picked; kept in the app only.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class CitiesBean {
        private String id;
        /**
         * Id of the province the city lies in.
         */
        private String parentId;
        private String name;
        /**
         * Selection flag like the province's: false after parsing unless the JSON has it, and
         * written only through setChecked.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Neither list uses this type; it carries only a name.
     */
    public static class DistrictsBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
