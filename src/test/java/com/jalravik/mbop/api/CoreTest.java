/*
 * Tests Core, built through the StandIn helper: which log messages reach the listener at each
 * level, the device list read from an environment variable, device state notices and a listener
 * removing itself during one, device and parameter errors, finalizing released cores and
 * acquisitions, the items each AcquisitionDescriptor type activates, and ItemTemplatePair. The
 * listeners in this class write their callbacks as strings into the shared events list, and the
 * tests then search that list. Each test builds its own Core and closes it.
 */
package com.jalravik.mbop.api;

import static com.jalravik.mbop.api.BiometricItemType.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import com.jalravik.mbop.api.AcquisitionTest.Session;

public class CoreTest {
	/**
	 * Synchronized because listener callbacks append to the list while the test reads it; JUnit
	 * makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Records a state change as "<device> <STATE>", for example "standin-0 CONNECTED", and Closing
	 * as the bare word.
	 */
	private final DeviceStateListener deviceListener = new DeviceStateListener() {
		public void StateChanged(String deviceName, DeviceState state) {
			events.add(deviceName + " " + state);
		}

		public void Closing() {
			events.add("Closing");
		}
	};

	/**
	 * Returns a Core whose log messages land in events as "<LEVEL> <message>", so a test can check
	 * which levels get through as well as the exact text.
	 */
	private Core loggingCore(LogLevel level) throws Exception {
		return StandIn.core(new LogListener() {
			public void ShowMessage(LogLevel messageLevel, String msg) {
				events.add(messageLevel + " " + msg);
			}
		}, level);
	}

	@Test
	public void logReachesTheListenerAtOrUnderTheCoreLevel() throws Exception {
		// At INFORMATION the initialize message arrives, but the DEBUG message of SetParameter
		// must not; the assertFalse message names any DEBUG event that slipped through.
		Core core = loggingCore(LogLevel.INFORMATION);
		core.InitializeDevice("standin-0");
		core.SetParameter("key", "value");
		assertTrue(events.contains("INFORMATION device standin-0 initialized"));
		for (String event : events)
			assertFalse(event, event.startsWith("DEBUG"));
		core.Close();

		// Cleared so that the check below sees only what the second core logs.
		events.clear();
		core = loggingCore(LogLevel.DEBUG);
		core.SetParameter("key", "value");
		// The same SetParameter call that was filtered out above is logged once the level is
		// DEBUG.
		assertTrue(events.contains("DEBUG parameter key set to value"));
		core.Close();
	}

	@Test
	public void devicesComeFromTheEnvironment() throws Exception {
		StandIn.load();
		// Java has no call that sets the process environment, so the native setEnvironment is
		// used; the comma-separated value gives two devices in that order.
		StandIn.setEnvironment("MBOP_STANDIN_DEVICES", "left,right");
		try {
			Core core = StandIn.core(StandIn.silent, LogLevel.CRITICAL);
			assertEquals(Arrays.asList("left", "right"), Arrays.asList(core.GetDevicesList()));
			core.Close();
		} finally {
			// Removed in finally so that later cores in this JVM never see the two devices, even
			// when the assertion above fails.
			StandIn.setEnvironment("MBOP_STANDIN_DEVICES", null);
		}
		// With the variable gone, the list falls back to the single device standin-0.
		Core core = StandIn.core(StandIn.silent, LogLevel.CRITICAL);
		assertEquals(Arrays.asList("standin-0"), Arrays.asList(core.GetDevicesList()));
		core.Close();
	}

	@Test
	public void deviceLifeIsToldToDeviceStateListeners() throws Exception {
		Core core = loggingCore(LogLevel.INFORMATION);
		core.RegisterDeviceStateListener(deviceListener);
		core.InitializeDevice("standin-0");
		core.ForceDeviceCalibration("standin-0");
		core.SetDeviceUI("standin-0", "window-1");
		core.CloseDevice("standin-0");
		assertTrue(events.containsAll(Arrays.asList("INFORMATION device standin-0 calibrated",
				"INFORMATION device standin-0 shows its UI in window-1")));
		// Checks order, not just presence: the connection must be told before the disconnection of
		// the same device.
		assertTrue(events.indexOf("standin-0 CONNECTED") < events.indexOf("standin-0 DISCONNECTED"));

		// Once unregistered, the listener misses the second initialization, so the count of
		// CONNECTED stays at 1.
		core.UnregisterDeviceStateListener(deviceListener);
		core.InitializeDevice("standin-0");
		assertEquals(1, Collections.frequency(events, "standin-0 CONNECTED"));
		// Registered again before Close so that the Closing notice reaches it.
		core.RegisterDeviceStateListener(deviceListener);
		core.Close();
		assertTrue(events.contains("Closing"));
	}

