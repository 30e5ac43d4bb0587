/*
 * Holds a reverse-geocoding JSON reply: the status as a plain string and each result's formatted
 * address, filled by key name.
 */
package com.jalravia.eloacte.model;

import java.util.List;

/** The reverse geocoder's reply: its status and the addresses found. */
public class GeoCoingResultWrapper {
	public String status;
	public List<GeoCodingResult> results;

	public String getStatus() {
		return status;
	}

	public List<GeoCodingResult> getResults() {
		return results;
	}

	public static class GeoCodingResult {
		/**
		 * Keeps the JSON key's underscore spelling so parsing maps the key onto this field.
		 */
		public String formatted_address;

		public String getFormattedAddress() {
			return formatted_address;
		}
	}
}
