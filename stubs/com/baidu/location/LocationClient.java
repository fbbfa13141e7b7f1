package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client (the device and Baidu's service): start() reports, on the
 * main thread, the position set in the system property "location" as "province,city,district,town",
 * or a location with no names when it is not set.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        String setting = System.getProperty("location", "");
        if (!setting.isEmpty()) {
            String[] names = setting.split(",", 4);
            location.province = names[0];
            location.city = names[1];
            location.district = names[2];
            location.town = names[3];
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
