/*
 * Checks the provider from a receiving app's side through a ContentResolver. A file under
 * Recordings must map to a URI whose query, type and stream report that file's name, size, MIME
 * type and bytes. Path traversal, unknown paths and writes must each be refused, in a different
 * way.
 */
package com.vuforia.engine.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VuforiaContentProviderTest
{
	/**
	 * Authority root for the refusal test, which builds its URIs by hand instead of through
	 * getUriForFile.
	 */
	private static final String BASE = "content://com.lanletec.AtomixAR.vuforia.share/";

	@Test
	public void servesSharedRecordingToReceivingApp() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The space and '#' in the name make the round trip check that the name comes back intact
		// as the display name.
		File file = new File(activity.getExternalFilesDir(null), "Recordings/clip #1.mp4");
		file.getParentFile().mkdirs();
		byte[] bytes = { 4, 5, 6, 7 };
		Files.write(file.toPath(), bytes);
		Uri uri = VuforiaContentProvider.getUriForFile(activity, file);
		ContentResolver resolver = activity.getContentResolver();

		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals(file.getName(), cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
			// Four bytes were written, so the size column must be 4.
			assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
		}
		assertEquals("video/mp4", resolver.getType(uri));
		try (InputStream in = resolver.openInputStream(uri))
		{
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void refusesWhatItDoesNotServe()
	{
		ContentResolver resolver = Robolectric.buildActivity(Activity.class).setup().get().getContentResolver();

		assertThrows(SecurityException.class,
				() -> resolver.query(Uri.parse(BASE + "recordings/..%2Fsecret"), null, null, null, null));
		// A path outside recordings gets a null cursor, not an exception.
		assertNull(resolver.query(Uri.parse(BASE + "other/clip.mp4"), null, null, null, null));
		// An unknown extension falls back to the generic binary type.
		assertEquals("application/octet-stream", resolver.getType(Uri.parse(BASE + "recordings/clip.xyz1")));
		// The provider only serves data, so any insert must fail.
		assertThrows(UnsupportedOperationException.class,
				() -> resolver.insert(Uri.parse(BASE + "recordings/clip.mp4"), new ContentValues()));
	}
}
