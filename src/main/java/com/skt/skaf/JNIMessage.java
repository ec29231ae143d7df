package com.skt.skaf;

public class JNIMessage {

	private int twin = 0;
	private int message = 0;
	private int param1 = 0;
	private int param2 = 0;
	
	/**
	 * Parameters map by position: width to twin, height to message, dpi to param1, fps to param2.
	 */
	public JNIMessage(int width, int height, int dpi, int fps) {
		this.twin = width;
		this.message = height;
		this.param1 = dpi;
		this.param2 = fps;
	}	
}
