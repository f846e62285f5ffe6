// Stand-in for React Native's WritableNativeArray: a plain list in place of the bridge's native one.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    public void pushMap(WritableMap map) {
        add(map);
    }
}
