package com.skt.skaf.host;

import android.location.LocationManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * Host stand-in: Android blocks the GpsStatus APIs only for apps that target an SDK after 30
 * (LocationManager.BLOCK_GPS_STATUS_USAGE) and keeps them for older apps; Robolectric blocks them
 * always. This keeps Android's rule, so the app (target SDK 7) gets its GPS status as on a device.
 */
@Implements(className = "android.compat.Compatibility", isInAndroidSdk = false)
public class ShadowEraCompatibility extends ShadowCompatibility {
    @Implementation
    protected static boolean isChangeEnabled(long changeId) {
        if (changeId == LocationManager.BLOCK_GPS_STATUS_USAGE) {
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R;
        }
        return ShadowCompatibility.isChangeEnabled(changeId);
    }
}
