/*
 * Drives the acquisition workflow against the Core from StandIn.core(), always on device
 * "standin-0". Session registers one listener of each kind on an acquisition and turns every
 * callback into a string in a single blocking queue, so tests can assert the exact order of
 * events. The onLive and verdicts queues let a test inject a call into a live frame or a refusal
 * into validation. await drains the queue up to a named state and returns what came before it, and
 * capture starts the next capture and waits for its validation. Each test gets a fresh Session in
 * setUp, and its core is closed in tearDown.
 */
package com.jalravik.mbop.api;

import static com.jalravik.mbop.api.AcquisitionState.*;
import static com.jalravik.mbop.api.AcquisitionType.*;
import static com.jalravik.mbop.api.BiometricItemState.*;
import static com.jalravik.mbop.api.BiometricItemType.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AcquisitionTest {
	/** A core and an acquisition whose listener calls are kept as events; ItemExceptionsTest uses it too */
	static class Session {
		/**
		 * A step that may throw anything, so lambdas can call the API's throwing methods directly;
		 * Session.run and fails catch it as Throwable.
		 */
		interface Call {
			void run() throws Throwable;
		}

		final Core core;
		/**
		 * The acquisition last passed to listen; each create or listen replaces it, so capture and
		 * the tests act on the newest one.
		 */
		Acquisition acq;
		/** In order: the states, "items NAME=STATE ...", "live", "validation NAMES", "closing", "error Name" */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		/** One runs in each live frame while any is left */
		final Queue<Call> onLive = new ConcurrentLinkedQueue<Call>();
		/** The validation listener's next answers, then true */
		final Queue<Boolean> verdicts = new ConcurrentLinkedQueue<Boolean>();
		/** The pixels of each live frame and of each capture validated */
		final List<byte[]> lives = new Vector<byte[]>(), captures = new Vector<byte[]>();

		Session() throws Throwable {
			core = StandIn.core();
		}

		Acquisition create(AcquisitionType type) throws Throwable {
			// The descriptor built from type is the scenario, and the device is always
			// "standin-0".
			return listen(core.CreateAcquisition(new AcquisitionDescriptor(type), "standin-0"));
		}

		/**
		 * Registers item-state, acquisition-state, live and validation listeners in that order.
		 * Each Closing adds "closing", so closing one acquisition yields exactly four "closing"
		 * events.
		 */
		Acquisition listen(Acquisition a) {
			acq = a;
			a.RegisterItemStateListener(new ItemStateListener() {
				public void StateChanged(Iterable<ItemStateData> states) {
					String e = "items";
					// For example, two items FLAT_LEFT_THUMB and FLAT_RIGHT_THUMB in state OK give
					// "items FLAT_LEFT_THUMB=OK FLAT_RIGHT_THUMB=OK", in whatever order the API
					// iterates them.
					for (ItemStateData d : states) e += " " + name(d.GetType()) + "=" + d.GetState();
					events.add(e);
				}

				public void Closing() {
					events.add("closing");
				}
			});
			a.RegisterAcquisitionStateListener(new AcquisitionStateListener() {
				public void StateChanged(AcquisitionState state) {
					events.add(state.name());
				}

				public void Closing() {
					events.add("closing");
				}
			});
			a.RegisterLiveListener(new LiveListener() {
				public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
					// "live" is queued before the pixels are kept and before any injected call
					// runs, so an event the call adds always comes after it.
					events.add("live");
					// Wrapped in run, so an exception from the injected call becomes an "error
					// Name" event and does not escape into the API's callback.
					run(() -> {
						lives.add(image.GetPixels());
						// Takes at most one queued call per frame; the remaining calls wait for
						// later frames.
						Call call = onLive.poll();
						if (call != null) call.run();
					});
				}

				public void Closing() {
					events.add("closing");
				}
			});
			a.RegisterValidationListener(new ValidationListener() {
				public boolean Validation(BiometricData data) {
					run(() -> {
						events.add("validation " + names(data.GetDescriptor()));
						captures.add(data.GetImage().GetPixels());
					});
					// An empty queue polls null, which counts as acceptance; a queued false
					// refuses exactly one capture.
					Boolean verdict = verdicts.poll();
					return verdict == null || verdict;
				}

				public void Closing() {
					events.add("closing");
				}
			});
			return a;
		}

		/**
		 * Swallows any Throwable and keeps only its simple class name, e.g. "error
		 * FeatureUnavailableException".
		 */
		void run(Call call) {
			try {
				call.run();
			} catch (Throwable e) {
				events.add("error " + e.getClass().getSimpleName());
			}
		}

		/** Waits for the state; returns the events before it */
		List<String> await(AcquisitionState state) throws InterruptedException {
			List<String> seen = new ArrayList<String>();
			// Each poll waits up to 5 s, and a timeout gives null, which fails with the events
			// seen so far. The matching state's own event is consumed but not returned, and later
			// events stay queued for the next await.
			for (String e; !state.name().equals(e = events.poll(5, TimeUnit.SECONDS)); seen.add(e))
				assertNotNull("no " + state + " within 5 s after " + seen, e);
			return seen;
		}

		/** Runs the next capture up to its validation; returns the events before it */
		List<String> capture() throws Throwable {
			acq.StartOrContinue();
			return await(WAITING_FOR_VALIDATION);
		}

		static String name(BiometricItemType type) {
			// Strips the "BIOITEM_TYPE_" prefix, e.g. BIOITEM_TYPE_FLAT_LEFT_THUMB gives
			// "FLAT_LEFT_THUMB"; a name shorter than the prefix would make substring throw.
			return type.name().substring("BIOITEM_TYPE_".length());
		}

		static String names(AcquisitionDescriptor d) {
			// Lists activated items space-separated in enum declaration order, so strings compare
			// equal however a descriptor was built; an empty descriptor gives "".
			String s = "";
			for (BiometricItemType t : BiometricItemType.values())
				if (d.IsActivated(t)) s += (s.isEmpty() ? "" : " ") + name(t);
			return s;
		}

		static List<String> names(AcquisitionDescriptor... ds) {
			List<String> list = new ArrayList<String>();
			for (AcquisitionDescriptor d : ds) list.add(names(d));
			return list;
		}

		static List<String> names(AcquisitionType... types) {
			List<String> list = new ArrayList<String>();
			for (AcquisitionType t : types) list.add(names(new AcquisitionDescriptor(t)));
			return list;
		}

		/**
		 * Starts from an empty descriptor and activates only the listed items; a repeated item is
		 * simply activated again.
		 */
		static AcquisitionDescriptor of(BiometricItemType... items) {
			AcquisitionDescriptor d = new AcquisitionDescriptor();
			for (BiometricItemType item : items) d.SetItemActivation(item, true);
			return d;
		}

		/** The events of a capture of the items of type, from its start up to its validation */
		static List<String> capture(AcquisitionType type) {
			// The expected sequence hard-codes five live frames, and validation comes before the
			// items turn OK; any test comparing against it depends on both.
			return Arrays.asList(items(type, IN_ACQUISITION), "CAPTURING_DATA", "live", "live", "live", "live", "live", items(type, IN_PROCESS),
					"PROCESSING", "validation " + names(new AcquisitionDescriptor(type)), items(type, OK));
		}

		/** The item-state event of the items of type, all in state */
		static String items(AcquisitionType type, BiometricItemState state) {
			// Puts "=STATE" after each name. For "FLAT_LEFT_THUMB FLAT_RIGHT_THUMB" and OK,
			// replace gives "FLAT_LEFT_THUMB=OK FLAT_RIGHT_THUMB", and the tail adds the last
			// "=OK". This matches the listener's format only when items are reported in enum
			// order.
			return "items " + names(new AcquisitionDescriptor(type)).replace(" ", "=" + state + " ") + "=" + state;
		}

		/**
		 * fail throws AssertionError inside the try, and it is rethrown unless type matches it, so
		 * a call that doesn't throw still fails the test. Exceptions of any other class are
		 * rethrown unchanged.
		 */
		static void fails(Class<?> type, Call call) throws Throwable {
			try {
				call.run();
				fail("no " + type.getSimpleName());
			} catch (Throwable e) {
				if (!type.isInstance(e)) throw e;
			}
		}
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
	public void createAcquisitionInEachFormOnAnOpenDevice() throws Throwable {
		AcquisitionDescriptor right = new AcquisitionDescriptor(SLAP_RIGHT_FOUR);
		ItemTemplatePair[] pads = { new ItemTemplatePair(BIOITEM_TYPE_FLAT_LEFT_FORE, new byte[] { 1, 2, 3 }) };
		// Covers the three CreateAcquisition overloads: plain, with item/template pairs, and with
		// an extra empty descriptor before the device. A template given for FLAT_LEFT_FORE makes
		// that item OK even though it lies outside SLAP_RIGHT_FOUR, while the plain form leaves it
		// OUT_OF_SCENARIO.
		Acquisition[] forms = { s.core.CreateAcquisition(right, "standin-0"), s.core.CreateAcquisition(right, "standin-0", pads),
				s.core.CreateAcquisition(right, new AcquisitionDescriptor(), "standin-0", pads) };
		for (Acquisition a : forms) {
			assertEquals(UNACQUIRED, a.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_RING));
			assertEquals(WAITING_FOR_START, a.GetAcquisitionState());
			assertEquals(Session.names(SLAP_RIGHT_FOUR), Session.names(a.GetCapturesToDo()));
		}
		assertEquals(OUT_OF_SCENARIO, forms[0].GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		assertEquals(OK, forms[1].GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		assertEquals(OK, forms[2].GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		// An unknown device id and a device closed after use are both refused with
		// DeviceErrorException.
		Session.fails(DeviceErrorException.class, () -> s.core.CreateAcquisition(right, "standin-7"));
		s.core.CloseDevice("standin-0");
		Session.fails(DeviceErrorException.class, () -> s.core.CreateAcquisition(right, "standin-0"));
	}

	@Test
	public void aCaptureRunsWithItsListenersAndValidGoesOnUntilCompleted() throws Throwable {
		s.create(SLAP_ALL);
		CountDownLatch gate = new CountDownLatch(1);
		// The first live frame blocks on the latch for up to 5 s, so PROCESSING can't come before
		// countDown. The next assertion therefore shows that StartOrContinue returned without
		// waiting for the capture.
		s.onLive.add(() -> gate.await(5, TimeUnit.SECONDS));
		s.acq.StartOrContinue();
		assertFalse("StartOrContinue waited for the capture", s.events.contains("PROCESSING"));
		gate.countDown();
		List<String> seen = s.await(WAITING_FOR_VALIDATION);
		assertEquals(Session.capture(SLAP_RIGHT_FOUR), seen);
		// The validated pixels equal those of the fifth and last live frame, index 4.
		assertArrayEquals(s.lives.get(4), s.captures.get(0));
		// SLAP_ALL goes right four, then left four, then both thumbs. Each Valid starts the next
		// capture, whose first event is WAITING_FOR_ACTION.
		for (AcquisitionType next : new AcquisitionType[] { SLAP_LEFT_FOUR, SLAP_BOTH_THUMBS }) {
			s.acq.Valid();
			seen = s.await(WAITING_FOR_VALIDATION);
			assertEquals("WAITING_FOR_ACTION", seen.get(0));
			assertTrue(seen.contains("validation " + Session.names(new AcquisitionDescriptor(next))));
		}
		s.acq.Valid();
		// After the last Valid, COMPLETED is the very next event.
		assertEquals(Collections.emptyList(), s.await(COMPLETED));
		assertEquals(OK, s.acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_THUMB));
	}

	@Test
	public void rejectAndARefusingValidationListenerSendTheCaptureBack() throws Throwable {
		s.create(SLAP_BOTH_THUMBS);
		// A single false refuses the first capture. The items then fall back to UNACQUIRED and
		// capturing restarts without any call from the test.
		s.verdicts.add(false);
		List<String> seen = s.capture();
		List<String> refused = Arrays.asList(Session.items(SLAP_BOTH_THUMBS, UNACQUIRED), "WAITING_FOR_ACTION",
				Session.items(SLAP_BOTH_THUMBS, IN_ACQUISITION), "CAPTURING_DATA");
		// With PROCESSING at index p and its validation event at p+1, the refusal and restart fill
		// p+2 to p+5.
		assertEquals(refused, seen.subList(seen.indexOf("PROCESSING") + 2, seen.indexOf("PROCESSING") + 6));
		assertEquals(OK, s.acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_THUMB));
		s.acq.Reject();
		seen = s.await(WAITING_FOR_VALIDATION);
		assertEquals(refused, seen.subList(0, 4));
		s.acq.Valid();
		s.await(COMPLETED);
		// Three captures were made: the refused one, the rejected one and the validated one. Only
		// one of them counts as best.
		assertEquals(3, s.acq.GetAllCaptures(new AcquisitionDescriptor(SLAP_BOTH_THUMBS)).length);
		assertEquals(1, s.acq.GetBestCaptures(new AcquisitionDescriptor(SLAP_BOTH_THUMBS)).length);
	}

	@Test
	public void abortAbortCaptureAndCaptureImageActOnTheRunningCapture() throws Throwable {
		s.create(SLAP_BOTH_THUMBS);
		// Calling Abort from the first live frame ends the events after that frame, with the items
		// back at UNACQUIRED.
		s.onLive.add(() -> s.acq.Abort());
		s.acq.StartOrContinue();
		assertEquals(Arrays.asList(Session.items(SLAP_BOTH_THUMBS, IN_ACQUISITION), "CAPTURING_DATA", "live",
				Session.items(SLAP_BOTH_THUMBS, UNACQUIRED)), s.await(ABORTED));
		assertEquals(AcquisitionInformation.ACQUISITION_ABORTED, s.acq.getAcquisitionInformation());
		// AbortCapture returns to WAITING_FOR_START rather than ABORTED, after the same count of
		// events.
		s.onLive.add(() -> s.acq.AbortCapture());
		s.acq.StartOrContinue();
		assertEquals(4, s.await(WAITING_FOR_START).size());
		assertEquals(AcquisitionInformation.WAITING_SLAP_THUMBS, s.acq.getAcquisitionInformation());
		s.lives.clear();
		// lives was cleared, so index 0 is the frame during which CaptureImage ran. That frame
		// becomes the capture: one live event, and the captured pixels equal it.
		s.onLive.add(() -> s.acq.CaptureImage());
		List<String> seen = s.capture();
		assertEquals(1, Collections.frequency(seen, "live"));
		assertArrayEquals(s.lives.get(0), s.captures.get(0));
	}

	@Test
	public void rollbackUndoesTheLastValidOrEveryValid() throws Throwable {
		s.create(SLAP_ALL);
		s.acq.ChangeNextCapture(new AcquisitionDescriptor(SLAP_BOTH_THUMBS));
		s.capture();
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		// The Rollback comes while the second capture waits, and it undoes the thumbs' Valid. The
		// thumbs are offered again, FLAT_RIGHT_FORE is UNACQUIRED, and nothing counts as done.
		s.acq.Rollback();
		assertTrue(s.await(WAITING_FOR_VALIDATION).contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_BOTH_THUMBS))));
		assertEquals(UNACQUIRED, s.acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		assertEquals(0, s.acq.GetCapturesDone().length);
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		// Rollback(true) undoes every Valid: all items go UNACQUIRED and the scenario restarts
		// from right four.
		s.acq.Rollback(true);
		List<String> seen = s.await(WAITING_FOR_VALIDATION);
		assertTrue(seen.contains(Session.items(SLAP_ALL, UNACQUIRED)));
		assertTrue(seen.contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_RIGHT_FOUR))));
		assertEquals(0, s.acq.GetCapturesDone().length);
		assertFalse(s.acq.HasCaptures(new AcquisitionDescriptor(SLAP_BOTH_THUMBS)));
	}

	@Test
	public void capturesFollowTheScenarioAndCanBeChosen() throws Throwable {
		s.create(SLAP_ALL);
		assertEquals(Session.names(SLAP_RIGHT_FOUR, SLAP_LEFT_FOUR, SLAP_BOTH_THUMBS), Session.names(s.acq.GetCapturesToDo()));
		assertEquals(0, s.acq.GetCapturesNotToDo().length);
		s.acq.ChangeNextCapture(new AcquisitionDescriptor(SLAP_BOTH_THUMBS));
		// StartOrContinue called from a live frame is refused, and Session.run records the refusal
		// as an error event while the capture goes on.
		s.onLive.add(() -> s.acq.StartOrContinue());
		List<String> seen = s.capture();
		assertTrue(seen.contains("error FeatureUnavailableException"));
		assertTrue(seen.contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_BOTH_THUMBS))));
		s.acq.Valid();
		assertTrue(s.await(WAITING_FOR_VALIDATION).contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_RIGHT_FOUR))));
		// UpdateScenario is refused while a capture waits for validation.
		Session.fails(FeatureUnavailableException.class, () -> s.acq.UpdateScenario(new AcquisitionDescriptor(SLAP_RIGHT_FOUR)));
		s.acq.Abort();
		Session.fails(ParameterErrorException.class, () -> s.acq.StartOrContinue(new AcquisitionDescriptor(SLAP_BOTH_THUMBS)));
		Session.fails(ParameterErrorException.class, () -> s.acq.ChangeNextCapture(new AcquisitionDescriptor(SLAP_ALL)));
		s.acq.Abort();
		s.acq.StartOrContinue(new AcquisitionDescriptor(SLAP_LEFT_FOUR));
		assertTrue(s.await(WAITING_FOR_VALIDATION).contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_LEFT_FOUR))));
		s.acq.Reject();
		assertTrue(s.await(WAITING_FOR_VALIDATION).contains("validation " + Session.names(new AcquisitionDescriptor(SLAP_LEFT_FOUR))));
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		// After the Reject and then the Valid of left four, captures done lists left four before
		// thumbs, and only right four is still to do.
		assertEquals(Session.names(SLAP_LEFT_FOUR, SLAP_BOTH_THUMBS), Session.names(s.acq.GetCapturesDone()));
		assertEquals(Session.names(SLAP_RIGHT_FOUR), Session.names(s.acq.GetCapturesToDo()));
		s.acq.Abort();
		// After Abort, items outside the new scenario turn OUT_OF_SCENARIO. Only the unacquired
		// FLAT_RIGHT_FORE remains to do, and the validated thumbs stay done.
		s.acq.UpdateScenario(Session.of(BIOITEM_TYPE_FLAT_RIGHT_FORE, BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_FLAT_RIGHT_THUMB));
		assertEquals(OUT_OF_SCENARIO, s.acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_RING));
		assertEquals(UNACQUIRED, s.acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		assertEquals(Arrays.asList("FLAT_RIGHT_FORE"), Session.names(s.acq.GetCapturesToDo()));
		assertEquals(Session.names(SLAP_BOTH_THUMBS), Session.names(s.acq.GetCapturesDone()));
	}

	@Test
	public void stateInformationLastErrorAndDevice() throws Throwable {
		s.create(SLAP_RIGHT_FOUR);
		assertEquals(WAITING_FOR_START, s.acq.GetAcquisitionState());
		assertEquals(AcquisitionInformation.WAITING_RIGHT_SLAP, s.acq.getAcquisitionInformation());
		assertNull(s.acq.GetLastException());
		// Records the state and information as seen from inside a live frame.
		s.onLive.add(() -> s.events.add("now " + s.acq.GetAcquisitionState() + " " + s.acq.getAcquisitionInformation()));
		assertTrue(s.capture().contains("now CAPTURING_DATA WAITING_RIGHT_SLAP"));
		assertEquals(AcquisitionInformation.WAITING_CAPTURE_VALIDATION, s.acq.getAcquisitionInformation());
		// StartOrContinue is refused while waiting for validation. GetLastException keeps that
		// error even after the acquisition completes.
		Session.fails(FeatureUnavailableException.class, () -> s.acq.StartOrContinue());
		assertTrue(s.acq.GetLastException() instanceof FeatureUnavailableException);
		s.acq.Valid();
		s.await(COMPLETED);
		assertEquals(COMPLETED, s.acq.GetAcquisitionState());
		assertEquals(AcquisitionInformation.ACQUISITION_COMPLETED, s.acq.GetAcquisitionInformation());
		assertTrue("a success keeps the last error", s.acq.GetLastException() instanceof FeatureUnavailableException);
		assertEquals("standin-0", s.acq.GetDeviceID());
	}

	@Test
	public void hasBestAndAllCaptures() throws Throwable {
		s.create(SLAP_ALL);
		AcquisitionDescriptor all = new AcquisitionDescriptor(SLAP_ALL), right = new AcquisitionDescriptor(SLAP_RIGHT_FOUR);
		s.capture();
		s.acq.Reject();
		s.await(WAITING_FOR_VALIDATION);
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		s.acq.Valid();
		s.await(WAITING_FOR_VALIDATION);
		assertTrue(s.acq.HasCaptures(right));
		// A descriptor mixing items of the right and left captures is covered, but SLAP_ALL is
		// not, because the thumbs capture is still unvalidated.
		assertTrue(s.acq.HasCaptures(Session.of(BIOITEM_TYPE_FLAT_LEFT_RING, BIOITEM_TYPE_FLAT_RIGHT_FORE)));
		assertFalse(s.acq.HasCaptures(all));
		BiometricData[] best = s.acq.GetBestCaptures(all);
		assertEquals(Session.names(SLAP_RIGHT_FOUR, SLAP_LEFT_FOUR), Arrays.asList(Session.names(best[0].GetDescriptor()),
				Session.names(best[1].GetDescriptor())));
		// captures holds right (rejected), right, left and thumbs, so the best right capture is
		// index 1, the one validated after the Reject.
		assertArrayEquals(s.captures.get(1), best[0].GetImage().GetPixels());
		assertEquals(1, s.acq.GetBestCaptures(Session.of(BIOITEM_TYPE_FLAT_RIGHT_RING)).length);
		// Right four was captured twice. The four captures for SLAP_ALL include the thumbs capture
		// that is still waiting.
		assertEquals(2, s.acq.GetAllCaptures(right).length);
		assertEquals(4, s.acq.GetAllCaptures(all).length);
	}

	@Test
	public void closeTellsEveryListenerAndCoreCloseClosesWhatIsOpen() throws Throwable {
		s.create(SLAP_BOTH_THUMBS);
		s.capture();
		s.acq.Close();
		// Closing calls Closing on each of the four listeners once and adds no other event.
		assertEquals(Collections.nCopies(4, "closing"), new ArrayList<String>(s.events));
		s.events.clear();
		s.create(SLAP_RIGHT_FOUR).StartOrContinue();
		// Closing the core while a capture runs also closes that acquisition, so its four closings
		// are the last events.
		s.core.Close();
		List<String> seen = new ArrayList<String>(s.events);
		assertEquals(Collections.nCopies(4, "closing"), seen.subList(seen.size() - 4, seen.size()));
	}

	@Test
	public void aStateListenerMayValidAndCloseTheAcquisition() throws Throwable {
		s.create(SLAP_BOTH_THUMBS).RegisterAcquisitionStateListener(new AcquisitionStateListener() {
			public void StateChanged(AcquisitionState state) {
				// Valid and Close are issued from inside a state callback; each of the four
				// closings must still arrive within 5 s.
				if (state == WAITING_FOR_VALIDATION) s.run(() -> s.acq.Valid());
				if (state == COMPLETED) s.run(() -> s.acq.Close());
			}

			public void Closing() {
			}
		});
		s.acq.StartOrContinue();
		s.await(COMPLETED);
		// Only four closings arrive, because this extra listener's Closing adds nothing.
		for (int i = 0; i < 4; i++) assertEquals("closing", s.events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void listenersMayUnregisterThemselvesWhenCalled() throws Throwable {
		// These listeners are registered before s.listen and unregister themselves on their first
		// call, so each hears exactly once. Session's listeners still receive the full sequence.
		Acquisition a = s.core.CreateAcquisition(new AcquisitionDescriptor(SLAP_BOTH_THUMBS), "standin-0");
		List<String> told = new Vector<String>();
		a.RegisterItemStateListener(new ItemStateListener() {
			public void StateChanged(Iterable<ItemStateData> states) {
				told.add("items");
				a.UnregisterItemStateListener(this);
			}

			public void Closing() {
			}
		});
		a.RegisterAcquisitionStateListener(new AcquisitionStateListener() {
			public void StateChanged(AcquisitionState state) {
				told.add(state.name());
				a.UnregisterAcquisitionStateListener(this);
			}

			public void Closing() {
			}
		});
		a.RegisterLiveListener(new LiveListener() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				told.add("live");
				a.UnregisterLiveListener(this);
			}

			public void Closing() {
			}
		});
		a.RegisterValidationListener(new ValidationListener() {
			public boolean Validation(BiometricData data) {
				told.add("validation");
				a.UnregisterValidationListener(this);
				return true;
			}

			public void Closing() {
			}
		});
		s.listen(a);
		List<String> seen = s.capture();
		assertEquals(Arrays.asList("items", "CAPTURING_DATA", "live", "validation"), told);
		assertEquals(Session.capture(SLAP_BOTH_THUMBS), seen);
	}

	@Test
	public void aDeletedAcquisitionTellsNothingToTheListenersOfTheNext() throws Throwable {
		Acquisition deleted = s.core.CreateAcquisition(new AcquisitionDescriptor(SLAP_ALL), "standin-0");
		deleted.StartOrContinue();
		// An acquisition deleted mid-capture must send nothing to the next acquisition's listeners
		// for 1 s.
		deleted.delete();
		s.create(SLAP_BOTH_THUMBS);
		assertNull(s.events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void actionsOutOfTheirStateAreRefused() throws Throwable {
		s.create(SLAP_BOTH_THUMBS);
		// Before any start, every capture action is refused and the state stays WAITING_FOR_START.
		for (Session.Call call : new Session.Call[] { () -> s.acq.Valid(), () -> s.acq.Reject(), () -> s.acq.Rollback(),
				() -> s.acq.BypassControls(), () -> s.acq.AbortCapture(), () -> s.acq.CaptureImage(), () -> s.acq.ValidExceptions() })
			Session.fails(FeatureUnavailableException.class, call);
		assertEquals(WAITING_FOR_START, s.acq.GetAcquisitionState());
		s.capture();
		// While waiting for validation, AbortCapture, BypassControls and Rollback(true) are still
		// refused.
		Session.fails(FeatureUnavailableException.class, () -> s.acq.AbortCapture());
		Session.fails(FeatureUnavailableException.class, () -> s.acq.BypassControls());
		Session.fails(FeatureUnavailableException.class, () -> s.acq.Rollback(true));
	}

	@Test
	public void closingTheDeviceEndsTheCapture() throws Throwable {
		s.create(SLAP_BOTH_THUMBS);
		// Closing the device from a live frame aborts the capture. Index 3 is the item reset that
		// follows items IN_ACQUISITION, CAPTURING_DATA and live. The loss shows as
		// DeviceUnpluggedException, and a later start fails with DeviceErrorException.
		s.onLive.add(() -> s.core.CloseDevice("standin-0"));
		s.acq.StartOrContinue();
		assertEquals(Session.items(SLAP_BOTH_THUMBS, UNACQUIRED), s.await(ABORTED).get(3));
		assertEquals(AcquisitionInformation.DEVICE_UNPLUGGED, s.acq.getAcquisitionInformation());
		assertTrue(s.acq.GetLastException() instanceof DeviceUnpluggedException);
		Session.fails(DeviceErrorException.class, () -> s.acq.StartOrContinue());
	}
}
