package com.skt.skaf.SkafApp;

import com.skt.skaf.R;
import com.skt.skaf.SKAF_Activity;

/**
 * The app: its logic runs in the kernel libSkafApp.so.
 */
public class SkafApp extends SKAF_Activity {
    public SkafApp() {
        // The name and the group array reach the kernel at init as native_SKAF_init and
        // native_Set_TPMS_Group calls.
        super("SkafApp", R.array.ipms_group_array);
    }
}
