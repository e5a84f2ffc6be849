package com.velvevia.money.retailer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The gallery's side of a picked image in the money tests: a content provider that tells the type and
 * name of a picked image/png document, whose content (the app's own checked.png) open() gives, as the
 * gallery's provider serves a picked photo.
 */
public class PickedImages extends ContentProvider {

    static final String AUTHORITY = "com.velvevia.money.test.images";
    static final Uri IMAGE = Uri.parse("content://" + AUTHORITY + "/receipt.png");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /** The picked image's bytes, for the content resolver to hand out. */
    static InputStream open() {
        try {
            return new FileInputStream("src/main/res/drawable/checked.png");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
