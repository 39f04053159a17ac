/* Stand-in for Android-PickerView (not served by a registry): a dialog with a DatePicker and/or TimePicker per the type flags; OK hands the Date to the listener. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final String title;
    private final boolean[] type;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, String title, boolean[] type, OnTimeSelectListener listener) {
        this.context = context;
        this.title = title;
        this.type = type;
        this.listener = listener;
    }

    public void show() {
        final LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        if (type[0] || type[1] || type[2]) box.addView(date);
        if (type[3] || type[4]) box.addView(time);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    // Seconds are always 0 and type[5] is not read here; the library's picker
                    // shows a seconds wheel for that flag and returns the picked second.
                    c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                            type[3] ? time.getHour() : 0, type[4] ? time.getMinute() : 0, 0);
                    listener.onTimeSelect(c.getTime(), box);
                })
                .show();
    }
}
