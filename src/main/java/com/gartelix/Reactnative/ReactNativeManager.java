/*
 * Exposes Android features to JavaScript as a React Native native module: HTTP and image cache
 * sizing and clearing, starting downloads, installing APKs, checking for and launching other apps,
 * reading the build channel, and starting Alipay or WeChat payments. Results go back to JavaScript
 * in one of three ways: a Promise, a Callback invoked with a map or string, or an event emitted
 * through RCTDeviceEventEmitter. The download helpers receive this module so they can call
 * sendEvent later. State shared across calls is the lazily created WeChat helper and the static
 * MainActivity.fuli value, which applyFuli reads and then clears.
 */
package com.gartelix.Reactnative;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.gartelix.AndroidDownLoad.AndroidDown;
import com.gartelix.AndroidDownLoad.AndroidDownLoad;
import com.gartelix.AndroidDownLoad.AndroidDownLoadList;
import com.gartelix.alipay.PayResult;
import com.gartelix.alipay.PayUtil;
import com.gartelix.wechatPay.WechatPayUtil;
import com.melvavex.gamebox.MainActivity;
import com.melvavex.gamebox.R;
import com.mcxiaoke.packer.helper.PackerNg;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Cache;

import org.json.JSONException;
import org.json.JSONObject;

public  class ReactNativeManager extends ReactContextBaseJavaModule{



    /**
     * Holds the same application context passed to the constructor; the package manager and
     * resource lookups below go through it.
     */
    public ReactContext mContext;
    protected Callback callback;
    /**
     * Created on the first WeChat payment and reused by later payments on this module instance.
     */
    WechatPayUtil wechatPayUtil;

