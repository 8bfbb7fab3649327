/*
 * Defines a popup on the flyco BasePopup base whose constructor only passes the context up, and
 * which sets nothing before being shown.
 */
package com.sollerio.greencar.activity.mine.data;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.popup.base.BasePopup;

public class ChooseAddressPopWindow extends BasePopup<ChooseAddressPopWindow> {




    public ChooseAddressPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        return null;
    }

    @Override
    public void setUiBeforShow() {

    }
}
