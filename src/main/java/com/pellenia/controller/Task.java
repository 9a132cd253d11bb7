/*
 * Base for units of background work: execu() hands the task to the shared TaskManager pool, which
 * calls run() on a worker thread. Public fields hold inputs (type, arg1, arg2, param, params) and
 * the outcome (isSuccess, resData, rspCode, rspDesc) for a TaskListener.
 */
package com.pellenia.controller;

import java.util.HashMap;

public abstract class Task implements Runnable {

    //任务类型
    public int type = -1;
    //任务结果监听器
    public TaskListener listener = null;

    public boolean isSuccess = false;

    public int arg1;

    public int arg2;

    public Object param = null;

    public Object resData = null;

    public int rspCode = 0;

    public String rspDesc;

    public HashMap<String, String> params = new HashMap<String, String>();

    public Task() {

    }

    public Task(TaskListener listener) {
        this.listener = listener;
    }

    public void execu() {
        // Returns at once, and run() later executes on a pool thread, not the caller's.
        TaskManager.getInstance().addCommand(this);
    }

    /**
     * Returns -1 for null, non-numeric or out-of-range text, so a real -1 cannot be told apart.
     */
    protected int parseInt(String intStr) {
        int tmpInt = -1;
        try {
            tmpInt = Integer.parseInt(intStr);
        } catch (Exception e) {

        }
        return tmpInt;
    }

}
