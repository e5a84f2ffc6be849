/*
 * Keeps the signed-in user's session profile in a SQLite table of seven TEXT columns through
 * SQLiteOpenHelper. addProfileData writes a ProfileModel by clearing the table and inserting one
 * row in a single transaction. getAllData reads that row back into a fresh ProfileModel, and
 * deleteProfileData empties the table. Every value, including the wallet balance, goes in and
 * comes back out as a string.
 */
package com.velvevia.money.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvevia.money.models.ProfileModel;

/**
 * Local store of the signed-in user's profile: one row in the Profile table.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "velvevia_money.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the stored
     * profile.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PROFILE = "Profile";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_WALLET_BALANCE = "walletBalance";
    private static final String KEY_MOBILE_SESSION_KEY = "mobile_session_key";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so keeping only one row depends on
        // addProfileData deleting before it inserts.
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " ("
                + KEY_USER_NAME + " TEXT, "
                + KEY_TOKEN + " TEXT, "
                + KEY_USER_TYPE + " TEXT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_MOBILE + " TEXT, "
                + KEY_WALLET_BALANCE + " TEXT, "
                + KEY_MOBILE_SESSION_KEY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard the data instead of migrating it, so the user has no stored profile
        // until addProfileData runs again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        onCreate(db);
    }

    /**
     * Stores the profile as the only row: any earlier row is replaced.
     */
    public void addProfileData(ProfileModel profile) {
        SQLiteDatabase db = getWritableDatabase();
        // A null getter result is stored as SQL NULL, and getAllData returns it as null.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_NAME, profile.getUserName());
        values.put(KEY_TOKEN, profile.getToken());
        values.put(KEY_USER_TYPE, profile.getUserType());
        values.put(KEY_USER_ID, profile.getUserId());
        values.put(KEY_MOBILE, profile.getMobile());
        values.put(KEY_WALLET_BALANCE, profile.getWalletBalance());
        values.put(KEY_MOBILE_SESSION_KEY, profile.getMobile_session_key());
        // The delete and insert commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls both back and the previous row stays.
        db.beginTransaction();
        try {
            db.delete(TABLE_PROFILE, null, null);
            db.insert(TABLE_PROFILE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored profile; an empty ProfileModel (all fields null) when nothing is stored. Never null.
     */
    public ProfileModel getAllData() {
        ProfileModel profile = new ProfileModel();
        SQLiteDatabase db = getReadableDatabase();
        // The limit of "1" reads at most one row. try-with-resources closes the cursor even if a
        // column lookup throws.
        try (Cursor cursor = db.query(TABLE_PROFILE, null, null, null, null, null, null, "1")) {
            // On an empty table moveToFirst returns false, so the model keeps all fields null.
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the
                // column, rather than reading a wrong index.
                profile.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_NAME)));
                profile.setToken(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TOKEN)));
                profile.setUserType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_TYPE)));
                profile.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)));
                profile.setMobile(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MOBILE)));
                profile.setWalletBalance(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLET_BALANCE)));
                profile.setMobile_session_key(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MOBILE_SESSION_KEY)));
            }
        }
        return profile;
    }

    /**
     * Removes the stored profile.
     */
    public void deleteProfileData() {
        // A single delete statement needs no explicit transaction. After it, getAllData returns
        // the empty model.
        getWritableDatabase().delete(TABLE_PROFILE, null, null);
    }
}
