/*
 * Application subclass that publishes itself through a static getter once onCreate runs, keeps a
 * process-wide name-to-object attribute map, and starts logging and the crash handler at launch.
 */
package com.dordevan.jiale.urd;

import android.app.Application;

import com.dordevan.jiale.urd.utils.CrashHandler;
import com.dordevan.jiale.urd.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    private Map<String, Object> attr;

    public App() {
        this.attr = new HashMap<>();
    }

    public void setAttr(String name, Object value) {
        this.attr.put(name, value);
    }

    public Object getAttr(String name) {
        return name == null ? null : this.attr.get(name);
    }

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this assignment has run.
        instance = this;
        LogUtil.init(false);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }
}
