/* Replacement for Android-PickerView (not served): written from the app's callers. */
package com.bigkoo.pickerview;

import android.view.View;

/** The app uses only the selection callback type of this picker. */
public class OptionsPickerView {

    private OptionsPickerView() {
    }

    /** Told the indices chosen on the three wheels, and the view that confirmed them. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }
}
