/*
 * Stores saved login accounts, as username and password, in the userlogin table of userlogin.db
 * through one process-wide instance. Each method opens the database from the helper, runs a single
 * statement, and closes the cursor and database before returning, so no connection is held between
 * calls. Reads walk the cursor from its last row to its first, so the row the query returns last
 * comes first.
 */
package com.game.sdk.a.userlogin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.UserLoginDbHelper;
import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginDao {
	private UserLoginDbHelper dbHelper = null;
	private static UserLoginDao instance = null;

	private UserLoginDao(Context context) {
		dbHelper = new UserLoginDbHelper(context, "userlogin.db", null, 1);
	}

	/**
	 * Only the context from the first call reaches the helper; ctx on later calls is ignored.
	 */
	public static UserLoginDao getInstance(Context ctx) {
		if (null == instance) {
			instance = new UserLoginDao(ctx);
		}
		return instance;
	}

	/**
	 * Returns null if the database did not open; otherwise returns a list that may be empty. Rows
	 * A, B, C come back as C, B, A.
	 */
	public List<UserInfo> getAllUsers() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<UserInfo> userlist = null;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from userlogin", null);
			userlist = new ArrayList<UserInfo>();
			UserInfo user = null;
			try {
				// moveToLast fails on an empty table, and the moveToPrevious loop below then finds
				// nothing, giving an empty list. After a success, the loop continues backward from
				// the last row.
				if (cursor.moveToLast()) {
					user = new UserInfo();
					String username = cursor.getString(cursor
							.getColumnIndex("username"));
					String password = cursor.getString(cursor
							.getColumnIndex("password"));
					user.username = username;
					user.password = password;
					userlist.add(user);
					user = null;
				}
			} catch (Exception e) {
			}
			while (cursor.moveToPrevious()) {
				user = new UserInfo();
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String password = cursor.getString(cursor
						.getColumnIndex("password"));
				user.username = username;
				user.password = password;
				userlist.add(user);
				user = null;
			}
			cursor.close();
			cursor = null;
		}
		db.close();
		db = null;
		return userlist;
	}

	/**
	 * Inserts without checking existing rows, so the same username can be stored twice unless
	 * hasUser or deleteUser is called first.
	 */
	public void addUser(String username, String password) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("insert into userlogin(username,password) values(?,?)",
					new Object[] { username, password });
		}
		db.close();
		db = null;
	}

	/**
	 * True when at least one row's username matches exactly.
	 */
	public boolean hasUser(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean has = false;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select * from userlogin where username=?",
					new String[] { username });
			if (cursor.moveToNext()) {
				has = true;
			}
			cursor.close();
			cursor = null;
		}
		db.close();
		db = null;
		return has;
	}

	/**
	 * Removes every row with this username, including duplicates.
	 */
	public void deleteUser(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from userlogin where username=?",
					new String[] { username });
		}
		db.close();
		db = null;
	}

	/**
	 * Never returns null; when the table is empty or the database did not open, the returned
	 * object keeps its default fields.
	 */
	public UserInfo getLastUser() {
		UserInfo user = new UserInfo();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from  userlogin", null);
			if (cursor.moveToLast()) {
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String password = cursor.getString(cursor
						.getColumnIndex("password"));
				user.username = username;
				user.password = password;
			}
			cursor.close();
			cursor = null;
		}
		db.close();
		db = null;
		return user;
	}
}