    public ReactNativeManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext=reactContext;

    }
    @Override
    public String getName() {
        // JavaScript reaches this module under this name, so renaming it breaks every JavaScript
        // caller.
        return "ReactNativeManager";
    }

    @ReactMethod
    public void startReceiveNotification( String  deviceId){

    }

    @ReactMethod
    public void applyFuli(){
        // Emits the pending value once as a GETFULI event and then clears it, so a repeated call
        // emits nothing until MainActivity sets the field again.
        if(MainActivity.fuli!=""){
            WritableMap map = Arguments.createMap();
            map.putString("app_param",MainActivity.fuli );
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("GETFULI", map);
            MainActivity.fuli="";
        }

    }
    @ReactMethod
    public  void getHttpCacheSize(Promise promise) {
        try {
            long size = 0L;
            // The cache is null when the shared OkHttp client has none configured, and the size
            // then stays 0.
            Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
            if (cache != null) {
                size = cache.size();
            }
            // Converted to double because the bridge passes numbers to JavaScript as doubles.
            promise.resolve((double) size);
        } catch (IOException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public  void clearCache(Promise promise) {
        try {
            Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
            if (cache != null) {
                cache.evictAll();
            }
            promise.resolve(null);
        } catch (IOException e) {
            promise.reject(e);
        }
    }

    private static Method update;

    // Forces Fresco's disk cache to recompute its size via the private maybeUpdateFileCacheSize method
    private void updateCacheSize(final DiskStorageCache currentCache)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The reflective lookup runs only once and is reused for later calls; if DiskStorageCache
        // has no such method, NoSuchMethodException reaches the caller.
        if (update == null) {
            update = DiskStorageCache.class.getDeclaredMethod("maybeUpdateFileCacheSize");
            update.setAccessible(true);
        }
        update.invoke(currentCache);
    }


    @ReactMethod
    public void getImageCacheSize(final Promise promise) {
        FileCache mainCache = ImagePipelineFactory.getInstance().getMainFileCache();

        long mainCacheSize = mainCache.getSize();

        // A negative value means Fresco has not measured the cache yet, so a recount is forced and
        // the size is read again.
        if (mainCacheSize < 0) {
            try {
                // The cast assumes a DiskStorageCache; a ClassCastException or any reflection
                // failure is caught here and rejects the promise.
                updateCacheSize((DiskStorageCache) mainCache);
            } catch (Exception e) {
                promise.reject(e);
                return;
            }
            mainCacheSize = mainCache.getSize();
        }

        FileCache smallCache = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        long smallCacheSize = smallCache.getSize();

        if (smallCacheSize < 0) {
            try {
                updateCacheSize((DiskStorageCache) smallCache);
            } catch (Exception e) {
                promise.reject(e);
                return;
            }
            smallCacheSize = smallCache.getSize();
        }

        // The total is in bytes, for example 3000000 for the main cache plus 500000 for the small
        // cache resolves to 3500000.0.
        promise.resolve((double) (mainCacheSize + smallCacheSize));
    }

    @ReactMethod
    public void clearImageCache(Promise promise) {
        // Only the two disk caches are cleared; Fresco's memory caches are left as they are.
        ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
        ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
        promise.resolve(null);
    }
    @ReactMethod
    public void androidDown(String url,String name) {
        Activity   activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        // Aria is initialised with the current activity before every download call, and the call
        // is dropped silently when no activity is attached.
        Aria.init(activity);
        // Passing this lets the downloader report progress back to JavaScript through sendEvent.
        AndroidDown.getInstance().downUrl(url,this,name);
    }
    @ReactMethod
    public void downUrl(String name,int type,String url,String iconPath,int regionIndex) {
        Activity   activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        Aria.init(activity);
        AndroidDownLoad.getInstance().downUrl(name,this,type,url,iconPath,regionIndex);
    }
    @ReactMethod

    public void stopAllTask() {
        Activity   activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        Aria.init(activity);
        AndroidDownLoad.getInstance().stopAllTask();
    }
    @ReactMethod
    public void downList() {
        Activity   activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        Aria.init(activity);
        AndroidDownLoadList.getInstance().downUrlList(this);
    }
    /**
     * Public so that the download helpers holding this module can push events to JavaScript.
     */
    public void sendEvent(String eventName, WritableMap params) {
        DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        jsModule.emit(eventName, params);
    }
    @ReactMethod
    public void installApk(String path) {
        File file = new File(path);
        // A missing file or a missing activity ends the call silently, with nothing reported to
        // JavaScript.
        if (!file.exists()) return;
        Activity   activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       if (Build.VERSION.SDK_INT >= 24) {
           Uri apkUri =
                   FileProvider.getUriForFile(activity, "com.melvavex.gamebox" , file);
           intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               // Without install permission it requests REQUEST_INSTALL_PACKAGES, but it does not
               // wait for the answer before building and starting the intent.
               boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
               if (!hasInstallPermission) {
                   ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.REQUEST_INSTALL_PACKAGES},6666);

               }
           }
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        // Starting the activity only when something handles the intent avoids an
        // ActivityNotFoundException.
        List<ResolveInfo> resInfoList =
                    activity.getPackageManager().queryIntentActivities(intent,0);
            if (resInfoList.size()>0 ){
                activity.startActivity(intent);
        }

    }
    @ReactMethod
    public void checkAppInstalled(String  packageName, Callback callback) {
        // Scans every installed package for an exact name match; the callback is always invoked,
        // with false when nothing matches.
        List<PackageInfo> packageInfos= mContext.getPackageManager().getInstalledPackages(0);
        boolean isInstall=false;
        for (int i=0;i<packageInfos.size();i++){
            if(packageName.equals(packageInfos.get(i).packageName)){

                isInstall=true;
            }
        }
        WritableMap params = Arguments.createMap();
        params.putBoolean("checkAppInstalled", isInstall);
        callback.invoke(params);
    }
    @ReactMethod
    public void IntentPush(String   packageName,Callback  callback) {
      
        Activity  activity = getCurrentActivity();
        if (activity == null){
            return;
        }
        // The intent is null when the package is missing or has no launcher activity. Only that
        // case invokes the callback, with false; a launch or a missing activity invokes nothing.
        Intent intent= mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent!=null) {
            activity.startActivity(intent);
        }else {
            WritableMap params = Arguments.createMap();
            params.putBoolean("checkAppIsOpen",false);
            callback.invoke(params);

        }



    }
    @ReactMethod
    public void fileIsExists(String  name, Callback callback) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("fileIsExists", downloadedFileExists(name));
        callback.invoke(params);
    }
    @ReactMethod
    public void getChannelId(Callback callback) {
        // Passes the channel value that PackerNg reads from the installed package straight to
        // JavaScript.
        callback.invoke(PackerNg.getChannel(getReactApplicationContext()));
    }
    public boolean downloadedFileExists(String  name){
        try{
            // The name is appended to the fixed folder path as given, and any exception while
            // checking counts as not existing.
            File f=new File(Environment.getExternalStorageDirectory().getPath()+"/sdcard"+"/gameBoxAPK/"+name);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }

        return true;
    }

    @ReactMethod
    public   void payWithPayArgsData(String  payType, String  payArgsData, final Callback  successCallback) {

        // A null payload returns without invoking the callback.
        if (payArgsData == null) {
            return;
        }
        // "0" selects Alipay and "1" selects WeChat; any other type does nothing and never invokes
        // the callback.
        if (payType.equals("0")) {
            // PayUtil runs the payment on a worker thread and reports back through its handler;
            // success maps to "true", failure or cancel to "false", and the confirming state
            // invokes nothing.
            new PayUtil(getReactApplicationContext()).alipay_v2(getCurrentActivity(), payArgsData, new PayUtil.PayResultCallback() {
                @Override
                public void onSuccess(PayResult payResult) {
                    successCallback.invoke("true");

                }

                @Override
              public   void onFail(PayResult payResult) {
                    successCallback.invoke("false");

                }

                @Override
             public    void onConfirming(PayResult payResult) {

                }

                @Override
                public void onCancel(PayResult payResult) {
                    successCallback.invoke("false");

                }
            });
        } else if (payType.equals("1")) {
            try {
                // The payload must be a JSON object; missing keys become empty strings through
                // optString, while malformed JSON only logs the stack trace and never invokes the
                // callback.
                JSONObject payInfo = new JSONObject(payArgsData);

                // The app id comes from app resources, not from the server payload.
                String appID = mContext.getResources().getString(R.string.wechat_appid);
                String nonceStr = payInfo.optString("noncestr");
                String orderPrepayID = payInfo.optString("prepayid");
                String paySign = payInfo.optString("sign");
                String timeStamp = payInfo.optString("timestamp");
                String partnerID = payInfo.optString("partnerid");
                if (wechatPayUtil == null) {
                    wechatPayUtil = new WechatPayUtil(getReactApplicationContext());
                }
                // When WeChat is not installed, a toast is shown and "false" is reported without
                // attempting payment.
                if (!wechatPayUtil.isWXAppInstalled()) {
                    Toast.makeText(getCurrentActivity(), "请先安装微信app", Toast.LENGTH_SHORT).show();
                    successCallback.invoke("false");
                    return;
                }
                wechatPayUtil.pay(appID, nonceStr, partnerID, orderPrepayID, paySign, timeStamp, new WechatPayUtil.WeChatPayResultCallback() {
                    @Override
                    public void onSuccess() {
                        successCallback.invoke("true");

                    }

                    @Override
                    public void onFail() {
                        successCallback.invoke("false");

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


}
