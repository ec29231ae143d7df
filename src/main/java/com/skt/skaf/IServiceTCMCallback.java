package com.skt.skaf;

/**
 * Callback interface with a single method that receives an install result code.
 */
interface IServiceTCMCallback {
	void InstallComplete(int result);
}
