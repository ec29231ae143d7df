package com.skt.skaf;

import android.app.Activity;

/** An external module as jvm_register_External loads one: a static method named as the class. */
public class ExternalModule {
    static Activity registered;

    public static void ExternalModule(Activity activity) {
        registered = activity;
    }
}
