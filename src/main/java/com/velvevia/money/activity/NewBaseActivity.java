/*
 * Base screen that each activity here extends. In onCreate it sets the toolbar, keeps the soft
 * keyboard hidden, opens the "MyPrefs" preferences, copies the stored profile from DBHandler into
 * public user fields and prepares a wait dialog for subclasses. It also offers date helpers that
 * write to a TextView and to static date fields, and it closes the screen when the toolbar home
 * button is pressed.
 */
package com.velvevia.money.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvevia.money.R;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.models.ProfileModel;
import com.velvevia.money.utils.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewBaseActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static, so every activity's onCreate reassigns the same reference.
     */
    public static SharedPreferences sharedPref;


    private Calendar calendar;
    private String parsedDate;
    public String userName, userToken, userId, userMobile, userType;

    public Dialog fullDialog;

    /**
     * Static fields shared by all instances; getDate and getInitiateCalenderDate overwrite them
     * before reading.
     */
    public static int mYear, mMonth, mDay, mrYear, mrMonth, mrDay, mHour, mMinute;

    /**
     * Opens a picker at today's date. After a pick it stores the chosen year, one-based month and
     * day, sets parsedDate, and shows the date without zero padding; month index 2 and day 5 are
     * shown as month 3 and day 5.
     */
    public void getDate(final TextView textView) {
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // DatePicker months are zero-based, hence the +1 before parsing the yyyy-MM-dd
                    // text.
                    date = formatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    formatter.parse(mYear + "-" + mMonth + "-" + mDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The date is written as dd-MM-yyyy and parsed back, so parsedDate ends up in
                // yyyy-MM-dd form.
                SimpleDateFormat dayFirstFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dayFirstText = dayFirstFormat.format(date);

                Date reparsedDate = null;
                try {
                    reparsedDate = new SimpleDateFormat("dd-MM-yyyy").parse(dayFirstText);
                    SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    parsedDate = isoFormatter.format(reparsedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mYear = year;
                // mMonth is one-based after a pick, while the picker constructor below receives
                // the zero-based month read from Calendar.
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;

                textView.setText(mYear + "/" + mMonth + "/" + mDay);

            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    /**
     * Shows the date one month ahead as dd/MM/yyyy, with zero padding. The four branches cover
     * each padding case; month 4 and day 12 give "12/04/" followed by the year.
     */
    public void getInitiateCalenderDate(final TextView textView) {
        calendar = Calendar.getInstance();
        // Calendar.add rolls the year over after December and clamps the day to the last day of a
        // shorter month.
        calendar.add(Calendar.MONTH, 1);
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based; the date shows them one-based.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (mMonth < 10 && mDay < 10) {
            String month = "0" + mMonth;
            String day = "0" + mDay;
            textView.setText(day + "/" + month + "/" + mYear);
        } else if (mMonth >= 10 && mDay >= 10) {

            String month = String.valueOf(mMonth);
            String day = String.valueOf(mDay);
            textView.setText(day + "/" + month + "/" + mYear);
        } else if (mMonth >= 10 && mDay < 10) {
            String month = String.valueOf(mMonth);
            String day = "0" + mDay;
            textView.setText(day + "/" + month + "/" + mYear);
        } else if (mMonth < 10 && mDay >= 10) {
            String month = "0" + mMonth;
            String day = String.valueOf(mDay);
            textView.setText(day + "/" + month + "/" + mYear);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Reopened on each onCreate into the shared static field.
        sharedPref = getApplicationContext().getSharedPreferences(
                MyPREFERENCES, Context.MODE_PRIVATE);
        // get userType
        DBHandler dbHandler = new DBHandler(this);
        // Subclasses and isRetailer rely on these fields.
        ProfileModel profile = dbHandler.getAllData();
        userType = profile.getUserType();
        userId = profile.getUserId();
        userToken = profile.getToken();
        userName = profile.getUserName();
        userMobile = profile.getMobile();

        // Created here so subclasses can show and hide one wait dialog without building their own.
        fullDialog = MyDialog.getFullWaitDialog(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home arrow finishes the screen instead of using parent navigation.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Depends on userType loaded in onCreate; the comparison ignores case.
     */
    public boolean isRetailer() {
        return userType.equalsIgnoreCase("retailer");
    }

    public static SharedPreferences app_data;

    /**
     * Opens the separate "prefName" preferences; app_data is only set after this call.
     */
    public void initializeAppdata() {
        app_data = getSharedPreferences("prefName", Context.MODE_PRIVATE);

    }
}
