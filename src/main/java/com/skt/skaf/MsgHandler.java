package com.skt.skaf;

/**
 * Handler interface for a message-creation callback and for showing a toast string.
 */
interface MsgHandler {
	void onCreateMessageCall();
	void makeToastMessage(String listMessage);
}
