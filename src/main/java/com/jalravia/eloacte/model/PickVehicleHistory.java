/*
 * Maps a vehicle's state and heading step to a drawable id. Moving vehicles get green, idling ones
 * get yellow, and every other state gets a single red icon that has no heading.
 */
package com.jalravia.eloacte.model;

import com.jalravia.eloacte.R;

/** Picks a tracked vehicle's icon: one per 45-degree heading step (0 to 7) while it moves or idles. */
public class PickVehicleHistory {
	private static final int[] GREEN = { R.drawable.heading_green_0, R.drawable.heading_green_1,
			R.drawable.heading_green_2, R.drawable.heading_green_3, R.drawable.heading_green_4,
			R.drawable.heading_green_5, R.drawable.heading_green_6, R.drawable.heading_green_7 };
	private static final int[] YELLOW = { R.drawable.heading_yellow_0, R.drawable.heading_yellow_1,
			R.drawable.heading_yellow_2, R.drawable.heading_yellow_3, R.drawable.heading_yellow_4,
			R.drawable.heading_yellow_5, R.drawable.heading_yellow_6, R.drawable.heading_yellow_7 };

	/**
	 * The heading must already be a step from 0 to 7; any other value throws
	 * ArrayIndexOutOfBoundsException. For example, step 2 gives heading_green_2.
	 */
	public static int getgreen(int heading) {
		return GREEN[heading];
	}

	public static int getyellow(int heading) {
		return YELLOW[heading];
	}

	/**
	 * The same icon whatever the heading.
	 */
	public static int getred() {
		return R.drawable.heading_red;
	}
}
