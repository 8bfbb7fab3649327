/*
 * Builds a bottom dialog of five NumberPicker wheels and keeps one selected time, clamped between
 * a start time and an end time. Each wheel change rebuilds the time from all five wheel values in
 * select. refresh then clamps it and resets each wheel's range so that only reachable values show.
 * Confirm formats the selected time and passes it to the ResultHandler. Times go in and out as
 * strings in one fixed pattern, and show must be called to open the dialog.
 */
package com.sollerio.greencar.view.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollerio.greencar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择：底部弹出的年、月、日（可选时、分）滚轮。起止时间和返回的时间都是
 * "yyyy-MM-dd HH:mm"，滚轮只能选到起止时间之间。
 */
public class CustomDatePicker {

    /**
     * 点击确定后收到选中的时间，格式 "yyyy-MM-dd HH:mm"。
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    /**
     * The bounds are inclusive: a time equal to either end is kept as it is.
     */
    private final Calendar startTime;
    private final Calendar endTime;
    /**
     * Starts at the start time. select, show and the clamping in refresh replace it with a new
     * object rather than changing it in place.
     */
    private Calendar selectedTime;
    /**
     * Used in setRange, so a change needs a refresh before the wheels show it.
     */
    private boolean isLoop = true;

    private final Dialog datePickerDialog;
    private final NumberPicker year_pv;
    private final NumberPicker month_pv;
    private final NumberPicker day_pv;
    private final NumberPicker hour_pv;
    private final NumberPicker minute_pv;
    private final TextView hour_text;
    private final TextView minute_text;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        startTime = parse(startDate);
        endTime = parse(endDate);
        selectedTime = (Calendar) startTime.clone();

        datePickerDialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        year_pv = (NumberPicker) view.findViewById(R.id.year_pv);
        month_pv = (NumberPicker) view.findViewById(R.id.month_pv);
        day_pv = (NumberPicker) view.findViewById(R.id.day_pv);
        hour_pv = (NumberPicker) view.findViewById(R.id.hour_pv);
        minute_pv = (NumberPicker) view.findViewById(R.id.minute_pv);
        hour_text = (TextView) view.findViewById(R.id.hour_text);
        minute_text = (TextView) view.findViewById(R.id.minute_text);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Month, day, hour and minute show two digits, so 5 shows as 05; the year wheel
                // keeps plain numbers.
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reading all five wheels, not only the one that moved, keeps the other parts of
                // the time. Hidden hour and minute wheels still supply their values.
                select(year_pv.getValue(), month_pv.getValue(), day_pv.getValue(),
                        hour_pv.getValue(), minute_pv.getValue());
            }
        };
        for (NumberPicker picker : new NumberPicker[]{year_pv, month_pv, day_pv, hour_pv, minute_pv}) {
            // Stops the wheel's inner text field from taking focus, so tapping a wheel does not
            // bring up the keyboard.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(listener);
            if (picker != year_pv) {
                picker.setFormatter(twoDigits);
            }
        }

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the handler runs, and the time sent is the clamped
                // selection.
                datePickerDialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedTime.getTime()));
            }
        });

        datePickerDialog.setContentView(view);
        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Sets the first ranges and values from the start time before the dialog is ever shown.
        refresh();
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // A string in any other pattern fails here, in the constructor or in show, with this
            // unchecked exception.
            throw new IllegalArgumentException("时间格式应为 " + FORMAT + "：" + time);
        }
        return calendar;
    }

    /**
     * 是否显示时、分滚轮；不显示时返回的时、分保持 show 传入的值。
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hour_pv.setVisibility(visibility);
        hour_text.setVisibility(visibility);
        minute_pv.setVisibility(visibility);
        minute_text.setVisibility(visibility);
    }

    /**
     * 滚轮到头后是否循环滚动。
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        refresh();
    }

    /**
     * 以 time（"yyyy-MM-dd HH:mm"）为初始选中时间弹出，超出范围时取最近的一端。
     */
    public void show(String time) {
        selectedTime = parse(time);
        refresh();
        datePickerDialog.show();
    }

    /**
     * 月份变化后日子超出当月天数时取当月最后一天。
     */
    private void select(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear sets the seconds and milliseconds to zero, matching the parsed bounds. The day
        // starts at 1 so the month's length can be read before the day is clamped.
        calendar.set(year, month - 1, 1, hour, minute);
        // Example: 31 January with the month wheel moved to 2 in 2023 first becomes 1 February.
        // That month's maximum is 28, so the day becomes 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selectedTime = calendar;
        refresh();
    }

    /**
     * 把选中时间限制在起止时间之间，再按它重设每个滚轮的范围和值。
     */
    private void refresh() {
        if (selectedTime.before(startTime)) {
            selectedTime = (Calendar) startTime.clone();
        } else if (selectedTime.after(endTime)) {
            selectedTime = (Calendar) endTime.clone();
        }
        int year = selectedTime.get(Calendar.YEAR);
        int month = selectedTime.get(Calendar.MONTH) + 1;
        int day = selectedTime.get(Calendar.DAY_OF_MONTH);
        int hour = selectedTime.get(Calendar.HOUR_OF_DAY);

        // Each flag says the selection sits at a bound for that part. A lower part is limited only
        // when every part above it also matches the same bound.
        boolean startYear = year == startTime.get(Calendar.YEAR);
        boolean endYear = year == endTime.get(Calendar.YEAR);
        boolean startMonth = startYear && month == startTime.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endTime.get(Calendar.MONTH) + 1;
        boolean startDay = startMonth && day == startTime.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endTime.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == startTime.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == endTime.get(Calendar.HOUR_OF_DAY);

        // Example: start 2020-03-15 08:30, end 2025-06-10 18:00 and selection 2020-03-15 09:10
        // give months 3 to 12, days 15 to 31, hours 8 to 23 and minutes 0 to 59. The minutes are
        // not limited because hour 9 is past the start hour.
        setRange(year_pv, startTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR), year);
        setRange(month_pv, startYear ? startTime.get(Calendar.MONTH) + 1 : 1,
                endYear ? endTime.get(Calendar.MONTH) + 1 : 12, month);
        // Outside the end month, the day range runs to the length of the selected month.
        setRange(day_pv, startMonth ? startTime.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endTime.get(Calendar.DAY_OF_MONTH) : selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hour_pv, startDay ? startTime.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endTime.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minute_pv, startHour ? startTime.get(Calendar.MINUTE) : 0,
                endHour ? endTime.get(Calendar.MINUTE) : 59, selectedTime.get(Calendar.MINUTE));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // The old range may not contain the new minimum, so it is widened first.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // setValue does not fire the value change listener, so a refresh started from inside that
        // listener does not call select again.
        picker.setValue(value);
        // Changing the range resets wrapping, so the loop setting is applied last.
        picker.setWrapSelectorWheel(isLoop);
    }
}
