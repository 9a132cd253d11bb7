/*
 * Stores download tasks in one SQLite table, which this helper creates and migrates in its
 * one-argument constructor rather than in onCreate or onUpgrade. Callers get one shared instance
 * through getInstance and add a task with insertTask. They keep its row current with the update
 * methods keyed by task id, read rows back into DownloadTask and DownloadTask.Download objects
 * with the query methods, and remove rows with the delete methods. The insert, query, update,
 * delete and count methods are synchronized on the helper and close the database before returning,
 * so each call reopens it through getReadableDatabase or getWritableDatabase.
 */
package com.pellenia.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.seldenia.logger.Logg;

import java.util.ArrayList;

public class DownloadDB extends SQLiteOpenHelper {

    /**
     * 存储下载条目的id
     */
    public static String ID = "_id";
    /**
     * Column names used by the schema string, the ContentValues keys and the cursor lookups;
     * renaming one changes the column the code looks for in an existing database file.
     */
    public static String TASK_ID = "task_id";
    public static String TASK_STATE = "task_state";
    public static String TASK_VISIBLE = "task_visible";
    public static String FILE_NAME = "file_name";
    public static String FILE_DOWN_URL = "file_down_url";
    public static String FILE_LENGTH = "file_length";
    public static String FILE_DOWNLOADED_LENGTH = "file_downloaded_length";
    public static String FILE_SAVE_PATH = "file_save_path";
    public static String FILE_TMP_SAVE_PATH = "file_tmp_save_path";
    public static String FILE_PACKAGE_NAME = "file_package_name";
    public static String BIND_RAW_DATA = "bind_raw_data";
    public static String TASK_CREATE_TIME = "task_create_time";
    /**
     * Not part of CREATE_TABLE; the constructor adds it with ALTER TABLE when it is missing, with
     * no declared type, so the column takes whatever value is stored.
     */
    public static String FILE_TRANSACTIONID = "file_transactionid";

    private static final String TAG = "DownloadDB";
    /**
     * SQLiteOpenHelper keeps this number in the database file, and opening a file with a lower
     * number calls onUpgrade, which here only logs because the constructor makes the schema
     * change.
     */
    private static final int VERSION = 2;
    private static final String DOWNLOAD_TASK_TABLE = "download_task_table";
    private static final String DATEBASE = "db_download";

    /**
     * Creates the table only if it is absent. It has thirteen columns: the autoincrement _id;
     * not-null task id, state, visibility, name, URL, length, progress and both path columns;
     * nullable package name and raw data; and the creation time, declared double and filled with
     * the millisecond value from insertTask.
     */
    private final String CREATE_TABLE = String.format(
            "create table if not exists %s " +
                "(%s integer primary key autoincrement," +
                "%s text not null," +
                "%s integer not null," + 
                "%s integer not null," + 
                "%s text not null," +
                "%s text not null," +
                "%s integer not null," +
                "%s integer not null," +
                "%s text not null," +
                "%s text not null," + 
                "%s text," + 
                "%s text," + 
                "%s double not null" + 
            ")", DOWNLOAD_TASK_TABLE, 
            ID, TASK_ID, TASK_STATE, TASK_VISIBLE, FILE_NAME, FILE_DOWN_URL, 
            FILE_LENGTH, FILE_DOWNLOADED_LENGTH, FILE_SAVE_PATH, FILE_TMP_SAVE_PATH, 
            FILE_PACKAGE_NAME, BIND_RAW_DATA, TASK_CREATE_TIME);

    /**
     * Set on the first getInstance call and reused afterwards, so a Context passed on later calls
     * is not used.
     */
    private static DownloadDB mInstance;

