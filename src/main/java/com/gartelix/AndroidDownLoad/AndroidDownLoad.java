/*
 * Controls one Aria download group per URL for React Native and streams its progress back as
 * events. downUrl stores the URL and the manager in the shared instance, resets the percent field
 * and picks an action from the state code: report the percent, stop, cancel, or start or resume
 * through down. stop, cancel and getPercent reach the group through group, which looks it up by
 * the stored URL. The group callbacks send downUrl events, and groupTaskRunning sends one only
 * when the percent changes.
 */
package com.gartelix.AndroidDownLoad;

import android.os.Environment;
import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.annotations.DownloadGroup;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DGTaskWrapper;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.download.target.GroupNormalTarget;
import com.arialyy.aria.core.manager.TaskWrapperManager;
import com.arialyy.aria.core.task.DownloadGroupTask;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.util.ALog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.gartelix.Reactnative.ReactNativeManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AndroidDownLoad {
    /**
     * The URL of the latest downUrl call; stop, cancel, getPercent and the single-task callbacks
     * act on this URL only.
     */
    private  String DOWNLOAD_URL = "";
    /**
     * Set by each downUrl call and used for every event this class sends.
     */
    private ReactNativeManager manager;
    /**
     * The last percent reported by groupTaskRunning; it is one value shared by all groups, not one
     * per group.
     */
    private int percent;
    private String pathName;
    /**
     * 获取类单例，线程安全
     */
    public static AndroidDownLoad getInstance() {
        return AndroidDownLoad.AndroidDownLoadHolder.mInstance;
    }

    /**
     * 获取传递的下载地址
     */
    public void downUrl(String url, ReactNativeManager react,int state,String name,String extField, long fileSize){
        DOWNLOAD_URL = url;
        manager = react;
        // Reset to 1 so that the next running call sends progress at once unless the group is at
        // exactly 1 percent; for example, a group resumed at 37 percent sends 37 straight away.
        this.percent = 1;
        // Codes 1, 3, 5 and 10 use only the URL; name, extField and fileSize matter only in the
        // default branch, which starts or resumes the download.
        switch (state){
            case 1:
                getPercent();
                break;
            case 3:
                stop();
                break;
            case 5:
                stop();
                break;
            case 10:
                cancel();
                break;
            default:
                down(name,extField,fileSize);
                break;
        }
    }

    /**
     * 开始下载
     */
    private void down(String name,String extField, long fileSize){
        pathName = name;
        // Registers this object's annotated callbacks with Aria before the group is looked up or
        // created.
        Aria.download(this).register();
        Log.d("RxPermissions","当前拓展字段 ==> " + extField);
        // The group holds just this URL and saves it under the given name in the shared gameBoxAPK
        // directory (Aria keeps one group per directory on record, so a new group takes it over);
        // a group already on record for this URL continues. extField is stored with the task and
        // read back by AndroidDownLoadList.
        new File(Environment.getExternalStorageDirectory().getPath()+"/sdcard/gameBoxAPK/").mkdirs();
        DownloadGroupEntity entity = Aria.download(this).getGroupEntity(Arrays.asList(DOWNLOAD_URL));
        if (entity != null) {
            // Aria keeps the stopped group's wrapper, whose sub-tasks still count as new and would
            // drop what was downloaded: reload it from the records before continuing.
            TaskWrapperManager.getInstance().removeTaskWrapper(
                    TaskWrapperManager.getInstance().getGroupWrapper(DGTaskWrapper.class, entity.getId()));
            // On this path, the name, extField and fileSize given in this call are not applied.
            Aria.download(this).loadGroup(entity.getId()).resume();
            return;
        }
        Aria.download(this)
                .loadGroup(Arrays.asList(DOWNLOAD_URL))     //读取下载地址
                .setDirPath(Environment.getExternalStorageDirectory().getPath()+"/sdcard/gameBoxAPK/") //设置文件保存的文件夹路径
                .ignoreFilePathOccupy()
                .setSubFileName(Arrays.asList(name))
                .setFileSize(fileSize)
                .unknownSize()
                .setExtendField(extField)
                .create();   //启动下载
    }
    /**
     * The group on record for these URLs, or null when there is none.
     */
    private GroupNormalTarget group(List<String> urls) {
        // Returns null when Aria has no group on record for this URL list; otherwise it reopens
        // the group by id.
        DownloadGroupEntity entity = Aria.download(this).getGroupEntity(urls);
        return entity == null ? null : Aria.download(this).loadGroup(entity.getId());
    }

    void stop() {
        GroupNormalTarget group = group(Arrays.asList(DOWNLOAD_URL));
        if (group != null) group.stop();
        // Logged whether or not a group was found.
        ALog.d("RxPermissions", "正在停止");
    }
    void getPercent(){
        GroupNormalTarget group = group(Arrays.asList(DOWNLOAD_URL));
        // With no group on record, nothing is sent, so React Native gets no getCurrentSize event
        // for that URL.
        if (group == null) return;
        // This local variable shadows the percent field, which stays as downUrl left it.
        int percent = group.getPercent();
        Log.d("RxPermissions","已经下载进度 ==> " + percent);
        WritableMap map = Arguments.createMap();
        map.putInt("percent",percent);
        // The URL goes with the percent so the receiver can tell which download the value belongs
        // to.
        map.putString("downUrl",DOWNLOAD_URL);
        manager.sendEvent("getCurrentSize",map);
    }

    void cancel() {
        GroupNormalTarget group = group(Arrays.asList(DOWNLOAD_URL));
        // Does nothing when no group is on record for the URL.
        if (group != null) group.cancel();
    }

    /**
     * 停止所有任务
     */
    public void stopAllTask() {
        // Stops every Aria download task, not only the current group. Aria's stopAllTask does not
        // stop groups, so each running group is stopped first.
        List<DownloadGroupEntity> running = Aria.download(this).getDGRunningTask();
        if (running != null) {
            for (DownloadGroupEntity entity : running) {
                // Each running group is reopened by id to get a target that can stop it.
                Aria.download(this).loadGroup(entity.getId()).stop();
            }
        }
        Aria.download(this).stopAllTask();
    }

    /**
     * Like every single-task callback here, this acts only when the task key equals the stored
     * URL.
     */
    @Download.onWait
    void onWait(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {
            Log.d("RxPermissions","wait ==> " + task.getDownloadEntity().getFileName());
        }
    }

    @Download.onPre
    protected void onPre(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // Logged on every running call for any task, before the key check; hashCode identifies
        // this instance.
        ALog.d("RxPermissions", String.format("%s_running_%s", getClass().getName(), hashCode()));
        if(task.getKey().equals(DOWNLOAD_URL)){
        }
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task, Exception e) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    /**
     * 该下载地址不支持断点下载
     */
    @Download.onNoSupportBreakPoint
    public void onNoSupportBreakPoint(DownloadTask task) {
        // Logged for every task, before the key check.
        Log.d("RxPermissions","该下载链接不支持断点");
        if (task.getKey().equals(DOWNLOAD_URL)) {

        }
    }

    @DownloadGroup.onPre
    void onGroupPre(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】Pre", task.getTaskName()));
    }

    @DownloadGroup.onTaskStart
    void groupTaskStart(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】Start", task.getTaskName()));
    }

    @DownloadGroup.onWait
    void groupTaskWait(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】wait---", task.getTaskName()));
    }

    @DownloadGroup.onTaskResume
    void groupTaskResume(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】Resume", task.getTaskName()));
    }

    @DownloadGroup.onTaskStop
    void groupTaskStop(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】stop", task.getTaskName()));
    }

    @DownloadGroup.onTaskCancel
    void groupTaskCancel(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】cancel", task.getTaskName()));
    }

    @DownloadGroup.onTaskFail
    void groupTaskFail(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】fail", task.getTaskName()));
    }

    @DownloadGroup.onTaskComplete
    void groupTaskComplete(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】complete", task.getTaskName()));
        // urls.get(0) needs at least one URL; the groups that down makes hold exactly one.
        List<String> urls = task.getEntity().getUrls();
        Log.d("RxPermissions","获取下载地址" + urls.get(0));
        // 发送下载完成事件
        WritableMap map = Arguments.createMap();
        // The path is rebuilt from the directory that down uses plus the first sub-task's file
        // name; for example, game.apk gives <external root>/sdcard/gameBoxAPK/game.apk.
        map.putString("DownloadPath",Environment.getExternalStorageDirectory().getPath()+"/sdcard/gameBoxAPK/"+task.getEntity().getSubEntities().get(0).getFileName());
        map.putInt("percent",task.getPercent());
        map.putString("Speed",task.getConvertCurrentProgress());
        map.putString("downUrl",urls.get(0));
        // Uses the same event name as the progress events; only this one carries DownloadPath.
        manager.sendEvent("downUrl",map);
    }

    @DownloadGroup.onTaskRunning
    void groupTaskRunning(DownloadGroupTask task) {
        List<String> urls = task.getEntity().getUrls();
        // The first URL is logged on every running call, even when no event follows.
        Log.d("RxPermissions","获取下载地址" + urls.get(0));
        // With percent at 40, a call at 40 sends nothing, while a call at 41 stores 41 and sends
        // one event.
        if (percent != task.getPercent()){
            percent = task.getPercent();
            ALog.d("RxPermissions", String.format("group【%s】running", task.getTaskName()));
            getDownProgress(task);
        }
    }

    /**
     * Sends the task's percent, its getConvertCurrentProgress text under Speed and its first URL
     * as a downUrl event.
     */
    void getDownProgress(DownloadGroupTask task){
        WritableMap map = Arguments.createMap();
        map.putInt("percent",task.getPercent());
        map.putString("Speed",task.getConvertCurrentProgress());
        List<String> urls = task.getEntity().getUrls();
        map.putString("downUrl",urls.get(0));
        manager.sendEvent("downUrl",map);
    }

    public static class AndroidDownLoadHolder {
        /**
         * Created once, when the holder class is first initialized.
         */
        public static AndroidDownLoad mInstance = new AndroidDownLoad();
    }
}
