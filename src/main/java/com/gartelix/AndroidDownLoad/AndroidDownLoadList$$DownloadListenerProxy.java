/*
 * Relays each Aria single-task event to AndroidDownLoadList; onTaskRunning goes to taskRunning,
 * and onTaskFail drops the exception because taskFail takes only the task. setListener must run
 * before any event, since each relay calls through obj.
 */
package com.gartelix.AndroidDownLoad;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

/**
 * 该类由框架自动生成，请不要手动更改类名和包名
 */
public final class AndroidDownLoadList$$DownloadListenerProxy
    extends AptNormalTaskListener<DownloadTask> {

  private AndroidDownLoadList obj;

  public void onTaskRunning(DownloadTask task) {
    obj.taskRunning(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  public void onTaskFail(DownloadTask task, Exception ex) {
    obj.taskFail(task);
  }

  public void setListener(Object obj) {
    // Casts to AndroidDownLoadList, so any other object throws ClassCastException.
    this.obj = (AndroidDownLoadList) obj;
  }
}
