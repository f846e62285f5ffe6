/*
 * Starts MainActivity through Robolectric as the launcher would, optionally with an app_param
 * extra, then takes the React context from the activity's instance manager and the
 * ReactNativeManager module from that context. The constructor must finish before any test calls
 * the manager, since the context exists only after the activity has been set up. events filters
 * everything the context emitted down to the events of one name.
 */
package com.melvavex.gamebox;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.gartelix.Reactnative.ReactNativeManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test helper: launches the app as Android's launcher would and reads what reached the JavaScript side. */
public class App {
    public final MainActivity activity;
    public final ReactContext context;
    public final ReactNativeManager manager;

    public App(String appParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With null, the intent carries no app_param extra at all.
        if (appParam != null) {
            intent.putExtra("app_param", appParam);
        }
        // setup runs create, start and resume, so the React context is built and has been told the
        // activity is resumed.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        context = activity.getReactInstanceManager().getCurrentReactContext();
        manager = context.getNativeModule(ReactNativeManager.class);
    }

    /** The data of each event of that name, in order. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object[] event : context.getEmittedEvents()) {
            // Each emitted event is a pair: the name first, then its data, which is cast to a map.
            if (event[0].equals(name)) {
                found.add((Map<String, Object>) event[1]);
            }
        }
        return found;
    }
}
