package com.tormevex.readfollow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormevex.base.ETMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow-reads each user has read on this device, in a local SQLite database: one row a user
 * and follow-read, the item kept as JSON; a new reading of an item makes it the newest.
 */
public class FollowReadHSQLDataMan {
    private static FollowReadHSQLDataMan dbDataManager;

    public static synchronized FollowReadHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new FollowReadHSQLDataMan();
        }
        return dbDataManager;
    }

    private FollowReadHSQLDataMan() {
    }

    private static SQLiteDatabase open() {
        SQLiteDatabase db = ETMan.getManager().getContext().openOrCreateDatabase("followread.db", Context.MODE_PRIVATE, null);
        // The table is created on every open, so the first save or list on a new install works.
        // The key allows one row per user and follow-read.
        db.execSQL("CREATE TABLE IF NOT EXISTS my_followread (user_id TEXT, id INTEGER, data TEXT, PRIMARY KEY (user_id, id))");
        return db;
    }

    /**
     * Saves and lists share this lock, so a database open in one is never closed under the other.
     */
    public synchronized void saveFollowRead(String userId, FollowRead read) {
        SQLiteDatabase db = open();
        try {
            // REPLACE deletes the old row and inserts a new one, so the rowid orders by last reading
            db.execSQL("INSERT OR REPLACE INTO my_followread (user_id, id, data) VALUES (?, ?, ?)",
                    new Object[]{userId, read.getId(), ETMan.getManager().getGson().toJson(read)});
        } finally {
            db.close();
        }
    }

    /** The user's follow-reads, newest reading first, size of them from position from. */
    public synchronized List<FollowRead> listFollowReads(String userId, int from, int size) {
        // For example, from 20 and size 10 give the 21st to 30th newest. Absent users give an
        // empty list.
        List<FollowRead> reads = new ArrayList<FollowRead>();
        SQLiteDatabase db = open();
        try {
            Cursor c = db.rawQuery("SELECT data FROM my_followread WHERE user_id = ? ORDER BY rowid DESC LIMIT ? OFFSET ?",
                    new String[]{userId, String.valueOf(size), String.valueOf(from)});
            while (c.moveToNext()) {
                reads.add(ETMan.getManager().getGson().fromJson(c.getString(0), FollowRead.class));
            }
            c.close();
        } finally {
            db.close();
        }
        return reads;
    }
}
