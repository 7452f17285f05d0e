/*
 * Turns a picked Uri into a file-system path, checking in this order: a file Uri, an
 * external-storage document, a media document looked up in the video table, and any other content
 * Uri queried for its data column. Null means none of them matched.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtils {

    /** The file path behind a picked Uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // "primary:DCIM/clip.mp4"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // For "primary:DCIM/clip.mp4" the part after the colon is appended to the external
            // storage root, giving <root>/DCIM/clip.mp4; the volume part before the colon is not
            // used.
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "video:42"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's single data column is read; an empty or null cursor gives
                // null.
                return cursor.getString(0);
            }
        }
        return null;
    }
}
