/*
 * Prints, rather than asserts, what a share produces: the chooser title, the send intent's type
 * and stream URI, then the name, size, type and byte count the provider reports for that URI. This
 * lets a real recording be inspected by hand.
 */
package com.vuforia.engine.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Does the game engine's part, which can't run here: saves the recording, calls Share,
// then reads the shared recording back as the receiving app would.
// Run: mvn -q test -Dtest=ShareExample -Drecording=PATH
@RunWith(RobolectricTestRunner.class)
public class ShareExample
{
	@Test
	public void share() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File source = new File(System.getProperty("recording", ""));
		// The copy goes under Recordings in app-specific external storage, where the tests also
		// place their files, so Share sees it where a saved recording would be.
		File saved = new File(activity.getExternalFilesDir(null), "Recordings/" + source.getName());
		// Only an existing regular file is copied; otherwise Share still runs on the saved path,
		// which may not exist.
		if (source.isFile())
		{
			saved.getParentFile().mkdirs();
			Files.copy(source.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		System.out.println("Share returned " + VuforiaShare.Share(activity, saved.getPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// No chooser means Share started nothing, as for a missing file, so there is no URI to
		// read back.
		if (chooser == null)
		{
			return;
		}
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		System.out.println("Chooser: " + chooser.getStringExtra(Intent.EXTRA_TITLE));
		System.out.println("Type: " + send.getType() + ", stream: " + uri);

		ContentResolver resolver = activity.getContentResolver();
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// Columns are read by index, which relies on the provider returning display name first
			// and size second.
			cursor.moveToFirst();
			System.out.println("Name: " + cursor.getString(0) + ", size: " + cursor.getLong(1));
		}
		System.out.println("getType: " + resolver.getType(uri));
		try (InputStream in = resolver.openInputStream(uri))
		{
			System.out.println("Read " + in.readAllBytes().length + " bytes");
		}
	}
}
