package com.vuforia.engine.app;

/**
 * Column order matters: ShareExample reads the name at index 0 and the size at 1.
 */
public final class VuforiaRecordingContract
{

	// The columns that VuforiaContentProvider.query fills for a recording.
	static final String[] PROJECTION_ALL = { "_display_name", "_size" };
}
