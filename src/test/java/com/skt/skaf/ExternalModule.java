package com.skt.skaf;

import android.app.Activity;

/** An external module as jvm_register_External loads one: a static method named as the class. */
public class ExternalModule {
    static Activity registered;

    public static void ExternalModule(Activity activity) {
        registered = activity;
    }
}

/** The audio player module as initAudioPlayer loads it: it plays until it is stopped. */
class TXMFAudioPlayer {
    static TXMFAudioPlayer last;
    boolean playing = true;
    boolean closed;

    public TXMFAudioPlayer(Activity activity) {
        last = this;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void TXMF_Stop() {
        playing = false;
    }

    public void TXMF_Close() {
        closed = true;
    }
}

/** The recorder module as initRecorder loads it. */
class TXMFRecoder {
    static Activity created;

    public TXMFRecoder(Activity activity) {
        created = activity;
    }
}
