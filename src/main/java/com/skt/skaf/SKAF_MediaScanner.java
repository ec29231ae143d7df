package com.skt.skaf;

/**
 * Holds the activity for media scanning.
 */
class SKAF_MediaScanner {

	private final SKAF_Activity activity;

	/**
	 * The activity is stored as given and is not checked for null.
	 */
	SKAF_MediaScanner(SKAF_Activity activity) {
		this.activity = activity;
	}
}
