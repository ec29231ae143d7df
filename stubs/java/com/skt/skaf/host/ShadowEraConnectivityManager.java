package com.skt.skaf.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Host stand-in: the phone's mobile data features. Android answers enableDUN and enableHIPRI on
 * TYPE_MOBILE for apps that target an SDK before 23 and refuses the call for later ones; Robolectric
 * leaves them without an answer. This answers them from the network that the host declares for
 * TYPE_MOBILE_DUN or TYPE_MOBILE_HIPRI, so the app (target SDK 7) starts and stops its data profiles
 * as on a device.
 */
@Implements(ConnectivityManager.class)
public class ShadowEraConnectivityManager extends ShadowConnectivityManager {
    private static final int APN_ALREADY_ACTIVE = 0, APN_REQUEST_STARTED = 1, APN_TYPE_NOT_AVAILABLE = 2,
            APN_REQUEST_FAILED = 3;

    /** The declared network type behind a feature on TYPE_MOBILE, or -1 for any other request. */
    private static int featureType(int networkType, String feature) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            throw new UnsupportedOperationException("network features are not supported for apps that target SDK 23 or later");
        }
        if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        if ("enableDUN".equals(feature)) {
            return ConnectivityManager.TYPE_MOBILE_DUN;
        }
        return "enableHIPRI".equals(feature) ? ConnectivityManager.TYPE_MOBILE_HIPRI : -1;
    }

    @Implementation
    protected int startUsingNetworkFeature(int networkType, String feature) {
        int type = featureType(networkType, feature);
        if (type == -1) {
            return APN_REQUEST_FAILED;
        }
        NetworkInfo network = getNetworkInfo(type);
        if (network == null || !network.isAvailable()) {
            return APN_TYPE_NOT_AVAILABLE;
        }
        return network.isConnected() ? APN_ALREADY_ACTIVE : APN_REQUEST_STARTED;
    }

    @Implementation
    protected int stopUsingNetworkFeature(int networkType, String feature) {
        int type = featureType(networkType, feature);
        return type != -1 && getNetworkInfo(type) != null ? 1 : -1;
    }
}
