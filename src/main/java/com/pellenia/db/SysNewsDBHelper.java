package com.pellenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellenia.bean.SysNews;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

/**
 * Singleton helper for per-user system news. State 0 marks a row as unread: insertSysNews always
 * stores 0, and getCountUnRead counts those rows.
 */
public class SysNewsDBHelper extends SQLiteOpenHelper {

	/**
	 * Attributes
	 */
	public static final int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "SYS_NEWS_DB3";
	private static SysNewsDBHelper instance;
	
	public static final String DATABASE_TABLE = "sys_news_table";
	private final String CREATE_TABLE = "create table if not exists " 
			+DATABASE_TABLE+
			"(id integer primary key autoincrement ," +
			"state integer," +
			"newid text  null," +
			"userid text  null," +
			"title text  null," +
			"content text  null," +
			"bak1 text  null," +
			"bak2 text  null," +
			"bak3 text  null," +
			"bak4 text  null," +
			"bak5 text  null," +
			"bak6 text  null," +
			"bak7 text  null)";
	
	/**
	 * The read and write openers use separate monitors. Each covers only the open call, not the
	 * work done on the returned database.
	 */
	private static byte[] lock = new byte[1]; 
	private static byte[] writeLock = new byte[1]; 
	
	/**
	 * Accessors
	 */
	public static SysNewsDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SysNewsDBHelper(context);
		}
		return instance;
	}
	
	private SysNewsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		SQLiteDatabase db = getReadDatabase();
		doOnCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created in doOnCreate
	}
	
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
	public void doOnCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored news is dropped on a version change. onCreate is empty, so the table is
		// recreated by doOnCreate, which the constructor runs after the open that triggered the
		// upgrade.
		String sql = " DROP TABLE IF EXISTS " + DATABASE_TABLE;
		
		db.execSQL(sql);
		onCreate(db);
	}
	
	
	/**
	 * Pages by id, newest first, up to ten rows at a time. Pass 0 for the first page, then the
	 * smallest id already shown to get the next page. Returns an empty list if the database cannot
	 * be opened.
	 */
	public synchronized ArrayList<SysNews> getSysNewsList(String userId,int indexId) {
		ArrayList<SysNews> lists = new ArrayList<SysNews>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadDatabase();
			if (indexId == 0) {
				// The limit "0,10" means offset 0 and count 10.
				cursor = db.query(DATABASE_TABLE, null, "userid=?", new String[]{userId}, null, null, "id desc","0,10");
			} else {
				// Next-page step: with indexId 41, rows with ids 40 down to 31 for this user come
				// back. Grouping by the unique id merges no rows.
				cursor = db.query(DATABASE_TABLE, null, "id <? and userid=?", new String[]{indexId+"",userId}, "id", null, "id desc","0,10");
			}
			
			while(cursor.moveToNext()) {
				int idColumnIndex = cursor.getColumnIndex("id");
				int id = cursor.getInt(idColumnIndex);
				
				int stateColumnIndex = cursor.getColumnIndex("state");
				int state = cursor.getInt(stateColumnIndex);
				
				int titleColumnIndex = cursor.getColumnIndex("title");
				String title = cursor.getString(titleColumnIndex);
			
				int contentColumnIndex = cursor.getColumnIndex("content");
				String content = cursor.getString(contentColumnIndex);
	
				SysNews sysNews = new SysNews();
				sysNews.id = id;
				sysNews.title = title;
				sysNews.content = content;
				sysNews.state = state;
				lists.add(sysNews);
				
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
		return lists;
	}
	
	public synchronized int getCountAll() {
		int count = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadDatabase();
			// Counts by fetching every row of the current user. The result stays 0 if the database
			// cannot be opened.
			cursor = db.query(DATABASE_TABLE, null, "userid=?", new String[]{BootApp.getCurUserId()}, null, null, null);
			
			count = cursor.getCount();
			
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
		return count;
	}
	

	public synchronized int getCountUnRead() {
		int count = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadDatabase();
			cursor = db.query(DATABASE_TABLE, null, "state = ? and userid=?", new String[]{"0",BootApp.getCurUserId()}, null, null, null);
			
			count = cursor.getCount();
			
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
		return count;
	}
	
	public synchronized void delete() {
		SQLiteDatabase db = null;
		try {
			db = getWriteDatabase();
			db.delete(DATABASE_TABLE, null, null);		
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	public synchronized void deleteById(int id) {
		SQLiteDatabase db = null;
		try {
			db = getWriteDatabase();
			// The id is bound as a string. SQLite converts it for comparison because the id column
			// has integer affinity.
			db.delete(DATABASE_TABLE, "id = ?", new String[]{id+""});	
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every new row starts unread with state 0, and its id comes from autoincrement.
	 */
	public synchronized void insertSysNews(String userId,String newid,String title,String content) {
		SQLiteDatabase db = getWriteDatabase();
		try {
			ContentValues args = new ContentValues();
			args.put("title", title);
			args.put("newid", newid);
			args.put("state", 0);
			args.put("content", content);
			args.put("userid", userId);
			db.insert(DATABASE_TABLE, null, args);		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the state of one row. An id with no matching row updates nothing.
	 */
	public synchronized void updateSysnews(int id,int state) {
		SQLiteDatabase db = getWriteDatabase();;
		try {
			ContentValues args = new ContentValues();
			args.put("state", state);
			db.update(DATABASE_TABLE, args, "id = ?",new String[]{id+""});
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
