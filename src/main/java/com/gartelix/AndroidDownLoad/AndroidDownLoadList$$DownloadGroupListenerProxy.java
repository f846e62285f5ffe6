/*
 * Relays each Aria download-group event to the matching AndroidDownLoadList callback; for example,
 * onWait goes to groupTaskWait and onPre to onGroupPre. The failure exception is dropped because
 * groupTaskFail takes only the task. setListener must run before any event, as each relay calls
 * through obj.
 */
package com.gartelix.AndroidDownLoad;

import com.arialyy.aria.core.task.DownloadGroupTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

/**
 * 该类由框架自动生成，请不要手动更改类名和包名
 */
public final class AndroidDownLoadList$$DownloadGroupListenerProxy
    extends AptNormalTaskListener<DownloadGroupTask> {

  private AndroidDownLoadList obj;

  public void onPre(DownloadGroupTask task) {
    obj.onGroupPre(task);
  }

  public void onTaskStart(DownloadGroupTask task) {
    obj.groupTaskStart(task);
  }

  public void onTaskComplete(DownloadGroupTask task) {
    obj.groupTaskComplete(task);
  }

  public void onTaskRunning(DownloadGroupTask task) {
    obj.groupTaskRunning(task);
  }

  public void onWait(DownloadGroupTask task) {
    obj.groupTaskWait(task);
  }

  public void onTaskCancel(DownloadGroupTask task) {
    obj.groupTaskCancel(task);
  }

  public void onTaskResume(DownloadGroupTask task) {
    obj.groupTaskResume(task);
  }

  public void onTaskFail(DownloadGroupTask task, Exception ex) {
    obj.groupTaskFail(task);
  }

  public void onTaskStop(DownloadGroupTask task) {
    obj.groupTaskStop(task);
  }

  /**
   * Any object other than an AndroidDownLoadList throws ClassCastException.
   */
  public void setListener(Object obj) {
    this.obj = (AndroidDownLoadList) obj;
  }
}
