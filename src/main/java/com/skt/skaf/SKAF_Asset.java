package com.skt.skaf;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an AssetManager so callers can open packaged resource files and get their descriptors.
 */
public class SKAF_Asset {

	AssetManager mAsset;
	
	public SKAF_Asset(AssetManager assets) {
		mAsset= assets;
	}

	/**
	 * Returns null when the asset cannot be opened, so callers must check before use.
	 */
	public final InputStream ResFileOpen(String name) {
	 	 
		InputStream fp  = null;
		try {
	 	    
			fp = mAsset.open(name, AssetManager.ACCESS_RANDOM);
			           
	 	} catch (IOException e) {
	 			
	 		e.printStackTrace();
	    }
 		  
	 	return fp;
 	}

	/**
	 * Throws ClassCastException unless fp came from ResFileOpen, because it must be an
	 * AssetInputStream.
	 */
	public final int ResGetFd(InputStream fp) {
		AssetManager.AssetInputStream sAsset = (AssetManager.AssetInputStream) fp;       
	 	int	           nFd = sAsset.getAssetInt();
		 	   	 	
	 	return nFd;
 	}

	/**
	 * Throws NullPointerException when given null, such as a failed ResFileOpen result.
	 */
	public final void ResFileClose(InputStream fp) {
		
		try {
			fp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}			 
	
	}
}
