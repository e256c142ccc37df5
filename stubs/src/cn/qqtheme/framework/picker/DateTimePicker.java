// Stands in for qqtheme AndroidPicker's DateTimePicker (not served by any registry): a small working
// month/day/hour/minute picker, only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom dialog of number wheels (month, day, hour, minute, as MONTH_DAY with HOUR_24 asks); 确定 hands
 * the picked values to the listener as two-digit texts.
 */
public class DateTimePicker {
    public static final int MONTH_DAY = 2;
    public static final int HOUR_24 = 3;
    private final Activity activity;
    private final NumberPicker month, day, hour, minute;
    private OnMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        month = wheel(1, 12, now.get(Calendar.MONTH) + 1);
        day = wheel(1, 31, now.get(Calendar.DAY_OF_MONTH));
        hour = wheel(0, 23, now.get(Calendar.HOUR_OF_DAY));
        minute = wheel(0, 59, now.get(Calendar.MINUTE));
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        });
        fitDays();
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** Days of the chosen month in the current year. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month.getValue() - 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setSelectedItem(int month, int day, int hour, int minute) {
        this.month.setValue(month);
        fitDays();
        this.day.setValue(day);
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public void setOnDateTimePickListener(OnMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout wheels = new LinearLayout(activity);
        for (NumberPicker p : new NumberPicker[]{month, day, hour, minute}) {
            wheels.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateTimePicked(two(month.getValue()), two(day.getValue()), two(hour.getValue()), two(minute.getValue()));
                }
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnMonthDayTimePickListener {
        void onDateTimePicked(String month, String day, String hour, String minute);
    }
}
