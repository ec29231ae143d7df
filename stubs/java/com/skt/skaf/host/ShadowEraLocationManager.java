package com.skt.skaf.host;

import android.compat.Compatibility;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Host stand-in: Android takes GpsStatus listeners from apps that target SDK 30 or earlier;
 * Robolectric refuses them on every SDK after 30. This asks the same compatibility change that
 * LocationManager asks (see ShadowEraCompatibility), so the app (target SDK 7) registers its GPS status listeners, which the
 * host then holds for the device's status events.
 */
@Implements(LocationManager.class)
public class ShadowEraLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> statusListeners = new LinkedHashSet<>();

    @Implementation
    @Override
    protected synchronized boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (Compatibility.isChangeEnabled(LocationManager.BLOCK_GPS_STATUS_USAGE)) {
            return super.addGpsStatusListener(listener);
        }
        statusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected synchronized void removeGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public synchronized List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<>(statusListeners);
    }
}
