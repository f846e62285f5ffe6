// Stand-in for React Native's ViewManager; no package here has views of its own.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
