package com.skt.skaf;

/**
 * Marks the phone state listener; it declares no members.
 */
interface SKAF_PhoneStateInterface {
}
