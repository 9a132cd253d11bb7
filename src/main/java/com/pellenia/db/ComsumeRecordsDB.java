/*
 * Keeps purchase records and disconnection periods ("holes") in a local SQLite database, tagging
 * every inserted row with the phone number held in BootApp.CUR_LOGIN_MSISDN at write time and
 * filtering every query by that same value. Both tables are created in the single-argument
 * constructor, not in the empty onCreate, so they exist only once that constructor has run;
 * getInstance hands out one shared instance built that way. Writes open a writable handle and
 * close it afterwards, while queries map cursor rows into ComsumeRecords or DataHole beans, newest
 * first by their date or start-time column. Every instance method that touches the data is
 * synchronized on that instance.
 */
package com.pellenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellenia.bean.ComsumeRecords;
import com.pellenia.bean.DataHole;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

/**
 * 数据库中的记录
 */
public class ComsumeRecordsDB extends SQLiteOpenHelper {

    private static final String TAG = ComsumeRecordsDB.class.getSimpleName();

    private static final String DATEBASE = "db_records";

    /**
     * Passed to SQLiteOpenHelper; onUpgrade has an empty body, so raising this number runs no
     * schema change.
     */
    private static final int VERSION = 1;

    private static final String COMSUME_RECORDS_TABLE = "comsume_records_table";

    /**
     * ID and MOBILE name columns in both tables; the rest belong to one table each.
     */
    public static String ID = "_id";
    public static String MOBILE = "mobile";
    public static String RECORD_ORDER_ID = "record_order_id";
    public static String RECORD_ITEM_ID = "record_item_id";
    public static String RECORD_ITEM_NAME = "record_item_name";
    public static String RECORD_ITEM_PRICE = "record_item_price";
    public static String RECORD_ITEM_ICON_PATH = "record_item_icon_path";
    public static String RECORD_ITEM_DATE = "record_item_date";
    public static String RECORD_ITEM_TYPE = "record_item_type";
    /**
     * insertRecord always writes empty strings into both extension columns, and no query here
     * reads them back.
     */
    public static String RECORD_ITEM_EXTENT1 = "record_item_extent1";
    public static String RECORD_ITEM_EXTENT2 = "record_item_extent2";

    public static String HOLE_TABLE = "hole_table";
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";
    /**
     * The column is named record_num and declared text in CREATE_HOLE, yet the hole queries read
     * it with cursor.getInt.
     */
    public static String COUNT = "record_num";

    /**
     * Created lazily by the first getInstance call and reused for the rest of the process.
     */
    private static ComsumeRecordsDB mInstance;

    /**
     * Every data column is text, so dates and prices compare and sort as strings, not numbers; for
     * example "9" sorts after "10" because '9' is greater than '1', which is why the date filters
     * and ordering below depend on how callers format dates.
     */
    private final String CREATE_TABLE = String.format("create table if not exists %s " +
                    "(%s integer primary key autoincrement," +
                    "%s text ," + // 手机号码
                    "%s text ," +// 订单号
                    "%s text ," +// 商品编号
                    "%s text ," +// 商品名称
                    "%s text ," +// 商品价格
                    "%s text ," +// 商品图片路径
                    "%s text ," +// 商品消费时间
                    "%s text ," +// 消费类型
                    "%s text ," +// 扩展字段
                    "%s text )",// 扩展字段
            COMSUME_RECORDS_TABLE, ID, MOBILE, RECORD_ORDER_ID, RECORD_ITEM_ID,
            RECORD_ITEM_NAME, RECORD_ITEM_PRICE, RECORD_ITEM_ICON_PATH, RECORD_ITEM_DATE, RECORD_ITEM_TYPE,
            RECORD_ITEM_EXTENT1, RECORD_ITEM_EXTENT2
    );

