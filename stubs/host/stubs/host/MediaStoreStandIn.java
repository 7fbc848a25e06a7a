/*
 * Plain stand-in for the device's media store (authority "media"), for the host only; not part of the
 * app. It keeps one table of the photos and videos written in this run (an in-memory SQLite database),
 * puts each file under the external storage's DCIM or Movies folder, and answers the picture selector's
 * queries on it: a content URI of images, video or files, with or without an id.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_data", "_display_name", "mime_type", "media_type",
            "width", "height", "duration", "_size", "orientation", "relative_path", "bucket_id",
            "bucket_display_name", "date_added", "date_modified", "datetaken", "title");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, media_type INTEGER, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0,"
                + " duration INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0,"
                + " relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, title TEXT)");
        return true;
    }

    /** 1 for images, 3 for video, 0 (any) for the files table. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.contains("images") ? MEDIA_TYPE_IMAGE : path.contains("video") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_NONE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = mediaType(uri);
        ContentValues row = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(key)) row.put(key, values.getAsString(key));
        }
        String dir = row.containsKey("relative_path") ? row.getAsString("relative_path")
                : type == MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DCIM;
        String name = row.containsKey("_display_name") ? row.getAsString("_display_name")
                : System.currentTimeMillis() + (type == MEDIA_TYPE_VIDEO ? ".mp4" : ".png");
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        row.put("_data", new File(folder, name).getPath());
        row.put("_display_name", name);
        row.put("media_type", type);
        if (!row.containsKey("mime_type")) row.put("mime_type", type == MEDIA_TYPE_VIDEO ? "video/mp4" : "image/png");
        row.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        row.put("bucket_display_name", folder.getName());
        row.put("date_added", now);
        row.put("date_modified", now);
        long id = db.insert("files", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The rows a URI names: its media type and its id, if any, and the caller's own selection. */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder("1");
        if (mediaType(uri) != MEDIA_TYPE_NONE) {
            where.append(" AND media_type=?");
            args.add(String.valueOf(mediaType(uri)));
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id=?");
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(')');
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }

    /** The SQL query arguments of a Bundle, its page ("60 offset 120") included. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle query, CancellationSignal signal) {
        Bundle q = query == null ? Bundle.EMPTY : query;
        List<String> args = new ArrayList<>();
        String where = where(uri, q.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                q.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), args);
        String sort = q.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        Matcher page = Pattern.compile("\\s*(\\d+)(\\s+offset\\s+(\\d+))?\\s*", Pattern.CASE_INSENSITIVE)
                .matcher(q.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, ""));
        if (page.matches()) {
            sort = (sort == null ? "_id" : sort) + " LIMIT ? OFFSET ?";
            args.add(page.group(1));
            args.add(page.group(3) == null ? "0" : page.group(3));
        }
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sort);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update("files", values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] {"_data"}, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
