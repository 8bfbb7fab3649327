/*
 * Wraps one AsignOrderBean reference, possibly null, which the setter can swap after construction.
 */
package com.sollerio.greencar.event;

import com.sollerio.greencar.bean.AsignOrderBean;

public class AsignOrderBeanEvent {
    private AsignOrderBean mAsignOrderBean;

    public AsignOrderBeanEvent(AsignOrderBean asignOrderBean) {
        mAsignOrderBean = asignOrderBean;
    }

    public AsignOrderBean getAsignOrderBean() {
        return mAsignOrderBean;
    }

    public void setAsignOrderBean(AsignOrderBean asignOrderBean) {
        mAsignOrderBean = asignOrderBean;
    }
}
