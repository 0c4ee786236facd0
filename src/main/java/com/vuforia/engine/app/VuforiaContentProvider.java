package com.vuforia.engine.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VuforiaContentProvider
	extends ContentProvider
{
	
	private static final String TAG = "VuforiaContentProvider";

	/**
	 * Set in onCreate; getFileForUri resolves every requested name against it, so lookups depend
	 * on onCreate having run first.
	 */
	private File mBaseDir;
	private static final int RECORDING_ID = 1;

	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


	public VuforiaContentProvider() {
	}

	@Override
	public boolean onCreate() {
		// The authority is derived from the package name
		Context context = getContext();
		if (context == null) {
			return false;
		}
		// Must stay equal to the authority built in getUriForFile, or the generated URIs would not
		// match the registered pattern.
		String authority = context.getPackageName() + ".vuforia.share";

		mBaseDir = new File(context.getExternalFilesDir(null), "Recordings");

		mUriMatcher.addURI(authority, "recordings/*", RECORDING_ID);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		if (mUriMatcher.match(uri) != RECORDING_ID) {
			return null;
		}

		MatrixCursor cursor = new MatrixCursor(resolveRecordingsProjection(projection));

		File file = getFileForUri(uri);
		// Each query yields exactly one row, and MatrixCursor keeps the name and size values only
		// for columns present in the projection, so a caller asking just for _size gets a
		// one-column row.
		MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
		rowBuilder.add("_display_name", file.getName());
		rowBuilder.add("_size", file.length());
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// We construct our URLs with an extension, if the caller provided
		// one use it for the mime-type.
		String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		// For example a URI ending in clip.mp4 maps to video/mp4, while an unknown extension falls
		// back to the generic binary type.
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String mimeType = mime.getMimeTypeFromExtension(ext);
		return mimeType != null ? mimeType : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("no external inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("no external delete");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("no external updates");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	public static Uri getUriForFile(Context context, File file) {
		String authority = context.getPackageName() + ".vuforia.share";
		// The name is encoded so that reserved characters stay part of it; getFileForUri decodes
		// it. The "recordings/" prefix must match the pattern registered in onCreate.
		String path = String.format("content://%s/recordings/", authority) + Uri.encode(file.getName());
		return Uri.parse(path);
	}

	private static String[] resolveRecordingsProjection(String[] projection) {
		return projection == null ? VuforiaRecordingContract.PROJECTION_ALL : projection;
	}

	private File getFileForUri(Uri uri) {
		String path = uri.getEncodedPath();
		final int splitIndex = path.lastIndexOf('/');

		// Only the text after the last slash counts, decoded back from getUriForFile's encoding;
		// recordings/..%2Fsecret becomes ../secret, which the check below rejects.
		final String filename = Uri.decode(path.substring(splitIndex + 1));

		final File root;
		File file = new File(mBaseDir, filename);
		// Canonical paths collapse .. and symbolic links, so the prefix test sees where the file
		// really lives; appending the separator keeps a sibling such as Recordings2 from passing
		// as inside.
		try {
			root = mBaseDir.getCanonicalFile();
			file = file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}

		// Reject names that resolve outside the recordings directory
		if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
			throw new SecurityException("Resolved path is outside of " + root);
		}

		return file;
	}
}
