/*
 * Tests how per-item exceptions change a multi-capture acquisition: the four SetItemAs setters and
 * clearing them, SetItemAsPresent, CycleItemState, SetExceptions with its validation step, and
 * StopAndSave with RestoreAcquisition. Each test gets a fresh Session from AcquisitionTest in
 * setUp. The Session supplies the core, the current acquisition, a queue of "items ..." event
 * strings, and helpers that create, capture and await states, and tearDown closes its core.
 * Session.fails is used throughout to expect a given exception class from a call.
 */
package com.jalravik.mbop.api;

import static com.jalravik.mbop.api.AcquisitionState.*;
import static com.jalravik.mbop.api.AcquisitionType.*;
import static com.jalravik.mbop.api.BiometricItemState.*;
import static com.jalravik.mbop.api.BiometricItemType.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jalravik.mbop.api.AcquisitionTest.Session;

public class ItemExceptionsTest {
	/**
	 * Lets the four boolean setters run in one loop; it throws Throwable so the lambdas can call
	 * methods with checked exceptions.
	 */
	private interface Setter {
		void set(Acquisition a, BiometricItemType item, boolean on) throws Throwable;
	}

	private Session s;

	@Before
	public void setUp() throws Throwable {
		s = new Session();
	}

	@After
	public void tearDown() throws Throwable {
		s.core.Close();
	}

