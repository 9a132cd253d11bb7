package com.pellenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pellenia.bean.EventLog;
import com.pellenia.bean.StatItem;

import java.util.ArrayList;

/**
 * Singleton helper for the stat_log table. Each public method opens the database, does one
 * operation and closes it again. Failures are printed and swallowed, so callers get an empty list
 * or no stored row instead of an exception.
 */
public class StatDBHelper extends SQLiteOpenHelper {

	/**
	 * Attributes
	 */
	public static final int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "STAT_DB";
	private static StatDBHelper instance;
	
	private static final String DATABASE_TABLE = "stat_log";
	/**
	 * CREATE TABLE IF NOT EXISTS lets this run on every start without harm. The bak1 to bak7
	 * columns are created here but never written or read.
	 */
	private final String CREATE_TABLE = "create table if not exists " 
			+DATABASE_TABLE+
			"(id integer primary key autoincrement ," +
			"os text  null," +
			"osversion text  null," +
			"appkey text  null," +
			"channnelid text  null," +
			"time text  null," +
			"eventid text  null," +
			"subeventid text  null," +
			"bak1 text  null," +
			"bak2 text  null," +
			"bak3 text  null," +
			"bak4 text  null," +
			"bak5 text  null," +
			"bak6 text  null," +
			"bak7 text  null)";
	
	/**
	 * The read and write openers use separate monitors. Each covers only the open call, not the
	 * work done afterwards on the returned database.
	 */
	private static byte[] lock = new byte[1]; 
	private static byte[] writeLock = new byte[1]; 
	
	/**
	 * Accessors
	 */
	public static StatDBHelper getInstance(Context context) {
		// The first context passed is kept for the life of the process, and later contexts are
		// ignored.
		if (instance == null) {
			instance = new StatDBHelper(context);
		}
		return instance;
	}
	
	private StatDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// This open may run the empty onCreate. The table itself is made by doOnCreate right
		// after.
		SQLiteDatabase db = getReadableDatabase();
		doOnCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created in doOnCreate
	}
	
	public void doOnCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	/**
	 * Returns null when opening fails. The caller then throws inside its own try and falls back to
	 * its empty result.
	 */
	private SQLiteDatabase getReadDatabase(){
		synchronized(lock) {
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();
			} catch (Exception e) {
				// returns null when the database cannot be opened
			}
			return db;
		}
	}
	
	private SQLiteDatabase getWriteDatabase(){
		synchronized(writeLock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				// returns null when the database cannot be opened
			}
			return db;
		}
	}
	public synchronized ArrayList<EventLog> getStatList() {
		ArrayList<EventLog> logs = new ArrayList<EventLog>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadDatabase();
			// Returns every row, with no order or limit.
			cursor = db.query(DATABASE_TABLE, null, null, null, null, null, null);
			
			while(cursor.moveToNext()) {
				int appkeyColumnIndex = cursor.getColumnIndex("appkey");
				String appkey = cursor.getString(appkeyColumnIndex);
				
				int eventidColumnIndex = cursor.getColumnIndex("eventid");
				String eventid = cursor.getString(eventidColumnIndex);
				
				int subeventidColumnIndex = cursor.getColumnIndex("subeventid");
				String subeventid = cursor.getString(subeventidColumnIndex);
			
				EventLog eventLog = new EventLog();
				// The appkey column is carried in the appid field of EventLog.
				eventLog.appid = appkey;
				eventLog.eventid = eventid;
				eventLog.subeventid = subeventid;
				Log.e("info", "" + eventid);
				logs.add(eventLog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return logs;
	}
	
	public synchronized void delete() {
		SQLiteDatabase db = null;
		try {
			db = getWriteDatabase();
			// A null where clause removes every row.
			db.delete(DATABASE_TABLE, null, null);	
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Column keys must match CREATE_TABLE exactly, including the spelling channnelid.
	 */
	public synchronized void insert(String os,String osversion, String appkey,String channnelid,String time,String eventid,String subeventid) {
		SQLiteDatabase db = null;
		try {
			db = getWriteDatabase();
			ContentValues args = new ContentValues();
			args.put("os", os);
			args.put("osversion", osversion);
			args.put("appkey", appkey);
			args.put("channnelid", channnelid);
			args.put("time", time);
			args.put("eventid", eventid);
			args.put("subeventid", subeventid);
			db.insert(DATABASE_TABLE, null, args);		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public synchronized void insert( StatItem statItem) {
		SQLiteDatabase db = null;
		try {
			db = getWriteDatabase();
			ContentValues args = new ContentValues();
			args.put("os", statItem.OS);
			args.put("osversion", statItem.OSVersion);
			args.put("appkey", statItem.appkey);
			args.put("channnelid", statItem.channnelId);
			args.put("time", statItem.time);
			args.put("eventid", statItem.eventId);
			args.put("subeventid", statItem.subEventId);
			db.insert(DATABASE_TABLE, null, args);		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
