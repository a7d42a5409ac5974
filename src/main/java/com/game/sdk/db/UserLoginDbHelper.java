/*
 * SQLite helper for a table of account names and passwords keyed by an autoincrement id; onCreate
 * creates the table if it is absent, and onUpgrade leaves the schema unchanged across versions.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 保存登录过的账号
 */
public class UserLoginDbHelper extends SQLiteOpenHelper {

    public UserLoginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists userlogin(_id integer primary key autoincrement, username varchar(50), password varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
