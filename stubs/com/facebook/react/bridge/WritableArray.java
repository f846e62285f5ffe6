// Stand-in for React Native's WritableArray: a list in the data of an event.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushMap(WritableMap map);
}