	@Test
	public void aDeviceStateListenerMayUnregisterItselfWhenTold() throws Exception {
		Core core = StandIn.core(StandIn.silent, LogLevel.CRITICAL);
		// This listener removes itself from inside its first call; the exact list below shows it
		// is told of CONNECTED only, and that deviceListener, registered after it, still gets that
		// same change.
		core.RegisterDeviceStateListener(new DeviceStateListener() {
			public void StateChanged(String deviceName, DeviceState state) {
				events.add("once " + state);
				core.UnregisterDeviceStateListener(this);
			}

			public void Closing() {
			}
		});
		core.RegisterDeviceStateListener(deviceListener);
		core.InitializeDevice("standin-0");
		core.CloseDevice("standin-0");
		assertEquals(Arrays.asList("once CONNECTED", "standin-0 CONNECTED", "standin-0 DISCONNECTED"), events);
		core.Close();
	}

	@Test
	public void deviceErrors() throws Throwable {
		Core core = StandIn.core(StandIn.silent, LogLevel.CRITICAL);
		// An unknown device name is a parameter error, while calibrating a known but uninitialized
		// device is a device error.
		Session.fails(ParameterErrorException.class, () -> core.InitializeDevice("nowhere"));
		Session.fails(DeviceErrorException.class, () -> core.ForceDeviceCalibration("standin-0"));
		core.InitializeDevice("standin-0");
		core.CloseDevice("standin-0");
		// After CloseDevice the device is unusable again until it is initialized anew.
		Session.fails(DeviceErrorException.class, () -> core.SetDeviceUI("standin-0", "window-1"));
		core.Close();
	}

	@Test
	public void parameters() throws Throwable {
		Core core = StandIn.core(StandIn.silent, LogLevel.CRITICAL);
		assertFalse(core.HasParameter("key"));
		// An absent key makes GetParameter throw instead of returning a value.
		Session.fails(ParameterErrorException.class, () -> core.GetParameter("key"));
		core.SetParameter("key", "one");
		// The second set overwrites the first, so the read below gives "two".
		core.SetParameter("key", "two");
		assertTrue(core.HasParameter("key"));
		assertEquals("two", core.GetParameter("key"));
		core.Close();
	}

