/*
 * Tests Share under Robolectric. A file under Recordings must produce a chooser titled for the
 * recording that wraps a video/mp4 ACTION_SEND carrying a content URI. The package registered to
 * handle that send must get exactly one read grant. A missing file must return false and start no
 * activity.
 */
package com.vuforia.engine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VuforiaShareTest
{
	/**
	 * Records each grantUriPermission call as "package uri flags" instead of passing it on, so the
	 * test can compare the exact grants Share made.
	 */
	public static class GrantRecordingActivity extends Activity
	{
		final List<String> grants = new ArrayList<>();

		@Override
		public void grantUriPermission(String toPackage, Uri uri, int modeFlags)
		{
			grants.add(toPackage + " " + uri + " " + modeFlags);
		}
	}

	@Test
	public void shareStartsChooserWithRecordingUriAndGrantsTargets() throws Exception
	{
		GrantRecordingActivity activity = Robolectric.buildActivity(GrantRecordingActivity.class).setup().get();
		File file = new File(activity.getExternalFilesDir(null), "Recordings/clip.mp4");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// Registered as the only handler of a video/mp4 send, so exactly one grant is expected
		// below.
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.receiver";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("video/mp4"), target);

		assertTrue(VuforiaShare.Share(activity, file.getPath()));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share recording", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Recordings/clip.mp4 maps to the recordings segment plus the file name under the provider
		// authority.
		assertEquals("content://com.lanletec.AtomixAR.vuforia.share/recordings/clip.mp4", uri.toString());
		// The flags must equal the read flag alone, so no write access may be granted.
		assertEquals(List.of("com.example.receiver " + uri + " " + Intent.FLAG_GRANT_READ_URI_PERMISSION),
				activity.grants);
	}

	@Test
	public void missingFileReturnsFalseAndStartsNothing()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The file is never created and sits in internal files, not external Recordings.
		assertFalse(VuforiaShare.Share(activity, new File(activity.getFilesDir(), "missing.mp4").getPath()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
