// Stand-in for React Native's MainReactPackage. Its modules are React Native's own and need the JavaScript bridge, so
// none is built; it sets up what they would: Fresco's image pipeline, with the small-image disk cache in a folder of
// its own, and the shared HTTP client.
package com.facebook.react.shell;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(reactContext)
                .setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(reactContext)
                        .setBaseDirectoryName("image_cache_small")
                        .build())
                .build());
        OkHttpClientProvider.createClient(reactContext);
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
