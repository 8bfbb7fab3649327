package com.sollerio.greencar.view.addressPickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.AddressBean;

import java.util.List;

/**
 * A bottom sheet with three wheels side by side: province, city and district. The wheels show
 * the three lists given to setNPicker, which stay the caller's: after changing them the caller
 * calls notifyData. Picking a row on a wheel puts the wheels below it back on their first row and
 * tells the OnWheelSelectListener the three positions, so the caller can load the lower lists.
 * "确定" hands the three positions to the OnOptionsSelectListener and closes the sheet; it does
 * nothing while a wheel is empty.
 */
public class AddressPickerView {

    /**
     * Told the three positions each time a wheel is moved.
     */
    public interface OnWheelSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    public static class Builder {
        private final Context context;
        private final OptionsPickerView.OnOptionsSelectListener optionsSelectListener;
        private OnWheelSelectListener wheelSelectListener;

        public Builder(Context context, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
            this.context = context;
            this.optionsSelectListener = optionsSelectListener;
        }

        public Builder setOnWheelSelectListener(OnWheelSelectListener wheelSelectListener) {
            this.wheelSelectListener = wheelSelectListener;
            return this;
        }

        public AddressPickerView build() {
            return new AddressPickerView(this);
        }
    }

    private final Dialog dialog;
    private final ListView wheel1;
    private final ListView wheel2;
    private final ListView wheel3;
    private final OptionsPickerView.OnOptionsSelectListener optionsSelectListener;
    private final OnWheelSelectListener wheelSelectListener;

    private List<AddressBean> list1;
    private List<AddressBean> list2;
    private List<AddressBean> list3;
    private WheelAdapter adapter1;
    private WheelAdapter adapter2;
    private WheelAdapter adapter3;

    private AddressPickerView(Builder builder) {
        optionsSelectListener = builder.optionsSelectListener;
        wheelSelectListener = builder.wheelSelectListener;

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.address_picker_view, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        wheel1 = (ListView) root.findViewById(R.id.address_picker_province);
        wheel2 = (ListView) root.findViewById(R.id.address_picker_city);
        wheel3 = (ListView) root.findViewById(R.id.address_picker_district);
        AdapterView.OnItemClickListener wheelClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A higher wheel moved: the lists below will change, so their wheels start over.
                if (parent == wheel1) {
                    setCurrentItem(wheel2, 0);
                    setCurrentItem(wheel3, 0);
                } else if (parent == wheel2) {
                    setCurrentItem(wheel3, 0);
                }
                if (wheelSelectListener != null) {
                    wheelSelectListener.onOptionsSelect(getCurrentItem(wheel1), getCurrentItem(wheel2), getCurrentItem(wheel3));
                }
            }
        };
        for (ListView wheel : new ListView[]{wheel1, wheel2, wheel3}) {
            wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            wheel.setOnItemClickListener(wheelClick);
        }

        root.findViewById(R.id.address_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.address_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(list1) || isEmpty(list2) || isEmpty(list3)) {
                    return;
                }
                dialog.dismiss();
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(getCurrentItem(wheel1), getCurrentItem(wheel2), getCurrentItem(wheel3), v);
                }
            }
        });
    }

    /**
     * The lists the three wheels show; the picker keeps these very lists, not copies.
     */
    public void setNPicker(List<AddressBean> options1Items, List<AddressBean> options2Items, List<AddressBean> options3Items) {
        list1 = options1Items;
        list2 = options2Items;
        list3 = options3Items;
        adapter1 = new WheelAdapter(dialog.getContext(), list1);
        adapter2 = new WheelAdapter(dialog.getContext(), list2);
        adapter3 = new WheelAdapter(dialog.getContext(), list3);
        wheel1.setAdapter(adapter1);
        wheel2.setAdapter(adapter2);
        wheel3.setAdapter(adapter3);
        setCurrentItem(wheel1, 0);
        setCurrentItem(wheel2, 0);
        setCurrentItem(wheel3, 0);
    }

    /**
     * Redraws the wheels after the caller changed the lists; a wheel whose list got shorter than
     * its position goes back to the first row.
     */
    public void notifyData() {
        refresh(wheel1, adapter1);
        refresh(wheel2, adapter2);
        refresh(wheel3, adapter3);
    }

    public void show() {
        notifyData();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setWheel1CurrentItem(int position) {
        setCurrentItem(wheel1, position);
    }

    public void setWheel2CurrentItem(int position) {
        setCurrentItem(wheel2, position);
    }

    public void setWheel3CurrentItem(int position) {
        setCurrentItem(wheel3, position);
    }

    private void refresh(ListView wheel, WheelAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int position = getCurrentItem(wheel);
        setCurrentItem(wheel, position < adapter.getCount() ? position : 0);
    }

    private static void setCurrentItem(ListView wheel, int position) {
        wheel.setItemChecked(position, true);
        wheel.setSelection(position);
    }

    private static int getCurrentItem(ListView wheel) {
        int position = wheel.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION ? 0 : position;
    }

    private static boolean isEmpty(List<AddressBean> list) {
        return list == null || list.isEmpty();
    }

    /**
     * One row per area, showing its name; the checked row is the wheel's position.
     */
    private static class WheelAdapter extends ArrayAdapter<AddressBean> {

        WheelAdapter(Context context, List<AddressBean> items) {
            super(context, R.layout.address_picker_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
            row.setText(getItem(position).getName());
            return row;
        }
    }
}
