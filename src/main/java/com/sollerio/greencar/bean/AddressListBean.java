package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of Config/getAreas: status 1 is success, and data.param lists the areas under the pid
 * that was sent (the provinces when none was).
 */
public class AddressListBean {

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
        private List<AddressBean> param;

        public List<AddressBean> getParam() {
            return param;
        }
    }
}