	@Test
	public void releasedCoresAndAcquisitionsAreCollectedSafely() throws Exception {
		// Two cores live at once; the other one is deleted while the acquisition it created is
		// still unreleased, and kept must still answer after finalization runs.
		Core kept = StandIn.core();
		Core other = StandIn.core();
		other.CreateAcquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_ALL), "standin-0");
		other.delete();
		kept.CreateAcquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_ALL), "standin-0").delete();
		other = null;
		// Looped because System.gc and System.runFinalization are only requests, and one round may
		// not finalize every released object.
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		assertEquals(Arrays.asList("standin-0"), Arrays.asList(kept.GetDevicesList()));
		kept.Close();
	}

	/**
	 * Builds the set of items a descriptor activates by asking IsActivated for every
	 * BiometricItemType value.
	 */
	private static EnumSet<BiometricItemType> activated(AcquisitionDescriptor descriptor) {
		EnumSet<BiometricItemType> items = EnumSet.noneOf(BiometricItemType.class);
		for (BiometricItemType item : BiometricItemType.values())
			if (descriptor.IsActivated(item))
				items.add(item);
		return items;
	}

	@Test
	public void descriptorsActivateTheItemsTheirTypeNames() throws Exception {
		// No Core is built in this test, so the library is loaded directly first.
		StandIn.load();
		// These ranges depend on the declaration order of BiometricItemType.
		EnumSet<BiometricItemType> right = EnumSet.range(BIOITEM_TYPE_FLAT_RIGHT_FORE, BIOITEM_TYPE_FLAT_RIGHT_LITTLE);
		EnumSet<BiometricItemType> left = EnumSet.range(BIOITEM_TYPE_FLAT_LEFT_FORE, BIOITEM_TYPE_FLAT_LEFT_LITTLE);
		EnumSet<BiometricItemType> flats = EnumSet.range(BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_FLAT_RIGHT_LITTLE);
		EnumSet<BiometricItemType> rolled = EnumSet.range(BIOITEM_TYPE_ROLLED_LEFT_THUMB, BIOITEM_TYPE_ROLLED_RIGHT_LITTLE);
		EnumSet<BiometricItemType> both = EnumSet.range(BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_ROLLED_RIGHT_LITTLE);
		EnumSet<BiometricItemType> noThumbs = EnumSet.copyOf(left);
		noThumbs.addAll(right);
		EnumSet<BiometricItemType> palmAll = EnumSet.copyOf(both);
		palmAll.addAll(EnumSet.of(BIOITEM_TYPE_PALM_LEFT_WRITERS, BIOITEM_TYPE_PALM_LEFT_UPPER, BIOITEM_TYPE_PALM_LEFT_LOWER,
				BIOITEM_TYPE_PALM_RIGHT_WRITERS, BIOITEM_TYPE_PALM_RIGHT_UPPER, BIOITEM_TYPE_PALM_RIGHT_LOWER));
		EnumSet<BiometricItemType> palmLower = EnumSet.copyOf(both);
		palmLower.addAll(EnumSet.of(BIOITEM_TYPE_PALM_LEFT_LOWER, BIOITEM_TYPE_PALM_RIGHT_LOWER));
		EnumSet<BiometricItemType> palmButUpper = EnumSet.copyOf(palmLower);
		palmButUpper.addAll(EnumSet.of(BIOITEM_TYPE_PALM_LEFT_WRITERS, BIOITEM_TYPE_PALM_RIGHT_WRITERS));
		// Indexed by AcquisitionType ordinal, so this list must follow that enum's declaration
		// order with one entry per constant; ordinal 0 expects the right four flat fingers.
		List<EnumSet<BiometricItemType>> expected = Arrays.asList(right, left,
				EnumSet.of(BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_FLAT_RIGHT_THUMB),
				EnumSet.of(BIOITEM_TYPE_FLAT_LEFT_FORE, BIOITEM_TYPE_FLAT_RIGHT_FORE),
				noThumbs, flats, rolled, both, palmAll, palmLower, palmButUpper);
		for (AcquisitionType type : AcquisitionType.values())
			assertEquals(type.name(), expected.get(type.ordinal()), activated(new AcquisitionDescriptor(type)));

		// A descriptor made with no type activates nothing.
		assertTrue(activated(new AcquisitionDescriptor()).isEmpty());
		AcquisitionDescriptor original = new AcquisitionDescriptor(AcquisitionType.SLAP_RIGHT_FOUR);
		// The copy is changed below while the original keeps its right four, so the copy shares no
		// activation state with it.
		AcquisitionDescriptor copy = new AcquisitionDescriptor(original);
		copy.SetItemActivation(BIOITEM_TYPE_FLAT_RIGHT_RING, false);
		copy.SetItemActivation(BIOITEM_TYPE_OTHER, true);
		assertEquals(right, activated(original));
		EnumSet<BiometricItemType> changed = EnumSet.copyOf(right);
		changed.remove(BIOITEM_TYPE_FLAT_RIGHT_RING);
		changed.add(BIOITEM_TYPE_OTHER);
		assertEquals(changed, activated(copy));
	}

	@Test
	public void itemTemplatePairGivesBackItsItemAndTemplate() throws Throwable {
		StandIn.load();
		byte[] template = { 1, 2, 3, 4 };
		ItemTemplatePair pair = new ItemTemplatePair(BIOITEM_TYPE_FLAT_LEFT_RING, template);
		assertEquals(BIOITEM_TYPE_FLAT_LEFT_RING, pair.getItemType());
		assertArrayEquals(template, pair.getTemplate());
		// A null template is refused with ParameterErrorException.
		Session.fails(ParameterErrorException.class, () -> new ItemTemplatePair(BIOITEM_TYPE_FLAT_LEFT_RING, null));
	}
}
