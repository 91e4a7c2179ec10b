/*
 * On any intent, if the first-font flag set from the preview screen is on, sends the apply-font
 * broadcast and clears the flag, so it fires only once.
 */
package com.peldatia.launcher.fontapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FontAppBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(CommonUtils.isFirstFont(context) ){
			CommonUtils.applyFont(context);
			CommonUtils.removeFirstFont(context);
		}
		
	}

}