    /**
     * Passes straight through to SQLiteOpenHelper; unlike the one-argument constructor, it neither
     * creates the table nor adds the transaction id column.
     */
    public DownloadDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
	public DownloadDB(Context context){
		super(context, DATEBASE, null, VERSION);
		
		// Opening here runs onCreate or onUpgrade when needed, and both leave the schema alone, so
		// on a fresh install the next statement is what creates the table.
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(CREATE_TABLE);
		
		Logg.i(TAG, " DownloadDb get Column 001 Count :" + isExistColumnByName(""));
		// older databases lack the transaction id column
		if (!isExistColumnByName(FILE_TRANSACTIONID)) {
			// Runs at most once per database file, because after ALTER TABLE SQLite rewrites the
			// CREATE statement kept in sqlite_master to include the new column, so the next check
			// finds it.
			db.execSQL("ALTER TABLE " + DOWNLOAD_TASK_TABLE + " ADD COLUMN " + FILE_TRANSACTIONID);
		}
		Logg.i(TAG, " DownloadDb get Column 002 Count :" + isExistColumnByName(""));
	}

    /**
     * Lazily creates the single shared helper; all callers then go through the synchronized
     * methods of this one object.
     */
    public static DownloadDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDB(context);
        }
        return mInstance;
    }

    /**
     * Left empty because the constructor runs CREATE TABLE IF NOT EXISTS every time it is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logg.e(TAG, "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);
    }
/**
 * Adds a new row from the task and its bound Download, stamping TASK_CREATE_TIME with the current
 * milliseconds, which the ordered query sorts by. A second insert with the same task id adds
 * another row, and the id-keyed updates and deletes then touch both. A null value for a not-null
 * column, such as the file name, makes SQLiteDatabase.insert return -1 instead of throwing.
 */
