// Stand-in for Google Maps' MapsInitializer (a renderer, not served here): nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static void initialize(Context context) {
	}
}
