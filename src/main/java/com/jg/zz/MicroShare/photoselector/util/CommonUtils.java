/*
 * Builds the Intents for the preview and selector screens so both sides use the same keys,
 * EXTRA_MAX and EXTRA_POSITION. Results come back to the calling Activity's onActivityResult.
 */
package com.jg.zz.MicroShare.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the photo selector screens.
 */
public class CommonUtils {

	/** Extra holding how many photos may still be chosen. */
	public static final String EXTRA_MAX = "key_max";
	/** Extra holding the photo to open the preview on. */
	public static final String EXTRA_POSITION = "position";
	/** Request code the preview answers with; ShareCommentActivity reads it as IMG_DELETE (3). */
	public static final int REQUEST_PREVIEW = 3;

	/**
	 * Opens the preview with the given extras, on the photo at position.
	 */
	public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle, int position) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		// Put after the bundle, so this position wins over any "position" key already in the
		// bundle.
		intent.putExtra(EXTRA_POSITION, position);
		// Always uses REQUEST_PREVIEW, whatever class is started.
		activity.startActivityForResult(intent, REQUEST_PREVIEW);
	}

	/**
	 * Opens the selector allowing at most max photos; the choice comes back under requestCode.
	 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int max) {
		Intent intent = new Intent(activity, cls);
		// The selector reads this with a default of 1, and the result is reported under the
		// caller's own requestCode.
		intent.putExtra(EXTRA_MAX, max);
		activity.startActivityForResult(intent, requestCode);
	}
}
