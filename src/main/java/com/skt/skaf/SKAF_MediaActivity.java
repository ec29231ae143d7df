package com.skt.skaf;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

/**
 * Shows a surface for the kernel's media and tells the kernel when the display is prepared.
 */
public class SKAF_MediaActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * The title feature is requested before setContentView, because Android refuses feature
	 * requests once content is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SurfaceView mediaView = new SurfaceView(this);
		mediaView.getHolder().addCallback(this);
		setContentView(mediaView);
		SKAF.native_media_setup(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Every surface creation posts ON_DisplayPrepared, including when the surface is created
		// again.
		new SKAF_Handler().sendEmptyMessage(SKAF_Handler.ON_DisplayPrepared);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Both media flags are cleared before the kernel is told that the activity finished.
	 */
	protected void onDestroy() {
		SKAF.onMedia = false;
		SKAF.isMedia = false;
		SKAF.native_FinishMediaActivity();
		super.onDestroy();
	}
}
