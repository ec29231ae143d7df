package com.skt.skaf.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host stand-in: Android refuses an implicit service intent only for apps that target SDK 21 or
 * later and lets older apps bind by action; Robolectric refuses it always. This keeps Android's
 * rule, so the app (target SDK 7) binds the licence service by its action as on a device.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowEraContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
