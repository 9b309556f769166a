/*
 * Turns a Uri from a picker into a path the app can read. getPath first sorts the Uri by scheme,
 * then, for document Uris, by the provider's authority, and asks the media store's data column
 * through getDataColumn. A path it finds is returned only if the file can be read. Otherwise
 * copyToCache copies the content into the cache directory and returns the copy's path. No state is
 * kept between calls, and every cursor and stream is closed by try-with-resources.
 */
package com.melriza.ykgjj.Common.Util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths for picked content (gallery, documents, file manager).
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The file path behind a picked Uri: file:// paths as they are; media and document Uris
     * through the media store; when the provider gives no path, a copy in the app's cache under
     * the document's own name. Null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri returns null before any scheme lookup, so callers need no check of their own.
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content, such as http, return null without any attempt to
        // copy.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest", so "primary:Download/a.pdf" splits into
            // "primary" and "Download/a.pdf".
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            // Only the primary volume is mapped to a path. Ids on other volumes leave path null
            // and end in the cache copy.
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(authority)
                    && split.length > 1) {
                Uri contentUri;
                // Any type other than video or audio, images included, is looked up in the image
                // table.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after the colon is the row id, as in "image:42", which selects _id 42.
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id holds the file path itself, so "raw:/sdcard/a.pdf" gives
                // "/sdcard/a.pdf" once the 4-character prefix is cut.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    // A non-numeric id makes parseLong throw. Path then stays null and the cache
                    // copy is used.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        path = null;
                    }
                }
            }
        } else {
            // Content Uris that are not documents are queried directly for their data column.
            path = getDataColumn(context, uri, null, null);
        }
        // A path that is missing or cannot be read falls back to copying the content itself.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the data column of the first row, or null when the cursor is null, the result is
     * empty, the column is absent or the provider throws a RuntimeException.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column},
                selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e("FileUtils", "no data column for " + uri + ": " + e);
        }
        return null;
    }

    /** Copies the content into the cache directory, keeping its display name. */
    private static String copyToCache(Context context, Uri uri) {
        // The copy is named by the provider's display name. If there is none, the Uri's last path
        // segment is used. If there is neither, nothing is copied.
        String name = null;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e("FileUtils", "no display name for " + uri + ": " + e);
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            return null;
        }
        // getName drops any directory parts, so "a/b.jpg" is written as "b.jpg" directly in the
        // cache directory. A later copy with the same name overwrites the earlier one.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("FileUtils", "cannot copy " + uri + ": " + e);
            return null;
        }
    }
}
