/*
 * Probes each Validation rule at a boundary, with one accepted and one rejected value apiece: one
 * character against an empty string for username, password and member id, five characters against
 * four for minimumlength, and ten digits against nine for CONTACT_NUMBER.
 */
package com.jalravia.eloacte.utills;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
	@Test
	public void formFieldsAreCheckedByTheirRules() {
		assertTrue(Validation.validateUsername("a"));
		assertFalse(Validation.validateUsername(""));
		assertTrue(Validation.minimumlength("abcde"));
		assertFalse(Validation.minimumlength("abcd"));
		assertTrue(Validation.CONTACT_NUMBER("9876543210"));
		assertFalse(Validation.CONTACT_NUMBER("987654321"));
		assertTrue(Validation.validatePassword("x"));
		assertFalse(Validation.validatePassword(""));
		assertTrue(Validation.validateMemberId("7"));
		assertFalse(Validation.validateMemberId(""));
		assertTrue(Validation.isValidEmail("driver@fleet.example"));
		assertFalse(Validation.isValidEmail("driver@"));
		// Null must give false rather than throw.
		assertFalse(Validation.isValidEmail(null));
	}
}
