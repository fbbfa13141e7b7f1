/*
 * Gets one location fix per call from Baidu's LocationClient. Each call makes a fresh client,
 * stops it on the first answer and passes that answer on.
 */
package net.duohuo.magappx.common.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * The device's location through Baidu's location client: one answer for each call.
 */
public class LocationCmp {
    private final Context context;

    public LocationCmp(Context context) {
        this.context = context;
    }

    public void getLocation(final BDLocationListener listener) {
        // A new client per call, so concurrent calls do not share one.
        final LocationClient client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before forwarding means each call delivers one location at most.
                client.stop();
                listener.onReceiveLocation(location);
            }
        });
        client.start();
    }
}
