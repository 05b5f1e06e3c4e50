/*
 * Binds one or two EditText fields to platform date and time picker dialogs that edit a single
 * shared Calendar, which is kept in the time zone TimestampFormatter supplies. Tapping the date
 * field opens the date dialog and tapping the time field opens the time dialog. Each pick writes
 * into the Calendar and rewrites the text of both fields. setDate seeds the Calendar and the
 * fields, and getDate reads the current value back. The date-only factory passes no time field, so
 * the time half is skipped everywhere.
 */
package io.cytenix.akolyt.profile;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.TimestampFormatter;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker {

    private final Context context;
    private final Calendar calendar;
    private final EditText dateField;
    private final EditText timeField;

    public static DateTimePicker createForDate(Context context, EditText dateField) {
        return new DateTimePicker(context, dateField, null);
    }

    public static DateTimePicker createForDateTime(Context context, EditText dateField,
              EditText timeField) {
        return new DateTimePicker(context, dateField, timeField);
    }

    /**
     * The fields stay blank until setDate or a pick runs, because the constructor only wires click
     * listeners and never calls updateFields.
     */
    private DateTimePicker(Context context, EditText dateField, EditText timeField) {
        this.context = context;
        calendar = Calendar.getInstance(TimestampFormatter.getTimeZone(context));
        this.dateField = dateField;
        this.timeField = timeField;
        if (this.dateField != null) {
            this.dateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showDatePicker();
                }
            });
        }
        if (this.timeField != null) {
            this.timeField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showTimePicker();
                }
            });
        }
    }

    public void setDate(Date date) {
        calendar.setTime(date);
        updateFields();
    }

    public Date getDate() {
        return calendar.getTime();
    }

    private void updateFields() {
        if (dateField != null) {
            DateFormatter formatter = new DateFormatter(context.getResources());
            dateField.setText(formatter.formatDate(calendar.getTime()));
        }
        if (timeField != null) {
            String timeFormat = TimestampFormatter.formatTime(context, calendar.getTime());
            timeField.setText(timeFormat);
        }
    }

    private void showDatePicker() {
        DatePickerDialog pickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new PickerListener(), calendar.get(Calendar.YEAR),
                  calendar.get(Calendar.MONTH),
                  calendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable day is now, as seen by a default-zone Calendar rather than the
        // picker's own zone, so future dates cannot be picked.
        pickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        pickerDialog.show();
    }

    private void showTimePicker() {
        TimePickerDialog pickerDialog = new TimePickerDialog(context, R.style.DialogTheme, new PickerListener(), calendar.get(Calendar.HOUR_OF_DAY),
                  calendar.get(Calendar.MINUTE), true);
        pickerDialog.show();
    }

    private class PickerListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
            // Only year, month and day change, so the hour and minute already in the Calendar
            // survive. The month arrives zero-based from the dialog, matching Calendar.MONTH.
            calendar.set(year, month, dayOfMonth);
            updateFields();
        }

        @Override
        public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
            // Re-sets the current date with the new hour and minute. Picking 14:05 on a stored 3
            // March 09:30 gives 3 March 14:05, and the seconds are left as they were.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay,
                      minute);
            updateFields();
        }
    }
}
