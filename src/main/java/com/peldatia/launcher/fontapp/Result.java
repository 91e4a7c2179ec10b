/*
 * Plain mutable holder pairing a package name with an existence flag and a component name.
 */
package com.peldatia.launcher.fontapp;

import android.content.ComponentName;

public class Result {
	public String packageName;
	public boolean isExist;
	public ComponentName componentName;
}
