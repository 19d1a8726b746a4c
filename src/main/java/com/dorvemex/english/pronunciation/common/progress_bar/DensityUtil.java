/*
 * Converts sp and dp sizes to pixels from the display metrics of the given Resources.
 */
package com.dorvemex.english.pronunciation.common.progress_bar;

import android.content.res.Resources;

public class DensityUtil {

	public static float spToPx(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	public static float dpToPx(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 makes a later int cast round to nearest: 3 dp at density 1.5 gives 5.0.
		return dp * scale + 0.5f;
	}
}
