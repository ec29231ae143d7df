/*
 * EditText that sends D-pad key events straight to the hosting SKAF_Activity before the input
 * method sees them, while other keys go through normal dispatch.
 */
package com.skt.skaf;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

class UserEditText extends EditText {

	private SKAF_Activity activity;
	public UserEditText(Context context) {
		super(context);
		// The context must be a SKAF_Activity or this cast throws ClassCastException.
		activity = (SKAF_Activity) context;
	}

	public boolean dispatchKeyEventPreIme(KeyEvent event) 
	{ 
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER||
			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN||
			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP||
			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT||
			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
		) 
		{
			if(activity != null)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN) 
				{
					activity.onKeyDown(event.getKeyCode(), event);
				} 
				else if (event.getAction() == KeyEvent.ACTION_UP) 
				{
					activity.onKeyUp(event.getKeyCode(), event);
				}
			}
			// D-pad keys are consumed even without an activity or for other actions, so the IME
			// and the field never receive them.
			return true;
		}
		else
		{
	    	return super.dispatchKeyEventPreIme(event); 
		}
		
	} 
}
