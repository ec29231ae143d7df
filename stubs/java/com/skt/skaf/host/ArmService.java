package com.skt.skaf.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.skt.arm.aidl.IArmService;

/**
 * Stand-in for the licence (ARM) service, which is outside code: executeArm always refuses.
 * There is no key and no script that passes.
 */
public class ArmService extends Service {
    /** The refusal that executeArm answers to every script. */
    public static final int REFUSED = -2;

    private final IArmService.Stub binder = new IArmService.Stub() {
        @Override
        public int executeArm(String script) {
            return REFUSED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
