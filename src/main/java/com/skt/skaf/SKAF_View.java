/*
 * A plain View subclass that adds nothing beyond the Context constructor.
 */
package com.skt.skaf;

import android.content.Context;
import android.view.View;

public class SKAF_View extends View {
	public SKAF_View(Context context) {
		super(context);

	}

}
