/*
 * Tracks one download: its file metadata in the nested Download record, a state code, and the
 * DownloadThread that does the transfer. The start, wait, resume, pause, stop, finish, error and
 * delete methods change the state, save it through DownloadDB, tell the bound
 * DownloadProgressListener, and send broadcasts carrying the task id. Most of them end with
 * updateWaitingState, which copies the state onto the matching entries in DownloadManager's task
 * list and, when the manager says no waiting is needed, starts the first waiting task. Progress
 * and length updates are written into the Download record and passed on to the listener.
 */
package com.pellenia.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    /**
     * State codes kept in the state field and saved through DownloadDB; in this class,
     * stopDownloadThread records PAUSE, not STOPED.
     */
    public static final int DOWNLOAD_STATE_READY = -1;
    public static final int DOWNLOAD_STATE_STARTED = 0;
    public static final int DOWNLOAD_STATE_PAUSE = 1;
    public static final int DOWNLOAD_STATE_FINISHED = 2;

    public static final int DOWNLOAD_STATE_STOPED = 3;
    public static final int DOWNLOAD_STATE_WAITING = 5;

    /**
     * Values for displayVisible, which only the constructors set.
     */
    public static final int TASK_VISIBLE = 0;
    public static final int TASK_INVISIBLE = 1;

    protected String id;
    protected int state = DOWNLOAD_STATE_READY;// 默认是准备状态

    protected int displayVisible=TASK_VISIBLE;//是否当前任务对app可见,默认为可见的；若置为不可见，则在当前的下载管理器列表中不会对它进行显示

    protected Object obj;//任意绑定对象

    /**
     * Set to the application context by both public constructors; it stays null after the
     * protected no-arg constructor, which is why notifyDownloadThread, finishDownload and delete
     * fall back to other contexts.
     */
    private Context mContext;
    /**
     * Non-null only while a thread is attached; pause and stop clear it, so the next
     * notifyDownloadThread builds a fresh thread.
     */
    private DownloadThread mDownloadThread;

    private DownloadProgressListener downloadProgressListener;

    /**
     * Holds the last speed string from updateProgress(int, String) and stays empty until then.
     */
    private String curSpeed = "";
    /**
     * Cleared by startDownload and waitingDownload; otherwise it changes only through
     * setDownNetwork.
     */
    private boolean networkPause;

    /**
     * Serializable record of one download; byte counts are int, so they cannot go past
     * Integer.MAX_VALUE.
     */
    public static class Download implements Serializable {
        protected String downUrl;// 下载链接
        protected String fileName;// 下载文件名
        protected int fileDownloadedLengh;// 已下载字节数
        protected int fileLength;// 总字节数
        protected String savePath;// 文件保存路径
        protected String tmpSavePath;// 文件临时保存路径
        protected String bindRawData;// 绑定数据，比如静态html里的id或url
        protected long time;// 下载时间
        protected String packageName;// 包名
        protected String transactionID;//下载唯一id

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public int getFileLength() {
            return fileLength;
        }

        public int getFileDownloadedLengh() {
            return fileDownloadedLengh;
        }

        public String getSavePath() {
            return savePath;
        }


        public String getTmpSavePath() {
            return tmpSavePath;
        }

        public String getBindRawData() {
            return bindRawData;
        }

        public void setBindRawData(String bindRawData) {
            this.bindRawData = bindRawData;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileDownloadedLengh(int fileDownloadedLengh) {
            this.fileDownloadedLengh = fileDownloadedLengh;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setTmpSavePath(String tmpSavePath) {
            this.tmpSavePath = tmpSavePath;
        }

        public void setFileLength(int fileLength) {
            this.fileLength = fileLength;
        }

    }

    /**
     * Codes passed to onError; only NO_SPACE_LEFT gets extra handling there.
     */
    public static class Error {
        /**
         * 网络异常
         */
        public static final int NET_EXCEPTION = 0;
        /**
         * url非法
         */
        public static final int URL_INVALID = 1;
        /**
         * 空间不足
         */
        public static final int NO_SPACE_LEFT = 2;
    }

    protected Download download;

    /**
     * Leaves id, download and mContext null, so methods that read download will throw until those
     * fields are filled.
     */
    protected DownloadTask() {
    }

    /**
     * The id is the MD5 of fileName plus downUrl, taken before the empty-name fallback, so a null
     * fileName with url "u" hashes "nullu".
     */
    public DownloadTask(Context mContext, String fileName,
                        String downUrl, String suffix, String bindRawData, String packageName, int display,String tiemtemp) {
        this.mContext = mContext.getApplicationContext();
        id = getTaskId(fileName, downUrl);
        this.displayVisible=display;
        download = new Download();
        download.downUrl = downUrl;
        String downUrlHashCode = downUrl.hashCode() + "";
        if (TextUtils.isEmpty(downUrlHashCode)) downUrlHashCode = "";
        // A null or empty fileName is replaced by downUrl.hashCode() as text, which may be
        // negative, for example "-1234".
        download.fileName = TextUtils.isEmpty(fileName) ? downUrlHashCode : fileName;
        // Only savePath uses the trimmed name, so a name with a trailing space gives a tmp path
        // that keeps the space.
        download.savePath = String.format("%s%s%s", DownloadManager.SAVE_PATH,
                download.fileName.trim(), suffix);
        download.tmpSavePath = String.format("%s%s%s", DownloadManager.SAVE_PATH,
                download.fileName, ".tmp");
        download.bindRawData = bindRawData;
        // The package name is saved with a "package:" prefix, so a null argument becomes
        // "package:null".
        download.packageName = "package:" + packageName;

    }

    /**
     * Same as the other constructor, except the id comes from fileName plus contentCode, so one
     * URL can back tasks with different ids.
     */
    public DownloadTask(Context mContext, String fileName, String contentCode,
                        String downUrl, String suffix, String bindRawData, String packageName, int display,String tiemtemp) {
        this.mContext = mContext.getApplicationContext();
        id = getTaskId(fileName, contentCode);
        this.displayVisible=display;
        download = new Download();
        download.downUrl = downUrl;
        String downUrlHashCode = downUrl.hashCode() + "";
        if (TextUtils.isEmpty(downUrlHashCode)) downUrlHashCode = "";
        download.fileName = TextUtils.isEmpty(fileName) ? downUrlHashCode : fileName;
        download.savePath = String.format("%s%s%s", DownloadManager.SAVE_PATH,
                download.fileName.trim(), suffix);
        download.tmpSavePath = String.format("%s%s%s", DownloadManager.SAVE_PATH,
                download.fileName, ".tmp");
        download.bindRawData = bindRawData;
        download.packageName = "package:" + packageName;

    }

    public void setTransactionID(String transactionID) {
        download.transactionID = transactionID;
    }

    /**
     * 开始下载任务
     */
    public void startDownload() {
        // A new thread is made on every call; the paths in this class reach this only when no
        // thread is attached or after stopping the old one.
        mDownloadThread = new DownloadThread(this);
        mDownloadThread.start();
        // The state is set after the thread starts, so for a short time the running thread can see
        // the earlier state.
        state = DOWNLOAD_STATE_STARTED;
        setDownNetwork(false);
        DownloadDB.getInstance(mContext).updateDownloadState(this);
    }

    /**
     * 将当前任务置为等待状态
     */
    public void waitingDownload() {
        // Does not touch any thread; the task only waits for updateWaitingState to promote it.
        state = DOWNLOAD_STATE_WAITING;
        setDownNetwork(false);
        DownloadDB.getInstance(mContext).updateDownloadState(this);
    }

    /**
     * 激活正在下载的任务继续下载
     */
    public void notifyDownloadThread() {
        // If no thread is attached, either because the task never started or because pause or stop
        // cleared it, a full start is done.
        if (mDownloadThread == null) {
            startDownload();
        } else {
            // A thread that reported an error is stopped and replaced, not woken.
            if (mDownloadThread.getThreadError()) {
                Logg.i("DownloadTask", "renew task");
                    mDownloadThread.stopDownload();
                    startDownload();
            } else {
                // The pause flag is cleared before notify, so the woken thread sees it can go on;
                // notify needs the thread's monitor held, or it throws
                // IllegalMonitorStateException.
                mDownloadThread.setPause(false);
                synchronized (mDownloadThread) {
                    mDownloadThread.notify();
                    state = DOWNLOAD_STATE_STARTED;
                }
                Intent intent = new Intent("state_download_continue");
                intent.putExtra("TaskId", id);
                if (mContext == null) {
                    mContext = BootApp.getAppContext();
                }
                mContext.sendBroadcast(intent);
                DownloadDB.getInstance(mContext).updateDownloadState(this);
            }
        }
        // Runs on every branch, so resuming one task can also start the first waiting task.
        updateWaitingState();
    }

    /**
     * 暂停下载
     */
    public void pauseDownloadThread() {
        // The thread is flagged and then dropped, so a later resume starts a new thread instead of
        // waking this one.
        if (mDownloadThread != null) {
            mDownloadThread.setPause(true);
            mDownloadThread = null;
        }
        state = DOWNLOAD_STATE_PAUSE;
        DownloadDB.getInstance(mContext).updateDownloadState(this);
        updateWaitingState();
    }

    public void setDownNetwork(boolean down) {
        this.networkPause = down;
    }

    public boolean getDownNetwork() {
        return this.networkPause;
    }

    /**
     * 暂停下载
     */
    public void stopDownloadThread() {
        // Unlike pause, this calls stopDownload, but it records the same PAUSE state.
        if (mDownloadThread != null) {
            mDownloadThread.stopDownload();
            mDownloadThread = null;
        }
        state = DOWNLOAD_STATE_PAUSE;
        DownloadDB.getInstance(mContext).updateDownloadState(this);
        updateWaitingState();
    }


    /**
     * 暂停下载
     */
    public void stopDownloadThread1() {
        // Same body as stopDownloadThread.
        if (mDownloadThread != null) {
            mDownloadThread.stopDownload();
            mDownloadThread = null;
        }
        state = DOWNLOAD_STATE_PAUSE;
        DownloadDB.getInstance(mContext).updateDownloadState(this);
        updateWaitingState();
    }

    /**
     * 更新任务等待状态,1、同步任务等待状态到下载list  2、开始下一条等待下载的任务下载
     */
    public void updateWaitingState() {
        // Copies this task's state onto every listed task with the same id, which may be a
        // different instance from this one.
        List<DownloadTask> downloadingTask = DownloadManager.getInstance(mContext).getAllTasks();
        if (downloadingTask != null) {
            for (DownloadTask downloadTask : downloadingTask) {
                if (getId().equals(downloadTask.getId())) {
                    downloadTask.setDownloadState(state);
                }
            }
        }
        // Promotes only the first waiting task; notifyDownloadThread ends by calling this method
        // again, so promotion repeats only while the manager reports no need to wait and still
        // returns a waiting task.
        if (!DownloadManager.getInstance(mContext).isNeedWaiting()) {
            ArrayList<DownloadTask> all = DownloadManager.getInstance(mContext).getAllWaitingTasks();
            if (all != null && !all.isEmpty()) {
                DownloadTask downloadTask = all.get(0);
                downloadTask.setDownloadState(DOWNLOAD_STATE_STARTED);
                downloadTask.notifyDownloadThread();
            }
        }
    }

    /**
     * 将下载的进度通知给监听器
     */
    public void updateProgress(int downloadedLength) {
        // The downloaded count is stored even when no listener is bound.
        download.fileDownloadedLengh = downloadedLength;
        if (downloadProgressListener != null) {
            downloadProgressListener.onProgress(download.fileDownloadedLengh,
                    download.fileLength, id, state);
        }
    }

    public void updateProgress(int downloadLength, String speed) {
        curSpeed = speed;
        download.fileDownloadedLengh = downloadLength;
        if (downloadProgressListener != null) {
            downloadProgressListener.onProgress(download.fileDownloadedLengh,
                    download.fileLength, id, state);
            // onSpeed fires only with a listener, but curSpeed is kept either way.
            downloadProgressListener.onSpeed(id, speed);
        }
    }

    public void updateState() {
        if (downloadProgressListener != null) {
            downloadProgressListener.updateState(this);
        }
    }


    /**
     * 将要下载文件的字节数通知给监听器
     */
    public void updateFileLength(int fileLength) {
        // The new length is reported with the current downloaded count and saved to the database.
        download.fileLength = fileLength;
        if (downloadProgressListener != null) {
            downloadProgressListener.onProgress(download.fileDownloadedLengh,
                    download.fileLength, id, state);
        }
        DownloadDB.getInstance(mContext).updateDownloadFileLength(this);
    }

    public void finishDownload() {
        // Reports fileLength as the downloaded amount, so the listener sees completion even if the
        // last progress update was lower.
        state = DOWNLOAD_STATE_FINISHED;
        if (downloadProgressListener != null) {
            downloadProgressListener.onProgress(download.fileLength, download.fileLength, id, state);
        }
        Intent intent = new Intent("state_download_finished");
        intent.putExtra("TaskId", getId());
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        } else {
            DownloadManager.getContext().sendBroadcast(intent);
        }

        // Auto-install happens only when the setting is on and savePath ends with ".apk"; ".patch"
        // files are not installed.
        if (SharedPreferencesMgr.getSystemSetting(mContext != null ? mContext : DownloadManager
                .getContext(), Setting.SETTING_INSTALL_APK) && download.savePath.endsWith(".apk")) {
            CommonUtils.installApp(mContext != null ? mContext : DownloadManager.getContext(),
                    download.savePath);
        }
        // The database keeps the FINISHED state while the manager drops the task;
        // updateWaitingState then lets a waiting task start.
        DownloadDB.getInstance(mContext).updateDownloadState(this);
        DownloadManager.getInstance(mContext).removeTask(this);

        updateWaitingState();
    }

    /**
     * Acts only when a listener is bound; without one, NO_SPACE_LEFT does not delete. delete runs
     * before onError and sends its own "state_download_finished" broadcast.
     */
    public void onError(int error, String errMsg) {
        if (downloadProgressListener != null) {
            switch (error) {
                case Error.NO_SPACE_LEFT:
                    delete();
                    break;
            }
            downloadProgressListener.onError(id, error, errMsg);
        }
    }

    /**
     * Stops the thread but keeps its reference. A finished task loses its final file, while any
     * other task loses its tmp file and its manager entry. The database row is then removed, the
     * count reset to 0 and the task added again, with state left as it was.
     */
    public void reDownload() {
        if (mDownloadThread != null) {
            mDownloadThread.stopDownload();
        }
        Log.e("reDownload", "state:" + state);
        if (state == DOWNLOAD_STATE_FINISHED) {
            deleteFile();
        } else {
            deleteTmpFile();
            DownloadManager.getInstance(mContext).removeTask(this);
        }
        DownloadDB.getInstance(mContext).deleteTask(this);
        download.fileDownloadedLengh = 0;

        DownloadManager.getInstance(mContext).addTask(this);

    }

    /**
     * Follows the same file and manager branches as reDownload but does not re-add the task, and
     * it sends the finished action with the TaskId, so receivers tell a delete from a finish only
     * by other means.
     */
    public void delete() {
        if (mDownloadThread != null) {
            mDownloadThread.stopDownload();
        }
        if (state == DOWNLOAD_STATE_FINISHED) {
            deleteFile();
        } else {
            deleteTmpFile();
            DownloadManager.getInstance(mContext).removeTask(this);
        }
        DownloadDB.getInstance(mContext).deleteTask(this);

        Intent intent = new Intent("state_download_finished");
        intent.putExtra("TaskId", id);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        } else {
            DownloadManager.getContext().sendBroadcast(intent);
        }
    }

    public void deleteTmpFile() {
        Log.e("deleteTmpFile", "tmpSavePath:" + download.tmpSavePath);
        DownloadFileUtil.deleteFile(download.tmpSavePath);
    }

    /**
     * 执行任务时删除文件
     */
    public void deleteFile() {
        // For a ".patch" save path, the matching ".apk" is removed too, for example "a.patch"
        // gives "a.apk"; replace changes every ".patch" in the path.
        if (download.savePath.endsWith(".patch")) {
            DownloadFileUtil.deleteFile(download.savePath.replace(".patch", ".apk"));
        }
        DownloadFileUtil.deleteFile(download.savePath);
    }
    /**
     * 与UI绑定的回调通知接口
     */
    public void bindUiCallback(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public DownloadProgressListener getUiCallback() {
        return downloadProgressListener;
    }

    public int getDownloadState() {
        return state;
    }

    public void setDownloadState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    /**
     * Both parts are joined before hashing, so a null part turns into the text "null".
     */
    public static String getTaskId(String fileName, String url) {
        return DownloadMD5Util.MD5(fileName + url);
    }


    public Download getBindDownload() {
        return download;
    }

    public int getDisplayVisible() {
        return displayVisible;
    }

    /**
     * 任意绑定一个对象，便于cancel时回调处理界面中任务关联的其他数据,由字面意思，可以实现其他业务元素的绑定和处理。
     * @param obj
     * */
    public void bindData(Object obj){
        this.obj = obj;
    }

    public Object getBindData() {
        return this.obj;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Unlike the constructors, the given context is stored as is, not turned into the application
     * context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public String getCurSpeed() {
        return curSpeed;
    }
}
