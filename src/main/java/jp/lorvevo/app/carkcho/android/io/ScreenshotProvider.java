/*
 * Exposes one file, screenshot.jpg in the app's internal files directory, to other apps through a
 * content URI. Only openFile and getType do work; query, insert, delete and update are no-ops
 * returning null or 0.
 */
package jp.lorvevo.app.carkcho.android.io;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * content://jp.lorvevo.app.carkcho.android/screenshot.jpg としてアプリのfilesにあるスクリーンショットを
 * メールアプリに渡す
 */
public class ScreenshotProvider extends ContentProvider {

    private static final String SCREENSHOT = "screenshot.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is checked, so any URI ending in screenshot.jpg maps to the
        // same file, and any other URI fails as not found.
        if (!SCREENSHOT.equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getFilesDir(), SCREENSHOT);
        // The descriptor is always opened read-only, whatever mode the caller passed. A missing
        // file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, including ones that openFile would reject.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