public synchronized void insertTask(DownloadTask task) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TASK_ID, task.getId());
        values.put(TASK_STATE, task.getDownloadState());
        values.put(TASK_VISIBLE, task.getDisplayVisible());

        DownloadTask.Download d = task.getBindDownload();
        values.put(FILE_NAME, d.fileName);
        values.put(FILE_DOWN_URL, d.downUrl);
        values.put(FILE_LENGTH, d.fileLength);
        values.put(FILE_DOWNLOADED_LENGTH, d.fileDownloadedLengh);
        values.put(FILE_SAVE_PATH, d.savePath);
        values.put(FILE_TMP_SAVE_PATH, d.tmpSavePath);
        values.put(FILE_PACKAGE_NAME, d.packageName);
        values.put(BIND_RAW_DATA, d.bindRawData);
        values.put(TASK_CREATE_TIME, System.currentTimeMillis());
        values.put(FILE_TRANSACTIONID, d.transactionID);
        db.insert(DOWNLOAD_TASK_TABLE, null, values);

        db.close();

    }

    /**
     * Returns every row whose TASK_STATE equals state, in no stated order, and an empty list when
     * none match. The state goes in as text, and the column's integer affinity makes "3" compare
     * equal to 3. The package name column is not copied into the result.
     */
    public synchronized ArrayList<DownloadTask> querySpecifiedStateTask(int state) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query(
                DOWNLOAD_TASK_TABLE, 
                null, 
                TASK_STATE + "=?", 
                new String[]{state + ""}, 
                null, 
                null, 
                null);
        
        ArrayList<DownloadTask> dList = new ArrayList<DownloadTask>();
        while (c != null && c.moveToNext()) {
            DownloadTask t = new DownloadTask();
            t.id = c.getString(c.getColumnIndex(TASK_ID));
            t.state = c.getInt(c.getColumnIndex(TASK_STATE));
            t.displayVisible = c.getInt(c.getColumnIndex(TASK_VISIBLE));
            DownloadTask.Download d = new DownloadTask.Download();
            d.fileName = c.getString(c.getColumnIndex(FILE_NAME));
            d.downUrl = c.getString(c.getColumnIndex(FILE_DOWN_URL));
            d.fileLength = c.getInt(c.getColumnIndex(FILE_LENGTH));
            d.fileDownloadedLengh = c.getInt(c.getColumnIndex(FILE_DOWNLOADED_LENGTH));
            d.savePath = c.getString(c.getColumnIndex(FILE_SAVE_PATH));
            d.tmpSavePath = c.getString(c.getColumnIndex(FILE_TMP_SAVE_PATH));
            d.bindRawData = c.getString(c.getColumnIndex(BIND_RAW_DATA));
            d.time = c.getLong(c.getColumnIndex(TASK_CREATE_TIME));
            d.transactionID = c.getString(c.getColumnIndex(FILE_TRANSACTIONID));
            t.download = d;
            dList.add(t);
        }

        c.close();
        db.close();

        return dList;
    }

    /**
     * 
     * @param state
     * @param timeOrder 正序 or 反序 ASC/DESC
     * @return
     */
    public synchronized ArrayList<DownloadTask> querySpecifiedStateTask(int state, String timeOrder) {
        // Maps rows the same way as the one-argument version, but groups them by
        // FILE_PACKAGE_NAME, so SQLite returns one row per package name, with rows lacking a
        // package name forming one group. The groups are sorted by TASK_CREATE_TIME. timeOrder is
        // appended to ORDER BY as text, so it must be ASC or DESC; DESC puts the newest creation
        // time first.
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query(
                DOWNLOAD_TASK_TABLE, 
                null, 
                TASK_STATE + "=?", 
                new String[]{state + ""}, 
                FILE_PACKAGE_NAME, 
                null, 
                TASK_CREATE_TIME + " " + timeOrder);
        
        ArrayList<DownloadTask> dList = new ArrayList<DownloadTask>();
        // Counts rows only for the log line below.
        int index = 0;
        while (c != null && c.moveToNext()) {
        	index ++;
        	Log.e("querySpecifiedStateTask", "Task Index:" + index);
            DownloadTask t = new DownloadTask();
            t.id = c.getString(c.getColumnIndex(TASK_ID));
            t.state = c.getInt(c.getColumnIndex(TASK_STATE));
            t.displayVisible = c.getInt(c.getColumnIndex(TASK_VISIBLE));
            DownloadTask.Download d = new DownloadTask.Download();
            d.fileName = c.getString(c.getColumnIndex(FILE_NAME));
            d.downUrl = c.getString(c.getColumnIndex(FILE_DOWN_URL));
            d.fileLength = c.getInt(c.getColumnIndex(FILE_LENGTH));
            d.fileDownloadedLengh = c.getInt(c.getColumnIndex(FILE_DOWNLOADED_LENGTH));
            d.savePath = c.getString(c.getColumnIndex(FILE_SAVE_PATH));
            d.tmpSavePath = c.getString(c.getColumnIndex(FILE_TMP_SAVE_PATH));
            d.bindRawData = c.getString(c.getColumnIndex(BIND_RAW_DATA));
            d.time = c.getLong(c.getColumnIndex(TASK_CREATE_TIME));
            d.transactionID = c.getString(c.getColumnIndex(FILE_TRANSACTIONID));
            t.download = d;
            dList.add(t);
        }

        c.close();
        db.close();

        return dList;
    }

    /**
     * Matches state and task id together and returns null when no row matches both, or only the
     * first row when several do; a task stored under another state is not found.
     */
    public synchronized DownloadTask queryTask(int state, String tId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query(
                DOWNLOAD_TASK_TABLE, 
                null, 
                TASK_STATE + "=? and " + TASK_ID + "=?", 
                new String[]{state + "", tId}, 
                null, 
                null, 
                null);
        
        DownloadTask t = null;
        if (c != null && c.moveToFirst()) {
            t = new DownloadTask();
            t.id = c.getString(c.getColumnIndex(TASK_ID));
            t.state = c.getInt(c.getColumnIndex(TASK_STATE));
            t.displayVisible = c.getInt(c.getColumnIndex(TASK_VISIBLE));
            DownloadTask.Download d = new DownloadTask.Download();
            d.fileName = c.getString(c.getColumnIndex(FILE_NAME));
            d.downUrl = c.getString(c.getColumnIndex(FILE_DOWN_URL));
            d.fileLength = c.getInt(c.getColumnIndex(FILE_LENGTH));
            d.fileDownloadedLengh = c.getInt(c.getColumnIndex(FILE_DOWNLOADED_LENGTH));
            d.savePath = c.getString(c.getColumnIndex(FILE_SAVE_PATH));
            d.tmpSavePath = c.getString(c.getColumnIndex(FILE_TMP_SAVE_PATH));
            d.bindRawData = c.getString(c.getColumnIndex(BIND_RAW_DATA));
            d.time = c.getLong(c.getColumnIndex(TASK_CREATE_TIME));
            d.transactionID = c.getString(c.getColumnIndex(FILE_TRANSACTIONID));
            t.download = d;
        }
        
        c.close();
        db.close();

        return t;
    }
    
    /**
     * 根据包名查询任务
     * @param packageName
     * @return
     */
    public synchronized DownloadTask queryTask(String packageName) {
    	// Finds a task by package name alone, whatever its state. It is the only query that fills
    	// d.packageName, and it returns null for no match or the first row when several share the
    	// name.
    	SQLiteDatabase db = getReadableDatabase();

    	Cursor c = db.query(
    			DOWNLOAD_TASK_TABLE, 
    			null, 
    			FILE_PACKAGE_NAME + "=?", 
    			new String[]{packageName}, 
    			null, 
    			null, 
    			null);

    	DownloadTask t = null;
    	if (c != null && c.moveToFirst()) {
    		t = new DownloadTask();
    		t.id = c.getString(c.getColumnIndex(TASK_ID));
    		t.state = c.getInt(c.getColumnIndex(TASK_STATE));
    		t.displayVisible = c.getInt(c.getColumnIndex(TASK_VISIBLE));
    		DownloadTask.Download d = new DownloadTask.Download();
    		d.fileName = c.getString(c.getColumnIndex(FILE_NAME));
    		d.downUrl = c.getString(c.getColumnIndex(FILE_DOWN_URL));
    		d.fileLength = c.getInt(c.getColumnIndex(FILE_LENGTH));
    		d.fileDownloadedLengh = c.getInt(c.getColumnIndex(FILE_DOWNLOADED_LENGTH));
    		d.savePath = c.getString(c.getColumnIndex(FILE_SAVE_PATH));
    		d.tmpSavePath = c.getString(c.getColumnIndex(FILE_TMP_SAVE_PATH));
    		d.bindRawData = c.getString(c.getColumnIndex(BIND_RAW_DATA));
    		d.time = c.getLong(c.getColumnIndex(TASK_CREATE_TIME));
    		d.packageName = c.getString(c.getColumnIndex(FILE_PACKAGE_NAME));
    		d.transactionID = c.getString(c.getColumnIndex(FILE_TRANSACTIONID));
    		t.download = d;
    	}

    	c.close();
    	db.close();

    	return t;
    }

    /**
     * @cn 更新下载状态
     * @param t
     */
    public synchronized void updateDownloadState(DownloadTask t) {
        // Writes only the state, to every row with this task id; if the id is absent, nothing
        // changes and no row is created.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TASK_STATE, t.getDownloadState());
        
        db.update(
                DOWNLOAD_TASK_TABLE, 
                values, 
                TASK_ID + "=?", 
                new String[] {t.getId()});

        db.close();
    }

    /**
     * 更新下载进度 
     * @param t
     */
    public synchronized void updateDownloadProgress(DownloadTask t) {
        // Logs the start time and then the elapsed milliseconds of this single-column write.
        long start = System.currentTimeMillis();
        Logg.i(TAG, "updateDownloadProgress begin:" + start);
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        DownloadTask.Download d = t.getBindDownload();
        // Only the downloaded length is written; the total length is stored separately by
        // updateDownloadFileLength.
        values.put(FILE_DOWNLOADED_LENGTH, d.fileDownloadedLengh);

        db.update(
                DOWNLOAD_TASK_TABLE, 
                values, 
                TASK_ID + "=?", 
                new String[] {t.getId()});

        db.close();
        Logg.i(TAG, "updateDownloadProgress end:" + (System.currentTimeMillis() - start));
    }
     
    /**
     * Stores only the total file length, for the rows of this task id.
     */
    public synchronized void updateDownloadFileLength(DownloadTask t) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        DownloadTask.Download d = t.getBindDownload();
        values.put(FILE_LENGTH, d.fileLength);

        db.update(
                DOWNLOAD_TASK_TABLE, 
                values, 
                TASK_ID + "=?", 
                new String[] {t.getId()});

        db.close();
    }

    /**
     * @cn 更新下载
     * @param t
     */
    public synchronized void updateDownload(DownloadTask t) {
        // Overwrites the task and Download fields in one update, except FILE_PACKAGE_NAME and
        // TASK_CREATE_TIME, which keep their values from insertTask. TASK_ID is rewritten with the
        // same id used in the WHERE clause, so the key is unchanged.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TASK_ID, t.getId());
        values.put(TASK_STATE, t.getDownloadState());
        values.put(TASK_VISIBLE, t.getDisplayVisible());

        DownloadTask.Download d = t.getBindDownload();
        values.put(FILE_NAME, d.fileName);
        values.put(FILE_DOWN_URL, d.downUrl);
        values.put(FILE_LENGTH, d.fileLength);
        values.put(FILE_DOWNLOADED_LENGTH, d.fileDownloadedLengh);
        values.put(FILE_SAVE_PATH, d.savePath);
        values.put(FILE_TMP_SAVE_PATH, d.tmpSavePath);
        values.put(BIND_RAW_DATA, d.bindRawData);
        values.put(FILE_TRANSACTIONID, d.transactionID);
        
        db.update(
                DOWNLOAD_TASK_TABLE, 
                values, 
                TASK_ID + "=?", 
                new String[] {t.getId()});

        db.close();
    }

    /**
     * 删除指定下载
     * 
     * @param t
     */
    public synchronized void deleteTask(DownloadTask t) {
        // Removes every row with this task's id; an absent id deletes nothing.
        SQLiteDatabase db = getWritableDatabase();

        db.delete(
                DOWNLOAD_TASK_TABLE, 
                TASK_ID + "=?", 
                new String[] {t.getId()});

        db.close();

    }
    
    /**
     * 删除指定下载
     * 
     * @param id
     */
    public synchronized void deleteTask(String id) {
        // Same as deleteTask(DownloadTask) but takes the id directly.
        SQLiteDatabase db = getWritableDatabase();

        db.delete(
                DOWNLOAD_TASK_TABLE, 
                TASK_ID + "=?", 
                new String[] {id});

        db.close();

    }
    
    /**
     * 删除所有下载
     */
    public synchronized void deleteAllTask() {
        // A null WHERE clause deletes all rows while keeping the table and its schema.
        SQLiteDatabase db = getWritableDatabase();

        db.delete(
                DOWNLOAD_TASK_TABLE, 
                null, 
                null);

        db.close();

    }


    /**
     * 返回表中的总记录数
     * 
     * @return
     */
    public synchronized long getColumnCount() {
        // Counts rows in the table, not columns; three inserted tasks give 3.
        SQLiteDatabase db = getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(String.format(
                "Select count(*) from %s;", DOWNLOAD_TASK_TABLE));
        long cnt = statement.simpleQueryForLong();
        db.close();
        return cnt;
    }
    
    /**
     * Reports whether columnName appears in the CREATE statement that SQLite keeps in
     * sqlite_master for this table. The check is a substring test on that text from the first
     * matching row, and the result is false when the table does not exist.
     */
    public synchronized boolean isExistColumnByName(String columnName) {
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "sqlite_master", 
                null, 
                " tbl_name = ? ", 
                new String[] {DOWNLOAD_TASK_TABLE}, 
                null, 
                null, 
                null);
		
		boolean exists = false;
		if (cursor != null && cursor.moveToFirst()) {

			// Holds the full CREATE TABLE text, including any columns added later by ALTER TABLE.
			String sql = cursor.getString(cursor.getColumnIndex("sql"));
			Logg.i(TAG, " isExistColumnByName sql:" + sql);
			if (!TextUtils.isEmpty(sql) && sql.contains(DOWNLOAD_TASK_TABLE) && sql.contains(columnName)) {
				exists = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return exists;
	}

}
