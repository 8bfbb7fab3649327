/*
 * Holds whether one home list item is expanded or collapsed. The constructor sets the state, and
 * the accessor pair reads and flips it.
 */
package com.sollerio.greencar.bean;

public class HomeItemBean {
    private boolean isOpenDetail;



    public HomeItemBean(boolean isOpenDetail) {
        this.isOpenDetail = isOpenDetail;
    }

    public boolean isOpenDetail() {
        return isOpenDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        isOpenDetail = openDetail;
    }
}
