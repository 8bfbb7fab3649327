/*
 * Maps a map-view reply onto nested holders: status and info at the top, then data.param.list with
 * one ListBean per order. Each ListBean carries its coordinates as strings and a list of
 * EquipmentBean entries, each giving an image, a brand name and a type name. All members are
 * read-only.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Orders as the map shows them: where each one is and the equipment it concerns.
 */
public class MapBean {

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
        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public static class ParamBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * Coordinates are kept as text, so a caller must parse them before using them as
                 * numbers, and a missing or malformed value only fails at that parse.
                 */
                private String lat;
                private String lng;
                /**
                 * One order can carry several pieces of equipment, so a list holds them rather
                 * than a single field.
                 */
                private List<EquipmentBean> equipment;

                public String getLat() {
                    return lat;
                }

                public String getLng() {
                    return lng;
                }

                public List<EquipmentBean> getEquipment() {
                    return equipment;
                }

                public static class EquipmentBean {
                    private String image;
                    private String brand_name;
                    private String type_name;

                    public String getImage() {
                        return image;
                    }

                    public String getBrand_name() {
                        return brand_name;
                    }

                    public String getType_name() {
                        return type_name;
                    }
                }
            }
        }
    }
}
