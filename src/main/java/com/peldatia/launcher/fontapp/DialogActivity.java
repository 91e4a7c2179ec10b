/*
 * Entry screen that chooses between previewing the font and applying it. When no launcher is
 * installed, it forwards to PreviewActivity and closes. Otherwise it shows a dialog titled with
 * the font name from the font info XML. OK starts the launcher, sends the apply-font broadcast
 * after 500 ms and closes after 1000 ms. Cancel or a back press just closes.
 */
package com.peldatia.launcher.fontapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class DialogActivity extends Activity {

	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// Built before the branch, so the font info XML is parsed even when the preview screen is
		// shown instead.
		final PreviewActivity.FontPreviewInfo previewInfo = new PreviewActivity.FontPreviewInfo(context);
		ComponentName componentName = CommonUtils.getInstalledLauncer(context);
		
		if(componentName == null){
			Intent intent = new Intent(context, PreviewActivity.class);
			startActivity(intent);
			finish();
		}else{
			final int FONT_ICON = CommonUtils.getResourceIdByName(context, "drawable", "font_icon");
			final int DIALOG_MESSAGE = CommonUtils.getResourceIdByName(context, "string", "dialog_message");
			final int DIALOG_OK = CommonUtils.getResourceIdByName(context, "string", "dialog_ok");
			final int DIALOG_CANCEL = CommonUtils.getResourceIdByName(context, "string", "dialog_cancel");
			
			new AlertDialog.Builder(this)
				.setIcon(FONT_ICON)
				.setTitle(previewInfo.getFontName())
				.setMessage(DIALOG_MESSAGE)
				.setPositiveButton(DIALOG_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						CommonUtils.startLauncher(context);
						final Handler handler = new Handler();
						
						// The broadcast goes out only after the launcher has been asked to start.
						// finish runs later, so the activity is still alive when the broadcast is
						// sent.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CommonUtils.applyFont(context);
							}
						}, 500);
						
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
								dialog.dismiss();
							}
						}, 1000);
					}
				})
				.setNegativeButton(DIALOG_CANCEL, new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
						dialog.dismiss();
					}
				})
				.show();		
		}
	}
}
