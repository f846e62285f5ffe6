/*
 * Starts a single-file download through Aria into the gameBoxAPK folder on external storage and
 * reports its completion to React Native. downUrl stores the URL and the ReactNativeManager in the
 * shared instance, then down registers this object with Aria and creates the task. The annotated
 * callbacks act only for tasks whose key equals the stored URL, so a later downUrl call points
 * them at the new URL. Only taskComplete sends an event: AndroidDown, carrying the saved file
 * path.
 */
package com.gartelix.AndroidDownLoad;

import android.os.Environment;
import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.util.ALog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.gartelix.Reactnative.ReactNativeManager;

import java.io.File;

public class AndroidDown {
    /**
     * Replaced on each downUrl call; every callback acts only when the task key equals it.
     */
    private  String DOWNLOAD_URL = "";
    /**
     * Set by downUrl; taskComplete sends its event through it.
     */
    private ReactNativeManager manager;
    private String pathName;
    /**
     * 获取类单例，线程安全
     */
    public static AndroidDown getInstance() {
        return AndroidDown.AndroidDownHolder.mInstance;
    }

    /**
     * 获取传递的下载地址
     */
    public void downUrl(String url, ReactNativeManager react, String name){
        DOWNLOAD_URL = url;
        manager = react;
        down(name);
    }

    /**
     * 开始下载
     */
    private void down(String name){
        pathName = name;
        // Registers this object's annotated callbacks with Aria before the task is created.
        Aria.download(this).register();
        // With an external root of /storage/emulated/0, the file lands in
        // /storage/emulated/0/sdcard/gameBoxAPK/<name>; mkdirs creates any missing parents, and
        // its result is ignored.
        new File(Environment.getExternalStorageDirectory().getPath()+"/sdcard/gameBoxAPK/").mkdirs();
        Aria.download(this)
                .load(DOWNLOAD_URL)     //读取下载地址
                .setFilePath(Environment.getExternalStorageDirectory().getPath()+"/sdcard/gameBoxAPK/" + pathName) //设置文件保存的完整路径
                .create();   //启动下载
    }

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
        if (task.getKey().equals(DOWNLOAD_URL)){
            // 发送下载完成事件
            WritableMap map = Arguments.createMap();
            // The path is read back from the task entity, which holds the path that down set.
            map.putString("DownloadPath",task.getDownloadEntity().getFilePath());
            manager.sendEvent("AndroidDown",map);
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

    public static class AndroidDownHolder {
        public static AndroidDown mInstance = new AndroidDown();
    }

}
