// Stand-in for the licence (ARM) service's interface, which is outside code: the one call the
// app makes. Built by Debian's aidl into the main generated sources.
package com.skt.arm.aidl;

interface IArmService {
    int executeArm(String script);
}
