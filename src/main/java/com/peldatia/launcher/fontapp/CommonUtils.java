/*
 * Static helpers the font app uses to find, start and install a companion launcher, to tell that
 * launcher to apply this app's font, and to keep one preference flag. The launcher is found by its
 * package name among home-screen activities. When it is absent, it is installed through Google
 * Play, through another store app, or by downloading the APK directly and handing it to the
 * package installer. The FIRST_FONT flag in the FONT_APP preferences is set before an install is
 * started and cleared once a font broadcast has gone out. Resources are looked up by name at run
 * time.
 */
package com.peldatia.launcher.fontapp;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class CommonUtils {
	private static final String TAG = "LauncherUtils ";
	
	public static final String LAUNCHER_PACKAGE_NAME = "com.peldatia.launcher";
	
	public static final String KEY_UNINSTALLED = "uninstalled";
	
	public static final String NAME_NAVERLAUNCER  = "naver_launcher";
	
	private static final String FONT_APP_PREF_KEY = "FONT_APP";
	private static final String FIRST_FONT_KEY = "FIRST_FONT";
	
	private static final String LAUNCHER_APK = "app.apk";
	
	public static final String DOWNLOAD_URL = "http://apps.vendor.example/launcher/android/real/install/app_launcher-1.0.19390.apk";
	
	/**
	 * Queries every activity that handles the HOME intent and returns the component of the first
	 * one whose package name contains LAUNCHER_PACKAGE_NAME, or null when none matches. Because
	 * the test is contains, a package such as com.peldatia.launcher.beta would also match.
	 */
	public static ComponentName getInstalledLauncer(Context context){
		ComponentName launcherComponentName = null;
		PackageManager pm=context.getPackageManager();

		Intent homeIntent=new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);

		List<ResolveInfo> reList = pm.queryIntentActivities(homeIntent, 0);

		Iterator<ResolveInfo> it = reList.iterator();
		while(it.hasNext()){
			ResolveInfo resolveInfo = it.next();
			String name = resolveInfo.activityInfo.packageName;
			
			if(name.contains(LAUNCHER_PACKAGE_NAME)){
				launcherComponentName = new ComponentName(name, resolveInfo.activityInfo.name);
				break;
			}
		}

		return launcherComponentName;
	}
	
	/**
	 * Scans up to 500 running services and returns true at the first one whose package equals
	 * LAUNCHER_PACKAGE_NAME exactly, unlike the substring test in getInstalledLauncer.
	 */
	public static boolean isLauncherRunning(Context context){
		boolean isExist = false;
		List<ActivityManager.RunningServiceInfo> arServiceList = ((ActivityManager )context.getSystemService (Context.ACTIVITY_SERVICE)).getRunningServices (500);

		Iterator<ActivityManager.RunningServiceInfo> it = arServiceList.iterator();

		while( it.hasNext()){
			ActivityManager.RunningServiceInfo rsi = it.next();
			if( LAUNCHER_PACKAGE_NAME.equals(rsi.service.getPackageName() )){
				isExist = true;
				break;
			}
		}

		return isExist;
	}
	
	/**
	 * Tries the package's default launch intent first. If that throws for any reason, it logs the
	 * error and retries with an explicit MAIN/LAUNCHER intent aimed at the found component.
	 * Returns false only when the second attempt also throws.
	 */
	public static boolean startLauncher(Context context){
		boolean success = true;
		ComponentName componentName = getInstalledLauncer(context);
		
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(componentName.getPackageName());
			context.startActivity(launchIntent);
		} catch (Throwable error){
			try{
				Log.e(TAG, "launcher start error!", error);
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setComponent(componentName);
				context.startActivity(i);
			} catch(Throwable error1){
				success = false;
				Log.e(TAG, "launcher start error!", error1);
			}
		}
		
		return success;
	}
	
	public static void installLauncherByGooglePlay(Context context){
		try {
			// The market scheme opens the store app; the flags keep the store page out of history
			// and start it in a fresh task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+LAUNCHER_PACKAGE_NAME));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);

		} catch (Exception e){
			// When no app handles market links, the web store page for the same package is opened
			// instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+LAUNCHER_PACKAGE_NAME));
			context.startActivity(intent);
		}
	}
	
	public static boolean isAppStoreInstalled(Context context){
		boolean isExist = false;
		
		try {
			// getPackageInfo throws NameNotFoundException rather than returning null when the
			// package is absent, so the empty catch is the usual false path.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.nhn.android.appstore", 0);
			
			if(packageInfo!=null){
				isExist = true;
			}
		}catch(PackageManager.NameNotFoundException e){
			;
		}
		
		return isExist;
	}
	
	public static void installLauncherByNaverAppStore(Context context){
		
		// The store app gets a deep link with a fixed product number; without the app, the same
		// product is opened as a web page.
		if(isAppStoreInstalled(context)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("appstore://store?version=6&action=run&productNo=595514"));
			intent.setPackage("com.nhn.android.appstore");
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=595514"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shows a toast, then downloads the fixed DOWNLOAD_URL on a background thread into the
	 * download folder of external storage as app.apk, overwriting any earlier copy. onPostExecute
	 * runs on the main thread: a null result shows an error toast, otherwise the file is passed to
	 * the package installer. The URL given to execute is not read; doInBackground uses the
	 * constant.
	 */
	public static void downloadLauncher(final Context context){
		toastLong(context, "\u63f4\u0448\ufffd \ufffd\ub6ae\uc805\ufffd\ub301\ubf31 \ufffd\uafa8\ub8ce\ufffd\uacd7\ucfc2\u5a9b\ufffd\ufffd\u0449\uc52a\u5a9b\ufffd\ub9b0 \ufffd\uafa7\ud274\uf9de\ufffd\ub497 \ufffd\uafa9\ub586\u6fe1\ufffd\ufffd\u0449\uada1 \ufffd\u044a\uc520\ufffd\uba84\ubfc9\ufffd\ufffd\ufffd\u317c\uc2ab\u6fe1\uc495\ubc76 \u8adb\uc3c6\ub4bf\ufffd\ub348\ub58e.");
		new AsyncTask<String, Void, File>() {
			@Override
			protected File doInBackground(String... sUrl) {

				try {
					URL url = new URL(DOWNLOAD_URL);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoOutput(false);

					connection.connect();
					// Any status other than 200, including redirects, yields null and the error
					// toast.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}

					String PATH = Environment.getExternalStorageDirectory() + "/download/";
					File file = new File(PATH);
					// The result of mkdirs is ignored; if the folder cannot be made, the
					// FileOutputStream constructor throws and the IOException path returns null.
					file.mkdirs();
					File outputFile = new File(file, LAUNCHER_APK);
					FileOutputStream fos = new FileOutputStream(outputFile);

					InputStream is = connection.getInputStream();
					byte[] buffer = new byte[1024];
					int len1 = 0;
					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
					}
					fos.close();
					is.close();
					return outputFile;
				} catch (IOException e) {
					Log.e(TAG, "Launcher download error!", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(File result) {
				if(result==null){
					toastLong(context, "launcher download error.");
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The APK MIME type is what makes the viewer treat the file as a package to
					// install.
					intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		}.execute(DOWNLOAD_URL);
	}
	
	public static void toastShort(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Broadcasts the apply-font action with this app's package name in the packageName extra, so
	 * the receiver can tell which font package sent it.
	 */
	public static void applyFont(Context context){
		Intent intent = new Intent("com.peldatia.launcher.action.APPLY_FONT");
		intent.putExtra("packageName", context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * commit writes synchronously, so the flag is stored before the caller goes on to open the
	 * store.
	 */
	public static void setFirstFont(Context context){
		SharedPreferences fontAppPrefs = context.getSharedPreferences(FONT_APP_PREF_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor fontAppPrefsEditor = fontAppPrefs.edit();
		fontAppPrefsEditor.putBoolean(FIRST_FONT_KEY, true);
		fontAppPrefsEditor.commit();
	}
	
	/**
	 * Defaults to false when the flag was never written.
	 */
	public static boolean isFirstFont(Context context){
		SharedPreferences fontAppPrefs = context.getSharedPreferences(FONT_APP_PREF_KEY, Context.MODE_PRIVATE);
		return fontAppPrefs.getBoolean(FIRST_FONT_KEY, false);
	}
	
	public static void removeFirstFont(Context context){
		SharedPreferences fontAppPrefs = context.getSharedPreferences(FONT_APP_PREF_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor fontAppPrefsEditor = fontAppPrefs.edit();
		fontAppPrefsEditor.putBoolean(FIRST_FONT_KEY, false);
		fontAppPrefsEditor.commit();
	}
	
	/**
	 * Returns 0 when no resource of that type and name exists in this package.
	 */
	public static int getResourceIdByName(Context context, String defType, String name){
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
