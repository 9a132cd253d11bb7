/*
 * Serves pages of consumption records by merging a local database cache with a remote query
 * endpoint, and also fetches download records. run picks the path by type. For consumption
 * records, getAnalysis looks at the stored records, the stored gaps (data holes) and the requested
 * endDate and pageSize, then sends control to one action method. That method may rewrite params
 * before queryPortalOne sends them, inserts fetched records whose orderID is not yet stored,
 * opens, shrinks or deletes holes, and mostly answers from the database.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DownloadRecordAnalysis;
import com.pellenia.analysis.QueryComsumeRecordsAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.ComsumeRecords;
import com.pellenia.bean.DataHole;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.db.ComsumeRecordsDB;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;

public class DownloadRecordTask extends Task {

	/**
	 * These hold the request's values, read at the start of getAnalysis before params is
	 * rewritten; action4 and action5 use them for the final local query, while queryPortalOne
	 * sends the rewritten params.
	 */
	String endDate = null;
	String pageSize = null;
	String startDate = null;

	public DownloadRecordTask(TaskListener listener) {
		super(listener);
	}

	/**
	 * Sets one of seven cases, traceCode 0 to 6, and returns what the matching action builds; case
	 * 6 reuses action3. A missing or non-numeric pageSize makes Integer.parseInt throw, and run
	 * reports that as a failure.
	 */
	public QueryComsumeRecordsAnalysis getAnalysis() {
		endDate = params.get("endDate");
		pageSize = params.get("pageSize");
		startDate = params.get("startDate");

		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = new QueryComsumeRecordsAnalysis();
		ArrayList<ComsumeRecords> newrecordses = new ArrayList<ComsumeRecords>();
		ArrayList<ComsumeRecords> comsumeRecordses = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryAllRecord();
		ArrayList<DataHole> dataList = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryDataHoles();
		String date = params.get("endDate");
		int pagesize = Integer.parseInt(params.get("pageSize"));

		int traceCode = 0;

		// An empty or missing endDate means the first page. With nothing stored, everything is
		// fetched remotely; otherwise the fetch starts from the date of the first record that
		// queryAllRecord returns.
		if (date == null || date.isEmpty()) {
			if (comsumeRecordses == null || comsumeRecordses.isEmpty()) {// 数据库中没有数据，第一次使用
				traceCode = 0;
			} else {// 本地数据库已有数据
				String date1 = comsumeRecordses.get(0).date;
				params.put("startDate", date1);
				traceCode = 1;
			}
		} else {
			if (dataList == null || dataList.isEmpty()) {
				newrecordses = ComsumeRecordsDB.getInstance(
						BootApp.getAppContext()).queryAllRecord(date);
				// With at most one local record, pageSize + 1 rows are fetched remotely and
				// action2 drops the first one. With pageSize 10 the request asks for 11.
				if (newrecordses.size() <= 1) {
					params.put("pageSize", String.valueOf(pagesize + 1));
					traceCode = 2;
				} else {
					// pageSize + 1 stored rows are enough, because action3 removes the first row
					// and still returns pageSize.
					if (newrecordses.size() >= pagesize + 1) {// 能查到，本地数据库有数据
						traceCode = 3;
					} else {
						// Only part of the page is stored, so the fetch starts from the last
						// stored row and asks for pageSize + 1 - (n - 1) rows. For example, with
						// pageSize 10 and 4 stored rows, endDate becomes the fourth row's date and
						// pageSize becomes 8.
						String date1 = newrecordses
								.get(newrecordses.size() - 1).date;
						params.put("endDate", (date1));
						params.put("pageSize",
								String.valueOf(pagesize + 1
										- (newrecordses.size() - 1)));
						traceCode = 4;
					}
				}
			} else {
				// Only the first hole is used; the stored records between its endTime and the
				// requested date are counted against pageSize + 1.
				DataHole dataHole = dataList.get(0);
				String hole1 = dataHole.endTime;
				newrecordses = ComsumeRecordsDB.getInstance(
						BootApp.getAppContext()).queryAllRecord(hole1, date);
				if (newrecordses.size() >= pagesize + 1) {// 能查到，本地数据库有数据
					traceCode = 6;
				} else {// 本地数据不足，从远端接口查询
					// The remote query covers the hole's own range, from its startTime to its
					// endTime.
					params.put("endDate", (dataHole.endTime));
					params.put("startDate", dataHole.startTime);
					params.put("pageSize", String.valueOf(pagesize + 1));
					traceCode = 5;
				}
			}
		}

		switch (traceCode) {
		case 0:
			queryComsumeRecordsAnalysis = action0();
			break;
		case 1:
			queryComsumeRecordsAnalysis = action1();
			break;
		case 2:
			queryComsumeRecordsAnalysis = action2();
			break;
		case 3:
			queryComsumeRecordsAnalysis = action3();
			break;
		case 4:
			queryComsumeRecordsAnalysis = action4();
			break;
		case 5:
			queryComsumeRecordsAnalysis = action5();
			break;
		case 6:
			queryComsumeRecordsAnalysis = action3();
			break;
		default:
			break;
		}
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 0
	 */
	public QueryComsumeRecordsAnalysis action0() {
		// rAll stays empty, so isInArrayList returns false every time and every fetched record is
		// inserted.
		ArrayList<ComsumeRecords> rAll = new ArrayList<ComsumeRecords>();
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = queryPortalOne();
		for (ComsumeRecords comsumeRecords : queryComsumeRecordsAnalysis.comsumeRecordses) {
			if (!isInArrayList(rAll, comsumeRecords)) {
				ComsumeRecordsDB.getInstance(BootApp.getAppContext())
						.insertRecord(comsumeRecords);
			}

		}
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 1
	 */
	public QueryComsumeRecordsAnalysis action1() {
		ArrayList<ComsumeRecords> comsumeRecordses = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryAllRecord();
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = queryPortalOne();

		// A server total above pageSize + 1 means more records exist than this fetch returned. The
		// span from startDate (the first stored record's date) to the date of the last fetched
		// record is then saved as a hole.
		if (queryComsumeRecordsAnalysis.total > parseInt(params
				.get("pageSize")) + 1) {
			DataHole dataHole = new DataHole();
			dataHole.startTime = params.get("startDate");
			dataHole.endTime = queryComsumeRecordsAnalysis.comsumeRecordses
					.get(queryComsumeRecordsAnalysis.comsumeRecordses.size() - 1).date;
			ComsumeRecordsDB.getInstance(BootApp.getAppContext()).insertDataHole(
					dataHole);
		}

		for (ComsumeRecords comsumeRecords : queryComsumeRecordsAnalysis.comsumeRecordses) {
			if (!isInArrayList(comsumeRecordses, comsumeRecords)) {
				ComsumeRecordsDB.getInstance(BootApp.getAppContext())
						.insertRecord(comsumeRecords);
			}
		}

		// The returned page is read back from the database starting at the current time as
		// yyyyMMddHHmmss, so it mixes stored and new records; total keeps the server's count.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date1 = format.format(new Date());

		queryComsumeRecordsAnalysis.comsumeRecordses = ComsumeRecordsDB
				.getInstance(BootApp.getAppContext()).queryRecords(date1,
						params.get("pageSize"));
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 2
	 */
	public QueryComsumeRecordsAnalysis action2() {
		// pageSize was already raised by one in getAnalysis. Inserting comes before the removal,
		// so the removed first record is still saved.
		ArrayList<ComsumeRecords> comsumeRecordses = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryAllRecord();
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = queryPortalOne();

		for (ComsumeRecords comsumeRecords : queryComsumeRecordsAnalysis.comsumeRecordses) {
			if (!isInArrayList(comsumeRecordses, comsumeRecords)) {
				ComsumeRecordsDB.getInstance(BootApp.getAppContext())
						.insertRecord(comsumeRecords);
			}
		}
		queryComsumeRecordsAnalysis.comsumeRecordses.remove(0);
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 3
	 */
	public QueryComsumeRecordsAnalysis action3() {
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = new QueryComsumeRecordsAnalysis();
		// Fully local: pageSize + 1 rows are read from endDate and the first is dropped. With
		// pageSize 10, 11 rows are read, 10 are returned and total is set to 11.
		ArrayList<ComsumeRecords> rAll = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryRecords(params.get("endDate"),
				String.valueOf(Integer.parseInt(params.get("pageSize")) + 1));
		rAll.remove(0);
		queryComsumeRecordsAnalysis.comsumeRecordses = rAll;
		queryComsumeRecordsAnalysis.total = Integer.parseInt(params
				.get("pageSize")) + 1;
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 4
	 */
	public QueryComsumeRecordsAnalysis action4() {
		ArrayList<ComsumeRecords> comsumeRecordses = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryAllRecord();
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = queryPortalOne();
		for (ComsumeRecords comsumeRecords : queryComsumeRecordsAnalysis.comsumeRecordses) {
			if (!isInArrayList(comsumeRecordses, comsumeRecords)) {
				ComsumeRecordsDB.getInstance(BootApp.getAppContext())
						.insertRecord(comsumeRecords);
			}
		}
		// The original endDate and pageSize fields are used here, not the rewritten params.
		// Continuing the example, 11 rows are read and 10 returned.
		ArrayList<ComsumeRecords> rAll = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryRecords(endDate,
				String.valueOf(Integer.parseInt(pageSize) + 1));
		rAll.remove(0);
		queryComsumeRecordsAnalysis.comsumeRecordses = rAll;
		queryComsumeRecordsAnalysis.total = Integer.parseInt(pageSize) + 1;
		return queryComsumeRecordsAnalysis;
	}

	/*
	 * traceCode == 5
	 */
	public QueryComsumeRecordsAnalysis action5() {

		// This snapshot is taken before the fetch and rAll points to the same list, so duplicates
		// are checked only against records stored earlier.
		ArrayList<ComsumeRecords> comsumeRecordses = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryAllRecord();
		QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = queryPortalOne();
		ArrayList<ComsumeRecords> rAll = comsumeRecordses;

		ArrayList<DataHole> dataList = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryDataHoles();
		// This is the same first hole that getAnalysis used to set startDate and endDate.
		DataHole hole = dataList.get(0);

		if (!"0".equals(queryComsumeRecordsAnalysis.header.operResultCode)) {
			// Nothing was fetched: the hole stays for a later request.
		} else if (queryComsumeRecordsAnalysis.total <= Integer.parseInt(pageSize) + 1) {
			// The comparison uses the original pageSize. With pageSize 10, a server total of 11 or
			// less deletes the hole.
			ComsumeRecordsDB.getInstance(BootApp.getAppContext()).deleteHole(hole);
		} else {
			// A larger total shrinks the hole instead: endTime moves to the date of the last
			// fetched record and startTime is kept.
			hole.endTime = queryComsumeRecordsAnalysis.comsumeRecordses
					.get(queryComsumeRecordsAnalysis.comsumeRecordses.size() - 1).date;
			ComsumeRecordsDB.getInstance(BootApp.getAppContext()).updateDataHone(
					hole);
		}

		for (ComsumeRecords comsumeRecords : queryComsumeRecordsAnalysis.comsumeRecordses) {
			if (!isInArrayList(rAll, comsumeRecords)) {
				ComsumeRecordsDB.getInstance(BootApp.getAppContext())
						.insertRecord(comsumeRecords);
			}
		}

		ArrayList<ComsumeRecords> r = ComsumeRecordsDB.getInstance(
				BootApp.getAppContext()).queryRecords(endDate,
				String.valueOf(Integer.parseInt(pageSize) + 1));
		r.remove(0);
		queryComsumeRecordsAnalysis.comsumeRecordses = r;
		queryComsumeRecordsAnalysis.total = Integer.parseInt(pageSize) + 1;
		return queryComsumeRecordsAnalysis;
	}

	/**
	 * Sends params as they stand to the consumption-records endpoint and parses the reply only
	 * when type is QUERY_COMSUME_RECORDS. Exceptions are printed and swallowed, so callers always
	 * get an analysis object, left unparsed when the request fails.
	 */
	public QueryComsumeRecordsAnalysis queryPortalOne() {
		String action = "/tpf/i/queryComsumeRecords.action";
		HttpData data = null;
		QueryComsumeRecordsAnalysis analysis = new QueryComsumeRecordsAnalysis();

		try {
			data = HttpDataService.httpGetReq("DownloadRecordTask", action,
					params);
			if (data != null) {
				if (data.getByteArray() != null) {
					Logg.d("DownloadRecordTask",
							new String(data.getByteArray()));
					if (type == Constant.MyGame.QUERY_COMSUME_RECORDS) {
						Analysis.parser(analysis, data.getByteArray());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return analysis;
	}

	/**
	 * For consumption records, any getAnalysis result that returns without throwing counts as
	 * success with rspCode 0. Otherwise rspCode ends as the download-record server's code, and
	 * rspDesc is set on failure. finally notifies the listener on every path.
	 */
	@Override
	public void run() {
		try {
			HttpData data = null;
			String action = "/tpf/i/getDownloadRecord.action";
			if (type == Constant.MyGame.QUERY_COMSUME_RECORDS) {
				action = "/tpf/i/queryComsumeRecords.action";
			}
			if (type == Constant.MyGame.QUERY_COMSUME_RECORDS) {
				QueryComsumeRecordsAnalysis queryComsumeRecordsAnalysis = getAnalysis();
				isSuccess = true;
				rspCode = 0;
				resData = queryComsumeRecordsAnalysis;
			} else {
				data = HttpDataService.httpGetReq("DownloadRecordTask", action,
						params);
				if (data != null && data.getByteArray() != null) {
					DownloadRecordAnalysis analysis = new DownloadRecordAnalysis();
					Analysis.parser(analysis, data.getByteArray());
					if ("0".equals(analysis.header.operResultCode)) {
						isSuccess = true;
						rspCode = 0;
						resData = analysis.downloadRecords;
					} else {
						rspDesc = analysis.header.operDesc;
					}
					rspCode = parseInt(analysis.header.operResultCode);
				} else {
					isSuccess = false;
					rspCode = -1;
				}
			}

		} catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			listener.onTaskResult(this);
		}
	}

	/**
	 * Linear scan that matches records by orderID. A null or empty list, or a null record, counts
	 * as absent, so the caller inserts the record.
	 */
	public boolean isInArrayList(ArrayList<ComsumeRecords> list,
			ComsumeRecords comsumeRecord) {
		if (list == null || comsumeRecord == null || list.isEmpty()) {
			return false;
		}
		boolean isInList = false;
		Iterator<ComsumeRecords> iterator = list.iterator();
		while (iterator.hasNext()) {
			ComsumeRecords comsumeRecord1 = iterator.next();
			if (comsumeRecord.orderID.equals(comsumeRecord1.orderID)) {
				isInList = true;
				return isInList;
			}
		}
		return isInList;
	}
}
