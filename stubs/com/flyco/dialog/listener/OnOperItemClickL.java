/* Replacement for FlycoDialog (not served): written from the app's callers. */
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/** Told which row of a menu dialog was tapped. */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
