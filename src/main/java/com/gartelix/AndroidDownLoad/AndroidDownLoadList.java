/*
 * Reports every download group Aria has on record to React Native and formats byte counts for
 * display. downUrlList registers this object, reads the group list and sends one getDownLoadList
 * event whose LoadList holds, for each group, the extend field, the formatted progress, the first
 * URL, the percent and the state. formatFileSize turns a byte count into b, kb, mb, gb or tb text.
 * The annotated callbacks only log or do nothing.
 */
package com.gartelix.AndroidDownLoad;

import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.annotations.DownloadGroup;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.task.DownloadGroupTask;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.util.ALog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.gartelix.Reactnative.ReactNativeManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * 单启动实例
 */

public class AndroidDownLoadList {


    /**
     * 获取类单例，线程安全
     */
    public static AndroidDownLoadList getInstance() {
        // Returns the instance held by AndroidDownLoadListHolder, which is created when that class
        // is first initialized.
        return AndroidDownLoadList.AndroidDownLoadListHolder.mInstance;
    }

    /**
     * 获取当前下载集合
     * @param manager 事件执行实例
     */
    public void downUrlList(ReactNativeManager manager) {
        Aria.download(this).register();
        List<DownloadGroupEntity> data = Aria.download(this).getGroupTaskList();
        // A null list ends here with no event; an empty list still sends getDownLoadList with an
        // empty LoadList.
        if (data == null) {
            return;
        }
        WritableArray loadList = new WritableNativeArray();
        for (DownloadGroupEntity taskEntity : data) {
            WritableMap map = Arguments.createMap();
            // Holds the extend field stored when the group was started, looked up again through
            // the group's id.
            String extendField = Aria.download(this)
                    .loadGroup(taskEntity.getId())
                    .getExtendField();

            map.putString("ExtendField",extendField);
            // getCurrentProgress is passed through formatFileSize; for example, 1536 gives 1.50kb.
            map.putString("Speed", formatFileSize(taskEntity.getCurrentProgress()));
            // Only the first URL is sent; groups started by AndroidDownLoad hold one.
            map.putString("downUrl",taskEntity.getUrls().get(0));
            map.putInt("percent",taskEntity.getPercent());
            // Aria's state code, passed through unchanged.
            map.putInt("state",taskEntity.getState());
            loadList.pushMap(map);
        }
        WritableMap params = Arguments.createMap();
        params.putArray("LoadList",loadList);
        manager.sendEvent("getDownLoadList",params);
    }

    /**
     * Scales by 1024 per unit and stops at the first unit where the value is below 1024; a
     * negative size gives 0kb, and tb has no upper bound, so 2^50 bytes prints 1024.00tb.
     */
    public static String formatFileSize(double size) {
        double kb = 1024;
        if (size < 0) {
            return "0kb";
        }
        double scaled = size/kb;

        if (scaled < 1) {
            // Bytes are printed as the raw double, so 512 gives 512.0b, with no rounding.
            return size + "b";
        }

        scaled = scaled/kb;

        if (scaled < 1) {
            // Double.toString hands BigDecimal the printed decimal rather than the double's binary
            // expansion; 1536 bytes gives 1.5, which rounds half up to 1.50kb.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(scaled*kb));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "kb";
        }
        scaled = scaled/kb;

        if (scaled < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(scaled*kb));
            // For example, 5242880 bytes divides down to 5 and prints 5.00mb.
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "mb";
        }
        scaled = scaled/kb;

        if (scaled < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(scaled*kb));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "gb";
        }
        // Reached at 1024^4 bytes and above; here the double goes into BigDecimal directly.
        BigDecimal bigDecimal = new BigDecimal(scaled);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "tb";
    }
    /**
     * The listener proxies call every annotated method below by name and argument list, so a
     * rename or signature change must match them; taskFail and groupTaskFail take only the task.
     */
    @Download.onWait
    void onWait(DownloadTask task) {

    }

    @Download.onPre
    void onPre(DownloadTask task) {
        // Logs the task name and its Aria state code.
        Log.d("RxPermissions",task.getTaskName() + ", " + task.getState());
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.d("RxPermissions",task.getTaskName() + ", " + task.getState());
    }

    @Download.onTaskRunning
    void taskRunning(DownloadTask task) {

    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        Log.d("RxPermissions",task.getTaskName() + ", " + task.getState());
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {

    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {

    }

    @Download.onTaskFail
    void taskFail(DownloadTask task) {

    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {

    }


    @DownloadGroup.onPre
    void onGroupPre(DownloadGroupTask task) {

    }

    @DownloadGroup.onTaskStart
    void groupTaskStart(DownloadGroupTask task) {

    }

    @DownloadGroup.onWait
    void groupTaskWait(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】wait---", task.getTaskName()));
    }

    @DownloadGroup.onTaskResume
    void groupTaskResume(DownloadGroupTask task) {

    }

    @DownloadGroup.onTaskStop
    void groupTaskStop(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】stop", task.getTaskName()));
    }

    @DownloadGroup.onTaskCancel
    void groupTaskCancel(DownloadGroupTask task) {
    }

    @DownloadGroup.onTaskFail
    void groupTaskFail(DownloadGroupTask task) {
        ALog.d("RxPermissions", String.format("group【%s】fail", task.getTaskName()));
    }

    @DownloadGroup.onTaskComplete
    void groupTaskComplete(DownloadGroupTask task) {

    }

    @DownloadGroup.onTaskRunning
    void groupTaskRunning(DownloadGroupTask task) {
        // Logs on every running call for each group; this class sends no progress event from here.
        ALog.d("RxPermissions", String.format("group【%s】running", task.getTaskName()));
    }

    public static class AndroidDownLoadListHolder {
        public static AndroidDownLoadList mInstance = new AndroidDownLoadList();
    }
}
