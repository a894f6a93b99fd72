package app.net.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database: one SQLite table of download rows (FlagListener), keyed by download id.
 */
public class AgeSelectDialog extends SQLiteOpenHelper {

    private static final String TABLE = "download";

    public AgeSelectDialog(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, total_size INTEGER, completed_size INTEGER,"
                + " url TEXT, save_dir TEXT, file_name TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row of this id, or null. */
    public synchronized FlagListener findById(String id) {
        try (Cursor c = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new FlagListener(c.getString(c.getColumnIndexOrThrow("id")),
                    c.getLong(c.getColumnIndexOrThrow("total_size")),
                    c.getLong(c.getColumnIndexOrThrow("completed_size")),
                    c.getString(c.getColumnIndexOrThrow("url")),
                    c.getString(c.getColumnIndexOrThrow("save_dir")),
                    c.getString(c.getColumnIndexOrThrow("file_name")),
                    c.getInt(c.getColumnIndexOrThrow("status")));
        }
    }

    /** Inserts the row, or replaces the row of the same id. */
    public synchronized void update(FlagListener entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getDownloadId());
        values.put("total_size", entity.getTotalSize());
        values.put("completed_size", entity.getCompletedSize());
        values.put("url", entity.getUrl());
        values.put("save_dir", entity.getSaveDirPath());
        values.put("file_name", entity.getFileName());
        values.put("status", entity.getDownloadStatus());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
