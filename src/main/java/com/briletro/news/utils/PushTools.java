/*
 * Saves and lists push messages in the push table through the DbPush helper. Each call opens the
 * database, performs one operation and closes it again, so no connection is held between calls.
 */
package com.briletro.news.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通知的数据库操作（push.db）
 */
public class PushTools {
    private DbPush dbPush;

    public PushTools(Context context) {
        dbPush = new DbPush(context);
    }

    /**
     * 保存一条推送
     */
    public long add(Push push) {
        SQLiteDatabase db = dbPush.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imageUrl", push.getImageUrl());
        values.put("title", push.getTitle());
        values.put("content", push.getContent());
        values.put("time", push.getTime());
        values.put("htmlPath", push.getHtmlPath());
        // id is left out, so the database assigns it; insert returns that row id, or -1 on
        // failure.
        long id = db.insert("push", null, values);
        db.close();
        return id;
    }

    /**
     * 所有推送，最新的在前
     */
    public List<Push> findAll() {
        List<Push> list = new ArrayList<>();
        SQLiteDatabase db = dbPush.getReadableDatabase();
        // Null columns selects all of them; with no rows the loop body never runs and an empty
        // list is returned.
        Cursor cursor = db.query("push", null, null, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            Push push = new Push();
            // Each column's index is looked up by its name, so the code does not depend on the
            // table's column order.
            push.setId(cursor.getInt(cursor.getColumnIndex("id")));
            push.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            push.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            push.setContent(cursor.getString(cursor.getColumnIndex("content")));
            push.setTime(cursor.getString(cursor.getColumnIndex("time")));
            push.setHtmlPath(cursor.getString(cursor.getColumnIndex("htmlPath")));
            list.add(push);
        }
        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
        return list;
    }
}
