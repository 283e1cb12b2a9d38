/*
 * Stores itself for static lookup, then has HelperUtils set the device uuid, so both are ready
 * before any activity starts.
 */
package app.draleto.server.comm;

import android.app.Application;

import app.draleto.server.util.HelperUtils;

import java.util.UUID;

/**
 * The application: keeps its instance for the helpers and sets the device uuid that the request
 * headers carry.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static UUID uuid;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance is already non-null for whatever setUUID reaches.
        instance = this;
        HelperUtils.setUUID();
    }
}
