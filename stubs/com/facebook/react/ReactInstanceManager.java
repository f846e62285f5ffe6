// Stand-in for React Native's ReactInstanceManager: builds one ReactApplicationContext holding the native modules of
// every package and tells it which activity is resumed. No JavaScript runs here.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mContext;

    ReactInstanceManager(Context application, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            mContext.addNativeModules(reactPackage.createNativeModules(mContext));
        }
    }

    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    public void onHostResume(Activity activity) {
        mContext.onHostResume(activity);
    }
}
