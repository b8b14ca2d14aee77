/*
 * Copies APK files into the configured target folder on a background thread. It saves either one
 * file described by the caller or every app the activity reports as selected. setSaveAll must be
 * called before execute, because onPreExecute reads the selection on the UI thread only when
 * saveAll is set. saveApks checks storage, creates the folder, picks a free name with uniqueFile
 * and streams the bytes with copyFile. Every outcome is reported by toasts posted back to the UI
 * thread, while a non-cancelable progress dialog covers the work.
 */
package com.quarebex.partigerola;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * {@link android.os.AsyncTask} to save APK files in a background thread.
 */
public class SaveApkTask extends AsyncTask<String, Void, Void> {

    private ProgressDialog progressDialog;
    /**
     * When false, args[0] is the source APK path and args[1] the base file name; when true, the
     * arguments are ignored and selectedApps is used.
     */
    private boolean saveAll = false;
    private List selectedApps;
    private File saveDir;
    MainActivity activity;

    /**
     * Creates a new asynchronous task to copy APK files into the target folder
     *
     */
    public SaveApkTask(MainActivity activity) {
    	super();
    	this.activity = activity;
    }

    /**
     * Computes a filename compounded of {@param baseName} and a possibly non
     * negative integer suffix such that the file does not exist yet.
     *
     * @param baseName base file name
     */
    private File uniqueFile(String baseName) {
    	
    	Log.e("SaveAPKTask","APP NAME : "+baseName);
    	
        int suffix = 1;
        File file;

        file = new File(saveDir, baseName + ".apk");

        // Tries name.apk, then name_1.apk through name_100.apk; with Foo.apk and Foo_1.apk
        // present, the result is Foo_2.apk.
        while (suffix <= 100 && file.exists()) {
            file = new File(saveDir, baseName + "_" + suffix + ".apk");
            suffix++;
        }

        // Once all 100 suffixes are taken, the current time in milliseconds becomes the name.
        if (file.exists()) {
    	    file = new File(saveDir, new Date().getTime()+".apk");
        }

        return file;
    }

    /**
     * Copies the file
     *
     * @param sourcePath the path where the source file exists with cached name
     * @param file file to make copying to
     */
    private String copyFile(String sourcePath, File file) throws IOException {
        // The input is opened before the try, so a missing source throws with nothing open. Once
        // opened, the finally closes it even if creating the output fails.
        FileInputStream is = new FileInputStream(new File(sourcePath));
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int count;
            byte[] buffer = new byte[1024];
        
            // read returns -1 at end of stream, ending the loop; an existing target file would be
            // overwritten.
            while ( (count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }

        } finally {
            is.close();
            if (os != null)
            	os.close();
        }

        return file.getAbsolutePath();
    }

    private void showToast(String text)
    {
    	// saveApks runs off the UI thread, so the toast is posted to it instead of shown directly.
    	activity.runOnUiThread(new ToastRunnable(this, text));
    }
    
    protected Void saveApks(String... args) {
        try {
        	String state = Environment.getExternalStorageState();

            if (!state.equals(Environment.MEDIA_MOUNTED)) {
            	showToast(activity.getResources().getString(R.string.msg_no_sdcard));
                return null;
            } else {
            	
            	saveDir = ApkFileUtils.getTargetDir(activity);
            	
                // If mkdirs fails, the isDirectory test below reports it through the
                // folder-not-found toast.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                if (saveDir.isDirectory()) {
                    String file;
                    
                    if(!saveAll)
                    {
                    	// Only the save-all branch runs names through sanitizeFileName; here
                    	// args[1] is used as given.
                    	file = copyFile(args[0], uniqueFile(args[1]));
                    	showToast(String.format(activity.getResources().getString(R.string.msg_saved), file));
                    }
                    else
                    {
                    	if (selectedApps.size() == 0)
                    	{
                    		showToast(activity.getString(R.string.error_no_selected_app));
                    	}
                    	else if (selectedApps != null)
                    	{
                    		for (Iterator iterator = selectedApps.iterator(); iterator.hasNext();)
                    		{
                    			AppItem appItem = (AppItem)iterator.next();
                    			// Each app is saved under its sanitized label. An exception from
                    			// any copy ends the loop, keeps the files already written and
                    			// shows the failure toast instead of the summary.
                    			copyFile( appItem.getAppInfo().sourceDir, uniqueFile(ApkFileUtils.sanitizeFileName(activity.getAppLabel(appItem.getAppInfo()))));
                    		}
                    		showToast(String.format(activity.getString(R.string.msg_saved_all), selectedApps.size(),
                        			saveDir.getAbsolutePath()));
                    	}
                    }
                }
                else
                {
                	showToast(activity.getResources().getString(R.string.msg_folder_not_found));
                }
    		}

        } catch (Exception e) {
        	showToast(activity.getResources().getString(R.string.msg_fail_save));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dismisses the progress dialog.
     *
     * @param aVoid no type
     */
    protected void dismissProgress(Void aVoid) {
    	super.onPostExecute(aVoid);
        // Dismissal is skipped while the activity is finishing or when the dialog is not showing.
        if (!activity.isFinishing() && progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setSaveAll(boolean saveAll)
    {
    	this.saveAll = saveAll;
    }

    @Override
	protected Void doInBackground(String... params) {
	    return saveApks(params);
	}

	@Override
	protected void onPostExecute(Void aVoid) {
	    dismissProgress(aVoid);
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    progressDialog = new ProgressDialog(activity);
	    progressDialog.setMessage(activity.getResources().getString(R.string.msg_saving));
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	    
	    if(saveAll)
        	selectedApps = activity.getSelectedApps();
	}

}
