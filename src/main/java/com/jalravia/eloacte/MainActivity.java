/*
 * Entry activity that puts FragmentAllVehicles over the whole content area once.
 */
package com.jalravia.eloacte;

import android.app.Activity;
import android.os.Bundle;

/** The app's start: shows all the fleet's vehicles on a map. */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the FragmentManager restores the fragment by itself, so adding it
		// again here would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentAllVehicles()).commit();
		}
	}
}
