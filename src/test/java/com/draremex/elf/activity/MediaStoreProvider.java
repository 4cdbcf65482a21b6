/*
 * Serves the media store authority in tests. insert gives each image a numeric id and a file in
 * the cache, openFile opens that file, query returns its absolute path in the DATA column, and
 * delete drops it from the map. The images map is static, so every instance shares it, and
 * onCreate empties it so that each registration starts with no images.
 */
package com.draremex.elf.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the device's media store, which Robolectric lacks: each inserted image is a file in the
 * app's cache, opened for writing and found again by its _data path.
 */
public class MediaStoreProvider extends ContentProvider {

    static final Map<Long, File> images = new HashMap<>();

    @Override
    public boolean onCreate() {
        images.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids start at 1 and follow the map's size: with two images held, the next insert gets id
        // 3 and the file media3.jpg.
        long id = images.size() + 1;
        images.put(id, new File(getContext().getCacheDir(), "media" + id + ".jpg"));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode string such as "w" into open flags for the file under the uri's
        // id.
        return ParcelFileDescriptor.open(images.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{images.get(ContentUris.parseId(uri)).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports one row updated.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports 1 if the id was held and 0 if it was not.
        return images.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