	@Test
	public void eachSetItemAsSetsItsStateAndClearsIt() throws Throwable {
		s.create(SLAP_ALL);
		// Parallel to states: setters[k] must leave the item in states[k].
		Setter[] setters = { (a, i, on) -> a.SetItemAsPermanentlyUnavailable(i, on), (a, i, on) -> a.SetItemAsTemporarlyUnavailable(i, on),
				(a, i, on) -> a.SetItemAsUnavailable(i, on), (a, i, on) -> a.SetItemAsDamaged(i, on) };
		BiometricItemState[] states = { UNAVAILABLE_PERMANENTLY, UNAVAILABLE_TEMPORARLY, UNAVAILABLE_DEACTIVATED, DAMAGED };
		for (int k = 0; k < setters.length; k++) {
			Setter setter = setters[k];
			setter.set(s.acq, BIOITEM_TYPE_FLAT_RIGHT_RING, true);
			assertEquals(states[k], s.acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_RING));
			// Each set or clear gives exactly one items event; poll returns null after 5 s, and
			// that null then fails the assertEquals.
			assertEquals("items FLAT_RIGHT_RING=" + states[k], s.events.poll(5, TimeUnit.SECONDS));
			setter.set(s.acq, BIOITEM_TYPE_FLAT_RIGHT_RING, false);
			assertEquals("items FLAT_RIGHT_RING=UNACQUIRED", s.events.poll(5, TimeUnit.SECONDS));
			// A rolled item is refused by every setter in this acquisition.
			Session.fails(ParameterErrorException.class, () -> setter.set(s.acq, BIOITEM_TYPE_ROLLED_LEFT_THUMB, true));
		}
		s.acq.SetItemAsUnavailable(BIOITEM_TYPE_FLAT_LEFT_LITTLE, true);
		// SetItemAsPresent undoes the unavailability, leaving the item UNACQUIRED.
		s.acq.SetItemAsPresent(BIOITEM_TYPE_FLAT_LEFT_LITTLE);
		assertEquals(UNACQUIRED, s.acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_LITTLE));
		// HAND_LEFT is refused by all three calls and stays OUT_OF_SCENARIO, so a refused
		// SetExceptions changes no item.
		Session.fails(ParameterErrorException.class, () -> s.acq.SetItemAsPresent(BIOITEM_TYPE_HAND_LEFT));
		Session.fails(ParameterErrorException.class, () -> s.acq.CycleItemState(BIOITEM_TYPE_HAND_LEFT));
		Session.fails(ParameterErrorException.class, () -> s.acq.SetExceptions(
				new ItemExceptionPair[] { new ItemExceptionPair(BIOITEM_TYPE_HAND_LEFT, ExceptionType.DAMAGED) }));
		assertEquals(OUT_OF_SCENARIO, s.acq.GetItemState(BIOITEM_TYPE_HAND_LEFT));
	}

	@Test
	public void anUnavailableItemLeavesItsCaptureAndAnEmptiedCaptureIsNotToDo() throws Throwable {
		s.create(SLAP_ALL);
		// Set during the capture of the item, it halts that capture
		s.onLive.add(() -> s.acq.SetItemAsTemporarlyUnavailable(BIOITEM_TYPE_FLAT_RIGHT_RING, true));
		s.acq.StartOrContinue();
		s.await(WAITING_FOR_START);
		// Both thumbs are excepted here, so the thumbs capture drops out of the captures to do.
		s.acq.SetItemAsPermanentlyUnavailable(BIOITEM_TYPE_FLAT_LEFT_THUMB, true);
		s.acq.SetItemAsUnavailable(BIOITEM_TYPE_FLAT_RIGHT_THUMB, true);
		String threeFingers = "FLAT_RIGHT_FORE FLAT_RIGHT_MIDDLE FLAT_RIGHT_LITTLE";
		// The right slap loses its ring finger, which becomes unavailable during capture, so three
		// fingers are left to do, followed by the left four.
		assertEquals(Arrays.asList(threeFingers, Session.names(new AcquisitionDescriptor(SLAP_LEFT_FOUR))),
				Session.names(s.acq.GetCapturesToDo()));
		assertEquals(Session.names(SLAP_BOTH_THUMBS), Session.names(s.acq.GetCapturesNotToDo()));
		// The validated capture holds only the three fingers left once the ring finger went
		// unavailable during the live view.
		assertTrue(s.capture().contains("validation " + threeFingers));
		assertEquals(UNAVAILABLE_TEMPORARLY, s.acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_RING));
		// The first Valid accepts the three-finger capture and brings the left four to validation;
		// the second Valid completes the acquisition.
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		s.acq.Valid();
		s.await(COMPLETED);
		assertEquals(Arrays.asList(threeFingers, Session.names(new AcquisitionDescriptor(SLAP_LEFT_FOUR))),
				Session.names(s.acq.GetCapturesDone()));
	}

	@Test
	public void cycleItemStateHasACapturedOrExceptedItemCapturedAgain() throws Throwable {
		s.create(SLAP_RIGHT_FOUR);
		AcquisitionDescriptor right = new AcquisitionDescriptor(SLAP_RIGHT_FOUR);
		// With the little finger excepted, the first capture covers three right fingers.
		s.acq.SetItemAsPermanentlyUnavailable(BIOITEM_TYPE_FLAT_RIGHT_LITTLE, true);
		s.capture();
		// Cycled while its capture waits for validation, it drops that capture
		s.acq.CycleItemState(BIOITEM_TYPE_FLAT_RIGHT_RING);
		s.await(WAITING_FOR_START);
		// Back at WAITING_FOR_START there is no capture to validate, so Valid is refused.
		Session.fails(FeatureUnavailableException.class, () -> s.acq.Valid());
		s.capture();
		s.acq.Valid();
		s.await(COMPLETED);
		// Cleared so that the two polls below see only the events of the two cycles.
		s.events.clear();
		// Cycling after completion resets a captured item (ring) and an excepted item (little)
		// alike to UNACQUIRED.
		s.acq.CycleItemState(BIOITEM_TYPE_FLAT_RIGHT_RING);
		s.acq.CycleItemState(BIOITEM_TYPE_FLAT_RIGHT_LITTLE);
		assertEquals(Arrays.asList("items FLAT_RIGHT_RING=UNACQUIRED", "items FLAT_RIGHT_LITTLE=UNACQUIRED"), Arrays.asList(s.events.poll(),
				s.events.poll()));
		// The two reset items form one new capture to do.
		assertEquals(Arrays.asList("FLAT_RIGHT_RING FLAT_RIGHT_LITTLE"), Session.names(s.acq.GetCapturesToDo()));
		// HasCaptures for the right hand is false while those two items are unacquired, and true
		// again once they are captured.
		assertFalse(s.acq.HasCaptures(right));
		assertTrue(s.capture().contains("validation FLAT_RIGHT_RING FLAT_RIGHT_LITTLE"));
		s.acq.Valid();
		s.await(COMPLETED);
		assertTrue(s.acq.HasCaptures(right));
		// The right hand ends with two best captures, matching the two validated captures.
		assertEquals(2, s.acq.GetBestCaptures(right).length);
	}

	@Test
	public void setExceptionsWaitsForValidExceptionsThenGoesOnWithoutThoseItems() throws Throwable {
		s.create(SLAP_ALL);
		// items, exceptions and states are parallel: applying exceptions[k] to items[k] must give
		// states[k].
		BiometricItemType[] items = { BIOITEM_TYPE_FLAT_LEFT_FORE, BIOITEM_TYPE_FLAT_LEFT_MIDDLE, BIOITEM_TYPE_FLAT_LEFT_RING,
				BIOITEM_TYPE_FLAT_LEFT_LITTLE, BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_FLAT_RIGHT_THUMB };
		ExceptionType[] exceptions = { ExceptionType.UNAVAILABLE_PERMANENTLY, ExceptionType.UNAVAILABLE_TEMPORARLY,
				ExceptionType.UNAVAILABLE_DEACTIVATED, ExceptionType.UNAVAILABLE_SKIPPED, ExceptionType.NONE, ExceptionType.DAMAGED };
		BiometricItemState[] states = { UNAVAILABLE_PERMANENTLY, UNAVAILABLE_TEMPORARLY, UNAVAILABLE_DEACTIVATED, UNAVAILABLE_SKIPPED,
				UNACQUIRED, DAMAGED };
		ItemExceptionPair[] pairs = new ItemExceptionPair[items.length];
		for (int k = 0; k < items.length; k++) pairs[k] = new ItemExceptionPair(items[k], exceptions[k]);
		// Set unavailable first so that ExceptionType.NONE below is seen to clear it back to
		// UNACQUIRED.
		s.acq.SetItemAsUnavailable(BIOITEM_TYPE_FLAT_LEFT_THUMB, true);
		s.acq.SetExceptions(pairs);
		s.await(WAITING_FOR_EXCEPTION_VALIDATION);
		for (int k = 0; k < items.length; k++) assertEquals(states[k], s.acq.GetItemState(items[k]));
		// While exceptions wait for validation, StartOrContinue is refused.
		Session.fails(FeatureUnavailableException.class, () -> s.acq.StartOrContinue());
		s.acq.ValidExceptions();
		// With all four left fingers excepted, the next capture to reach validation is the right
		// slap.
		assertTrue(s.await(WAITING_FOR_VALIDATION).contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_RIGHT_FOUR))));
		s.acq.Valid();
		List<String> seen = s.await(WAITING_FOR_VALIDATION);
		// The left thumb captures normally, while the damaged right thumb goes through
		// DAMAGED_IN_ACQUISITION to DAMAGED_OK.
		assertTrue(seen.contains("items FLAT_LEFT_THUMB=IN_ACQUISITION FLAT_RIGHT_THUMB=DAMAGED_IN_ACQUISITION"));
		assertEquals("items FLAT_LEFT_THUMB=OK FLAT_RIGHT_THUMB=DAMAGED_OK", seen.get(seen.size() - 1));
		s.acq.Valid();
		s.await(COMPLETED);
		// The left slap ends as not to do, since every one of its items was excepted.
		assertEquals(Session.names(SLAP_LEFT_FOUR), Session.names(s.acq.GetCapturesNotToDo()));
	}

	@Test
	public void stopAndSaveThenRestoreGivesTheSameAcquisitionWhichGoesOn() throws Throwable {
		AcquisitionDescriptor all = new AcquisitionDescriptor(SLAP_ALL);
		s.create(SLAP_RIGHT_FOUR);
		s.capture();
		// A padding with the template of that right middle finger makes the saved one a duplicate
		ItemTemplatePair[] pads = { new ItemTemplatePair(BIOITEM_TYPE_FLAT_FINGER_A,
				s.acq.GetAllCaptures(all)[0].GetTemplate(BIOITEM_TYPE_FLAT_RIGHT_MIDDLE, TemplateFormat.PROPRIETARY)) };
		// listen makes this new acquisition the Session's acq, as the asserts on saved below show;
		// it carries the right middle finger's template as padding.
		Acquisition saved = s.listen(s.core.CreateAcquisition(all, "standin-0", pads));
		s.acq.SetItemAsDamaged(BIOITEM_TYPE_FLAT_RIGHT_FORE, true);
		s.acq.SetItemAsDamaged(BIOITEM_TYPE_FLAT_LEFT_FORE, true);
		s.acq.SetItemAsUnavailable(BIOITEM_TYPE_FLAT_RIGHT_THUMB, true);
		s.capture();
		s.acq.BypassControls();
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		// Saved while the next capture waits for validation; the asserts below show saved back at
		// WAITING_FOR_START with its item states kept.
		final byte[] blob = s.acq.StopAndSave();
		assertEquals(WAITING_FOR_START, saved.GetAcquisitionState());
		assertEquals(DAMAGED, saved.GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		Acquisition restored = s.core.RestoreAcquisition(blob, "standin-0");
		// Every item state of the restored acquisition matches the saved one.
		for (BiometricItemType t : BiometricItemType.values()) assertEquals(t.name(), saved.GetItemState(t), restored.GetItemState(t));
		assertEquals(DAMAGED_OK, restored.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		assertEquals(Session.names(saved.GetCapturesDone()), Session.names(restored.GetCapturesDone()));
		assertEquals(Session.names(saved.GetCapturesToDo()), Session.names(restored.GetCapturesToDo()));
		assertArrayEquals(saved.GetBestCaptures(all)[0].GetImage().GetPixels(), restored.GetBestCaptures(all)[0].GetImage().GetPixels());
		// The right middle finger, which matches the padding template, is flagged as a duplicate
		// in the restored capture.
		assertEquals(BiometricData.ERROR_FLAG_SC_DUPLICATE, restored.GetBestCaptures(all)[0].GetErrorFlags(BIOITEM_TYPE_FLAT_RIGHT_MIDDLE));
		assertEquals(WAITING_FOR_START, restored.GetAcquisitionState());
		s.listen(restored);
		// The restored acquisition goes on with the left four, where the earlier damage mark on
		// the left forefinger becomes DAMAGED_OK.
		assertTrue(s.capture().contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_LEFT_FOUR))));
		assertEquals(DAMAGED_OK, s.acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		s.acq.Valid();
		s.await(COMPLETED);
		// Four corrupted blobs, each rejected with ParameterErrorException: one bit flipped in the
		// middle, one bit flipped in the first byte, the last byte cut off, and an empty array.
		byte[] flipped = blob.clone(), magic = blob.clone();
		flipped[blob.length / 2] ^= 1;
		magic[0] ^= 1;
		for (byte[] bad : new byte[][] { flipped, magic, Arrays.copyOf(blob, blob.length - 1), new byte[0] })
			Session.fails(ParameterErrorException.class, () -> s.core.RestoreAcquisition(bad, "standin-0"));
	}
}
