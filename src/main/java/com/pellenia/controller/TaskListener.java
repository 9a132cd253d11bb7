/*
 * Callback that receives a Task and can read its result fields.
 */
package com.pellenia.controller;

public interface TaskListener {
    
    public void onTaskResult(Task task);
}
