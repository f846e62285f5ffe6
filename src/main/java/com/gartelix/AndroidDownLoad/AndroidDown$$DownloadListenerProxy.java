/*
 * Relays every Aria single-task download event to the AndroidDown callback of the same purpose,
 * passing the task and, for a failure, the exception unchanged. setListener has to run with that
 * object before the first event, because each relay method calls through obj without a null check.
 */
package com.gartelix.AndroidDownLoad;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

/**
 * 该类由框架自动生成，请不要手动更改类名和包名
 */
public final class AndroidDown$$DownloadListenerProxy
    extends AptNormalTaskListener<DownloadTask> {

  private AndroidDown obj;

  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  public void onNoSupportBreakPoint(DownloadTask task) {
    obj.onNoSupportBreakPoint(task);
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
    obj.taskFail(task, ex);
  }

  /**
   * Casts to AndroidDown, so any other object throws ClassCastException.
   */
  public void setListener(Object obj) {
    this.obj = (AndroidDown) obj;
  }
}
