package com.skt.skaf;

public class JNIMessage {

	private int twin = 0;
	private int message = 0;
	private int param1 = 0;
	private int param2 = 0;
	
	public JNIMessage(int twin, int message, int param1, int param2) {
		this.twin = twin;
		this.message = message;
		this.param1 = param1;
		this.param2 = param2;
	}	
}
