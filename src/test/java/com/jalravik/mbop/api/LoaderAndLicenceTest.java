/*
 * Runs without the extra library that StandIn loads. It checks that Loader.load finds the native
 * library under Loader.getPath, and that Core refuses both a given licence and a null one with
 * InvalidOrMissingLicenseException. It also checks that loading from an empty temporary folder
 * fails with a LoaderException caused by UnsatisfiedLinkError.
 */
package com.jalravik.mbop.api;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs without the test-only library: the licence check is in force here. */
public class LoaderAndLicenceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadFindsTheStandInAndEveryLicenceIsRefused() throws Exception {
		Loader.load();
		assertTrue(new File(Loader.getPath(), "lib/x86_64-linux-gnu/libmorphobop.so").isFile());
		try {
			new Core(StandIn.silent, LogLevel.DEBUG, false, "any licence".getBytes());
			fail();
		} catch (InvalidOrMissingLicenseException e) {
			assertEquals("License not found", e.getMessage());
		}
		try {
			new Core(StandIn.silent, LogLevel.DEBUG, null);
			fail();
		} catch (InvalidOrMissingLicenseException e) {
		}
	}

	@Test
	public void loadFromAFolderWithoutTheLibraryFails() throws Exception {
		String path = folder.getRoot().getPath();
		try {
			Loader.load(path);
			fail();
		} catch (LoaderException e) {
			assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
		}
		// The folder is kept as the path even though loading from it failed.
		assertEquals(path, Loader.getPath());
	}
}
