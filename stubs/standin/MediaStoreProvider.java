/* Stand-in for the device's media store (MediaStore video table), which Robolectric does not have:
 * a ContentProvider over an in-memory SQLite table with the video columns the app queries,
 * filled from real files on disk by addVideos(). Register with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * Answers every uri from the same single video table. The device media store picks a table for
 * each uri it is given. Rows come only from addVideos. durationOf reads only MP4/3GP moov/mvhd
 * boxes, so mkv and webm files are stored with duration 0, where the media store would record
 * their real length.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " _display_name TEXT, mime_type TEXT, duration INTEGER, _size INTEGER, album TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    /** Walks folder recursively and adds one row per video file (3gp, mkv, mp4, webm). */
    public void addVideos(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) { addVideos(f); continue; }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0) continue;
            String mime = mimeOf(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mime == null) continue;
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", name);
            v.put("title", name.substring(0, dot));
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("album", f.getAbsoluteFile().getParentFile().getName());
            v.put("duration", durationOf(f));
            db.insert(TABLE, null, v);
        }
    }

    private static String mimeOf(String ext) {
        switch (ext) {
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            default: return null;
        }
    }

    /** Duration in ms from the MP4/3GP moov/mvhd box; 0 when there is none. */
    public static long durationOf(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            if (moov == null) return 0;
            long[] mvhd = findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd == null) return 0;
            in.seek(mvhd[0]);
            int version = in.readUnsignedByte();
            in.skipBytes(3); // flags
            long timescale, duration;
            if (version == 1) {
                in.skipBytes(16); // creation + modification time
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readLong();
            } else {
                in.skipBytes(8);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readInt() & 0xFFFFFFFFL;
            }
            if (timescale == 0 || duration < 0) return 0;
            return duration / timescale * 1000 + duration % timescale * 1000 / timescale;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Scans the boxes in [start, end) for type; returns {payloadStart, boxEnd} or null. */
    private static long[] findBox(RandomAccessFile in, long start, long end, String type) throws IOException {
        long pos = start;
        byte[] t = new byte[4];
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            in.readFully(t);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) return null;
            if (new String(t, "ISO-8859-1").equals(type)) return new long[]{pos + header, pos + size};
            pos += size;
        }
        return null;
    }
}
