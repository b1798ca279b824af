package com.jalravik.mbop.api;

import java.io.File;

/**
 * Test helper: loads the stand-in, then the test-only library that lets the tests begin behind
 * the stand-in's licence check. Each test class runs in a JVM of its own.
 */
final class StandIn {
	private static boolean loaded;

	static final LogListener silent = new LogListener() {
		public void ShowMessage(LogLevel level, String msg) {}
	};

	private StandIn() {}

	static synchronized void load() throws Exception {
		if (!loaded) {
			Loader.load();
			System.load(new File(Loader.getPath(), "lib/x86_64-linux-gnu/" + System.mapLibraryName("behindlicence")).getPath());
			loaded = true;
		}
	}

	/** Sets, or with null removes, a variable of this process's environment */
	static native void setEnvironment(String name, String value);

	static Core core(LogListener listener, LogLevel level) throws Exception {
		load();
		return new Core(listener, level, false, null);
	}

	/** A core at level DEBUG with device standin-0 initialized */
	static Core core() throws Exception {
		Core core = core(silent, LogLevel.DEBUG);
		core.InitializeDevice("standin-0");
		return core;
	}
}
