/*
 * Reads or posts comments and hands the parsed comment list to the listener. With commentType 0,
 * param is a ContentParam and one page of comments is fetched, either for the current user or,
 * when appId is set, for that app. Any other commentType posts param as a Comment for the current
 * user. Both paths parse with CommentAnalysis and notify the listener from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CommentAnalysis;
import com.pellenia.bean.Comment;
import com.pellenia.bean.ContentParam;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CommentTask extends Task {

	/**
	 * Fixed by the constructor; it selects the fetch path or the commit path.
	 */
	public int commentType = 0;
	public int itemnum;
	public int startpage;
	public String appid;

	public CommentTask(TaskListener listener, int commentType) {
		super(listener);
		this.commentType = commentType;
	}

	@Override
	public void run() {
		try {
			HttpData data;
			if (commentType == 0) {
				ContentParam contentParam = (ContentParam) param;
				// A null appId means the user's own comments, so the user id is sent with an empty
				// app id; otherwise the user id is blanked and the app id is used.
				if (contentParam.appId == null)
					data = HttpDataService.getComment(BootApp.getCurUserId(), "",
							contentParam.startPage, contentParam.itemNum);
				else
					data = HttpDataService.getComment("", contentParam.appId,
							contentParam.startPage, contentParam.itemNum);
			} else {
				Comment comment = (Comment) param;
				data = HttpDataService.commitComment(BootApp.getCurUserId(), comment);
			}
			if (data != null) {
				Logg.d("CommentTask", new String(data.getByteArray()));
				CommentAnalysis analysis = new CommentAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				// Header codes 0 and 37 are both accepted, and either one sets rspCode to 0; other
				// codes leave the result fields untouched.
				if (analysis.header.rspcode == 0 || analysis.header.rspcode == 37) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.comments;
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
}
