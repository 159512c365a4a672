/*
 * Opens the on-device SQLite database push.db at version 1. The first time it is created, it
 * builds a push table with an auto-increment id and text columns for image URL, title, content,
 * time and page path.
 */
package com.briletro.news.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbPush extends SQLiteOpenHelper {

	public DbPush(Context context) {
			// A null cursor factory means queries use the default cursor.
			super(context, DBAPP_NAME, null, DBVERSION);
	}

	/* *********************  SQLiteOpenHelper  ************************ */

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 创建推送表
		db.execSQL("create table push("
				+ "id integer primary key autoincrement," + "imageUrl varchar(225),"
				+ "title   varchar(225)," + "content  varchar(225),"
				+ "time  varchar(225)," + "htmlPath   varchar(225)" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	// ******************** 数据库构造参数 ***********************
	public static final int DBVERSION = 1;// 数据库版本
	public static final String DBAPP_NAME = "push.db";

}
