/*
 * Shows a date picker that opens on today and blocks later dates, then passes the chosen date as
 * text, with the EditText given at creation, to a listener. Build it through newInstance, the only
 * place that sets both fields.
 */
package com.velvevia.money.nepalmoneytransfer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    OnDatePickerListener listener;
    EditText editText;

    public static DatePickerFragment newInstance(EditText editText, OnDatePickerListener listener) {
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.listener = listener;
        dialog.editText = editText;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Caps the selection at the current moment, so no future day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so month
        // index 2 and day 5 give "-3-5" after the year.
        String date = year + "-" + (month + 1) + "-" + day;
        // The listener is null if the fragment was not built by newInstance, and the pick is then
        // dropped.
        if (listener != null) {
            listener.onDatePick(editText, date);
        }
    }

    public interface OnDatePickerListener {
        void onDatePick(EditText editText, String datePick);
    }
}
