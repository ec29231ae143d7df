package com.skt.skaf;

/**
 * Hands received SMS and MMS data to native code; msg_body keeps the last SMS push body.
 */
class SKAF_Notification {

	/**
	 * This is static, so each SMS push replaces the previous body.
	 */
	static byte[] msg_body;

	static native void native_SMS_Receiver(byte[] msgBody);
	static native int native_SetNormalSmsData(byte[] rxNum, byte[] rxTime, byte[] msg);
	static native int native_SetMmsData(byte[] rxNum, byte[] rxTime, byte[] msg);
}