    /**
     * The autoincrement _id of this table is what updateDataHone and deleteHole match on.
     */
    private final String CREATE_HOLE = String.format("create table if not exists %s " +
                    "(%s integer primary key autoincrement," +
                    "%s text ," +// 手机号码
                    "%s text ," + // 掉线开始时间
                    "%s text ," +// 断线结束时间
                    "%s text  )", // 消费记录数量
            HOLE_TABLE, ID, MOBILE, START_TIME, END_TIME, COUNT
    );

    /**
     * Opening the database creates the file if needed, and both statements use "if not exists", so
     * building several instances is harmless; because onCreate is empty this is the only place the
     * tables are made, and any failure is only printed, leaving an object whose tables may be
     * missing.
     */
    public ComsumeRecordsDB(Context context) {
        super(context, DATEBASE, null, VERSION);
        try {
            SQLiteDatabase db;
            db = this.getReadableDatabase();
            db.execSQL(CREATE_TABLE);
            db.execSQL(CREATE_HOLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the constructor above, this one runs no CREATE statement, so tables exist only if
     * something else already created them.
     */
    public ComsumeRecordsDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static ComsumeRecordsDB getInstance(Context context){
        if(mInstance == null){
            mInstance = new ComsumeRecordsDB(context);
        }
        return mInstance;
    }

    /**
     * Left empty because table creation happens in the constructor instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * The phone number comes from BootApp at insert time, not from the bean, so the row is later
     * visible only to queries made while the same number is logged in.
     */
    public synchronized void insertRecord(ComsumeRecords comsumeRecords) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ComsumeRecordsDB.MOBILE, BootApp.CUR_LOGIN_MSISDN);
        values.put(ComsumeRecordsDB.RECORD_ORDER_ID, comsumeRecords.orderID);
        values.put(ComsumeRecordsDB.RECORD_ITEM_ID, comsumeRecords.itemID);
        values.put(ComsumeRecordsDB.RECORD_ITEM_NAME, comsumeRecords.itemName);
        values.put(ComsumeRecordsDB.RECORD_ITEM_PRICE, comsumeRecords.itemPrice);
        values.put(ComsumeRecordsDB.RECORD_ITEM_ICON_PATH, comsumeRecords.itemIconPath);
        values.put(ComsumeRecordsDB.RECORD_ITEM_DATE, comsumeRecords.date);
        values.put(ComsumeRecordsDB.RECORD_ITEM_TYPE, comsumeRecords.type);
        values.put(ComsumeRecordsDB.RECORD_ITEM_EXTENT1, "");
        values.put(ComsumeRecordsDB.RECORD_ITEM_EXTENT2, "");
        db.insert(COMSUME_RECORDS_TABLE, null, values);
        // The handle is closed after each write, and the next call reopens it through
        // getWritableDatabase or getReadableDatabase.
        db.close();

    }

    /**
     * Holes are tagged with the current login number the same way as purchase records.
     */
    public synchronized void insertDataHole(DataHole dataHole) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ComsumeRecordsDB.MOBILE, BootApp.CUR_LOGIN_MSISDN);
        values.put(ComsumeRecordsDB.START_TIME, dataHole.startTime);
        values.put(ComsumeRecordsDB.END_TIME, dataHole.endTime);
        values.put(ComsumeRecordsDB.COUNT, dataHole.count);
        db.insert(HOLE_TABLE, null, values);
        db.close();
    }

    /**
     * SQLite's "limit ?,?" takes the offset first and the row count second, which is why offset is
     * bound before limit; with limit 20 and offset 40 the call returns the 41st to 60th newest
     * records of the current login.
     */
    public synchronized ArrayList<ComsumeRecords> queryRecord(int limit, int offset) {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + "order by " + RECORD_ITEM_DATE + " desc  limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(offset), String.valueOf(limit)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        // Each row becomes a new bean; _id, mobile and the extension columns are not copied into
        // it.
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * The date filter here is strict (<), unlike the other date-bounded queries that use <=, so a
     * record dated exactly endDate is excluded; offset arrives as a String and is bound as text in
     * the same offset-then-count order as above.
     */
    public synchronized ArrayList<ComsumeRecords> queryRecord(String endDate, int limit, String offset) {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? and "
                + RECORD_ITEM_DATE + " <? "
                + "order by " + RECORD_ITEM_DATE + " desc  limit ?,?";
        // Bind order must follow the placeholders: number, endDate, offset, limit.
        Cursor cursor = db.rawQuery(sql, new String[]{BootApp.CUR_LOGIN_MSISDN, endDate, String.valueOf(offset), String.valueOf(limit)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * Returns every record of the current login, newest date first, with no paging.
     */
    public synchronized ArrayList<ComsumeRecords> queryAllRecord() {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + "order by " + RECORD_ITEM_DATE + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * Records dated exactly endDate are included because the comparison is <=.
     */
    public synchronized ArrayList<ComsumeRecords> queryAllRecord(String endDate) {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + " and " + RECORD_ITEM_DATE + " <= ? "
                + "order by " + RECORD_ITEM_DATE + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(endDate)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * 查询不晚于指定日期的消费记录，最多返回指定条数
     *
     * @param endDate  截止日期
     * @param pageSize 最多返回的条数
     * @return 按日期倒序排列的消费记录
     */
    public synchronized ArrayList<ComsumeRecords> queryRecords(String endDate, String pageSize) {
        // There is no offset, only a row count taken from pageSize, so the result is always the
        // newest rows at or before endDate; a record dated exactly endDate is returned again if
        // the same endDate is passed twice.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + " and " + RECORD_ITEM_DATE + " <= ? "
                + "order by " + RECORD_ITEM_DATE + " desc limit ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(endDate), String.valueOf(pageSize)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * 查询所有的消费总记录
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 返回消费的总记录
     */
    public synchronized ArrayList<ComsumeRecords> queryAllRecord(String startDate, String endDate) {

        // Both bounds are inclusive, and because the dates are compared as text, a startDate that
        // sorts after endDate yields an empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + " and " + RECORD_ITEM_DATE + " >= ? and " + RECORD_ITEM_DATE + " <= ? "
                + "order by " + RECORD_ITEM_DATE + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(startDate), String.valueOf(endDate)});
        ArrayList<ComsumeRecords> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComsumeRecords records = new ComsumeRecords();
            records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
            records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
            records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
            records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
            records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
            records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
            records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
            list.add(records);
        }
        return list;
    }

    /**
     * 查询所有的断线记录
     *
     * @return 返回所有的断线记录
     */
    public synchronized ArrayList<DataHole> queryDataHoles() {
        // Ordered by start time, newest first, and the same text-ordering rule as the date columns
        // applies.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + HOLE_TABLE + " where " + MOBILE + " = ? "
                + "order by " + START_TIME + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN)});
        ArrayList<DataHole> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            DataHole dataHole = new DataHole();
            // The row id is copied so the bean can later be passed to updateDataHone or
            // deleteHole.
            dataHole.id = cursor.getInt(cursor.getColumnIndex(ID));
            dataHole.startTime = cursor.getString(cursor.getColumnIndex(START_TIME));
            dataHole.endTime = cursor.getString(cursor.getColumnIndex(END_TIME));
            dataHole.count = cursor.getInt(cursor.getColumnIndex(COUNT));
            list.add(dataHole);
        }

        return list;
    }

    /**
     * 查询最后的消费记录，这个查询基于数据是按照日期排序的。
     */
    public synchronized ComsumeRecords queryLatestRecord() {
        // Sorts the whole result but reads only its first row, so the answer is the record whose
        // date text sorts last.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + "order by " + RECORD_ITEM_DATE + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN)});
        // When the current login has no record, null is returned.
        if (!cursor.moveToFirst()) {
            return null;
        }
        ComsumeRecords records = new ComsumeRecords();
        records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
        records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
        records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
        records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
        records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
        records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
        records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
        return records;
    }

    /**
     * 查询最后的消费记录，这个查询基于数据是按照日期排序的。
     * 加一个条件，这个条件必须小于或者等于规定时间
     */
    public synchronized ComsumeRecords queryLatestRecord(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The <= bound keeps a record dated exactly startDate as a candidate for the latest one.
        String sql = "select * from " + COMSUME_RECORDS_TABLE + " where " + ComsumeRecordsDB.MOBILE + " = ? "
                + "and " + RECORD_ITEM_DATE + " <= ? "
                + "order by " + RECORD_ITEM_DATE + " desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(startDate)});
        // As in queryLatestRecord(), null is returned when no record dated at or before startDate
        // exists for the current login.
        if (!cursor.moveToFirst()) {
            return null;
        }
        ComsumeRecords records = new ComsumeRecords();
        records.orderID = cursor.getString(cursor.getColumnIndex(RECORD_ORDER_ID));
        records.itemID = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ID));
        records.itemName = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_NAME));
        records.itemPrice = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_PRICE));
        records.itemIconPath = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_ICON_PATH));
        records.date = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_DATE));
        records.type = cursor.getString(cursor.getColumnIndex(RECORD_ITEM_TYPE));
        return records;
    }

    /**
     * 查询开始时间小于或者等于指定时间的最近一条断线记录
     */
    public synchronized DataHole queryDataHole(String startDate,String endDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only startDate is bound into this query; the matching row with the greatest start time
        // wins because of the descending order.
        String sql = "select * from " + HOLE_TABLE + " where " + MOBILE + " = ? "
                + "and " + START_TIME + " <= ?  "
                + "order by " + START_TIME + " desc ";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(BootApp.CUR_LOGIN_MSISDN), String.valueOf(startDate)});
        // Null is returned when no matching hole exists for the current login. The row read is the one
        // with the greatest start time not after startDate.
        if (!cursor.moveToFirst()) {
            return null;
        }

        // The id is copied so a caller can change this hole with updateDataHone or remove it with
        // deleteHole.
        DataHole dataHole = new DataHole();
        dataHole.id = cursor.getInt(cursor.getColumnIndex(ID));
        dataHole.startTime = cursor.getString(cursor.getColumnIndex(START_TIME));
        dataHole.endTime = cursor.getString(cursor.getColumnIndex(END_TIME));
        dataHole.count = cursor.getInt(cursor.getColumnIndex(COUNT));

        return dataHole;
    }


    /**
     * Matches the row by the bean's id and rewrites its start time, end time and count; the mobile
     * column is left as it was, and an id that matches no row changes nothing.
     */
    public synchronized void updateDataHone(DataHole hole){
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(START_TIME,hole.startTime);
        values.put(END_TIME,hole.endTime);
        values.put(COUNT,hole.count);
        // The id is bound as text through String.valueOf, so the where clause receives it as a
        // string argument.
        db.update(HOLE_TABLE,values,ID + "=?",new String[]{String.valueOf(hole.id)});
        db.close();
    }

    /**
     * Removes the row whose _id equals hole.id; a bean built without reading id from the database
     * would carry its default value instead.
     */
    public synchronized void deleteHole(DataHole hole){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(HOLE_TABLE,ID+"=?", new String[]{String.valueOf(hole.id)});
        db.close();
    }

    /**
     * 查询最新的数据记录的时间，这里的最新数据指的是
     * 插入的数据的最新的时间
     */
    public synchronized String queryLatestRecordDate() {
        // Calling queryLatestRecord from here is fine while already holding the lock, because Java
        // monitors are reentrant; the result is the latest date text, or null when the current
        // login has no records.
        String startTime = null;
        // The date comes from queryLatestRecord(), which returns null when there is no record.
        ComsumeRecords latestRecord = queryLatestRecord();

        if (latestRecord != null) {
            startTime = latestRecord.date;
        }
        return startTime;
    }
}
