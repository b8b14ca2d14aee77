/*
 * Static helpers for where APKs are saved and what they are named. The target folder path is
 * stored in the private "shareapk_pref" preferences under "target_path". When nothing is stored,
 * it falls back to an APK_Files folder under external storage.
 */
package com.quarebex.partigerola;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class ApkFileUtils {

  	/**
	 * Gets the root folder of the external storage
	 */
	public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public static String sanitizeFileName(String originalName)
	{
		// Each of / : ? * " < > | becomes an underscore, so "A/B:C" yields "A_B_C".
		return originalName.replaceAll("[\\/:?*\"<>|]", "_");
	}
	
	public static void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static String getTargetPath(Context context)
	{
		return context.getSharedPreferences("shareapk_pref", Context.MODE_PRIVATE)
				.getString("target_path", storageRoot+File.separator+ "APK_Files"); 
	}
	
	public static File getTargetDir(Context context)
	{
		return new File(getTargetPath(context));
	}
	
	public static void setTargetPath(Context context,String path)
	{
		context.getSharedPreferences("shareapk_pref",Context.MODE_PRIVATE)
			.edit()
			.putString("target_path", path)
			.commit();
	}
}
