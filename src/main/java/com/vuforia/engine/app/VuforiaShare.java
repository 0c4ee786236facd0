/*
 * Shares a readable file through the system chooser. After existence and readability checks it
 * wraps the file in a provider content URI and builds an ACTION_SEND intent typed video/mp4. It
 * then grants read access to every app that can handle the intent and starts the chooser. It
 * returns false only when a check fails.
 */
package com.vuforia.engine.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

public final class VuforiaShare
{
		
	static final String TAG = "VuforiaShare";

    public static boolean Share(Activity activity, String filePathString)
	{
		File file = new File(filePathString);
		
		if (!file.exists())
		{
			Log.e(TAG, "File " + filePathString + " does not exist");
			return false;
		}

		if (!file.canRead())
		{
			Log.e(TAG, "File " + filePathString + "is not readable");
			return false;
		}

		// Building the Intent
		Uri uri = VuforiaContentProvider.getUriForFile(activity, file);
		// The URI keeps only the file name, so the provider serves the same-named file from its
		// Recordings directory, whatever folder filePathString names.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("video/mp4");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(shareIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		grantUriPermissionsToShareIntentTargets(activity, resolveInfoList, uri);

		// Adding chooser for displaying supported sharing application
		String chooserTitle = activity.getString(R.string.vuforia_share_chooser_title);
		activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));

		return true;
	}

	static void grantUriPermissionsToShareIntentTargets(Context context, List<ResolveInfo> resolveInfoList, Uri uri) 
	{
		try 
		{
			// An exception from any grant is logged and skips the remaining packages, but Share
			// still opens the chooser.
			for (ResolveInfo res : resolveInfoList) 
			{
				context.grantUriPermission(res.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "VuforiaShare could not call grantUriPermission", e);
		}
	}
}
