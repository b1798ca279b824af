/*
 * Tests SingleAcquisition: asynchronous capture on a worker with live frames and progress,
 * forceCapture and cancel, listeners removing themselves, closing the device or the core
 * mid-capture, and a restart from a callback. setUp builds a core with standin-0 initialized and
 * registers a capture listener. That listener puts each progress state, and each completion as
 * {exception, data}, onto the events queue. next waits up to 5 s for one event, and completion
 * gathers the states that come before the next completion.
 */
package com.jalravik.mbop.api;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jalravik.mbop.api.AcquisitionTest.Session;

public class SingleAcquisitionTest {
	private Core core;
	private SingleAcquisition single;
	// Progress states, and {exception, data} for each onCaptureCompleted
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	/**
	 * Filled by completion with the progress states that came before the latest completion.
	 */
	private final List<AcquisitionState> states = new ArrayList<AcquisitionState>();

	@Before
	public void setUp() throws java.lang.Exception {
		core = StandIn.core();
		single = core.CreateSingleAcquisition("standin-0");
		single.addCaptureListener(new SingleAcquisition.CaptureListener() {
			public void onCaptureProgressChanged(AcquisitionState state) {
				events.add(state);
			}

			public void onCaptureCompleted(java.lang.Exception exception, boolean timeout, BiometricData data) {
				events.add(new Object[] { exception, data });
			}
		});
	}

	@After
	public void tearDown() throws java.lang.Exception {
		core.Close();
	}

	/**
	 * Fails the test instead of returning null when nothing arrives within the 5 s poll.
	 */
	private Object next() throws InterruptedException {
		Object event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull("no event within 5 s", event);
		return event;
	}

	// The progress states up to the completion go to `states`; returns {exception, data}
	private Object[] completion() throws InterruptedException {
		// Cleared so that states holds only the current capture's progress.
		states.clear();
		// The loop ends only by returning a completion or by next failing on a timeout.
		for (Object event = next();; event = next()) {
			if (event instanceof Object[]) return (Object[]) event;
			states.add((AcquisitionState) event);
		}
	}

	/**
	 * Supplies an empty Closing so that tests override Live alone.
	 */
	private static abstract class Live implements LiveListener {
		public void Closing() {
		}
	}

	@Test
	public void captureAsyncRunsOnAWorkerAndReportsItsResult() throws java.lang.Exception {
		// The live listener waits on this latch, so if frames were delivered before captureAsync
		// returned, the wait would time out and the failure would be recorded.
		final CountDownLatch returned = new CountDownLatch(1);
		// A Vector, since the worker adds to it while the test reads it; a failed assert inside
		// the callback is stored here, where it breaks the PLACEMENT_OK check below.
		final List<Object> frames = new Vector<Object>();
		LiveListener live = new Live() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				try {
					// Blocks the worker until captureAsync has returned
					assertTrue(returned.await(5, TimeUnit.SECONDS));
					// A single acquisition activates FLAT_FINGER_A, not the named right
					// forefinger.
					assertTrue(d.IsActivated(BiometricItemType.BIOITEM_TYPE_FLAT_FINGER_A));
					assertFalse(d.IsActivated(BiometricItemType.BIOITEM_TYPE_FLAT_RIGHT_FORE));
					assertTrue(image.GetWidth() > 0);
					frames.add(data.GetPlacementInformation());
				} catch (Throwable e) {
					frames.add(e);
				}
			}
		};
		single.addLiveListener(live);
		single.captureAsync();
		returned.countDown();
		Object[] result = completion();
		// Progress runs CAPTURING_DATA then PROCESSING before the completion, and COMPLETED
		// arrives only after it.
		assertEquals(java.util.Arrays.asList(AcquisitionState.CAPTURING_DATA, AcquisitionState.PROCESSING), states);
		assertNull(result[0]);
		BiometricData data = (BiometricData) result[1];
		assertTrue(data.GetImage().GetWidth() > 0);
		int quality = data.GetQuality(BiometricItemType.BIOITEM_TYPE_FLAT_FINGER_A);
		// Quality lies in the range 0 to 100.
		assertTrue(quality >= 0 && quality <= 100);
		assertEquals(AcquisitionState.COMPLETED, next());
		// Live frames until the placement is OK, not after
		assertEquals(frames.size() - 1, frames.indexOf(PlacementInformation.PLACEMENT_OK));

		int seen = frames.size();
		single.removeLiveListener(live);
		// With the live listener removed, this capture adds no frames, so the count stays at seen.
		single.captureAsync();
		assertNull(completion()[0]);
		assertEquals(AcquisitionState.COMPLETED, next());
		assertEquals(seen, frames.size());
	}

	@Test
	public void forceCancelAndASecondCaptureActOnTheRunningCapture() throws java.lang.Exception {
		final List<Object> seen = new Vector<Object>();
		// A one-element array so the anonymous listener can read the flag that the test flips
		// between captures.
		final boolean[] cancel = { false };
		single.addLiveListener(new Live() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				try {
					seen.add(image.GetPixels());
					if (!cancel[0]) {
						// In the first capture, forceCapture at the first frame ends live at once,
						// so exactly one frame is seen and its pixels equal the result image's.
						single.forceCapture();
						return;
					}
					try {
						// In the second capture, starting a capture while one runs is refused, and
						// the cancel that follows gives ABORTED, a FeatureUnavailableException as
						// the result and no data.
						single.captureAsync();
						seen.add("second capture started");
					} catch (FeatureUnavailableException e) {
						seen.add(e);
					}
					single.captureAsyncCancel();
				} catch (Throwable e) {
					seen.add(e);
				}
			}
		});
		single.captureAsync();
		Object[] result = completion();
		assertNull(result[0]);
		assertEquals(1, seen.size());
		assertArrayEquals((byte[]) seen.get(0), ((BiometricData) result[1]).GetImage().GetPixels());
		assertEquals(AcquisitionState.COMPLETED, next());

		cancel[0] = true;
		seen.clear();
		single.captureAsync();
		result = completion();
		assertEquals(java.util.Arrays.asList(AcquisitionState.CAPTURING_DATA, AcquisitionState.ABORTED), states);
		assertTrue(result[0] instanceof FeatureUnavailableException);
		assertNull(result[1]);
		assertEquals(2, seen.size());
		assertTrue(seen.get(1) instanceof FeatureUnavailableException);
	}

	@Test
	public void listenersMayRemoveThemselvesWhenCalled() throws java.lang.Exception {
		final List<Object> told = new Vector<Object>();
		// This listener leaves after the first frame; assertSame below shows that the other
		// listener still got that same Image object.
		single.addLiveListener(new Live() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				told.add(image);
				single.removeLiveListener(this);
			}
		});
		single.addLiveListener(new Live() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				told.add(image);
			}
		});
		// The first leaves at the first progress, the second at the completion
		for (final boolean atCompletion : new boolean[] { false, true })
			single.addCaptureListener(new SingleAcquisition.CaptureListener() {
				// Removal during a progress call; the listener registered last still gets every
				// state in order.
				public void onCaptureProgressChanged(AcquisitionState state) {
					if (!atCompletion) single.removeCaptureListener(this);
				}

				public void onCaptureCompleted(java.lang.Exception exception, boolean timeout, BiometricData data) {
					single.removeCaptureListener(this);
				}
			});
		final List<Object> progress = new Vector<Object>();
		single.addCaptureListener(new SingleAcquisition.CaptureListener() {
			public void onCaptureProgressChanged(AcquisitionState state) {
				progress.add(state);
			}

			public void onCaptureCompleted(java.lang.Exception exception, boolean timeout, BiometricData data) {
				progress.add("completed");
			}
		});
		single.captureAsync();
		completion();
		assertEquals(AcquisitionState.COMPLETED, next());
		assertSame(told.get(0), told.get(1));
		// Only the first three entries are checked, since COMPLETED may follow them.
		assertEquals(java.util.Arrays.asList(AcquisitionState.CAPTURING_DATA, AcquisitionState.PROCESSING, "completed"), progress.subList(0, 3));
	}

	@Test
	public void cancelAndForceNeedARunningCapture() throws Throwable {
		// With no capture running, both cancel and force are refused.
		Session.fails(FeatureUnavailableException.class, () -> single.captureAsyncCancel());
		Session.fails(FeatureUnavailableException.class, () -> single.forceCapture());
	}

	@Test
	public void closingTheDeviceEndsTheRunningCapture() throws java.lang.Exception {
		single.addLiveListener(new Live() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				try {
					// Closing the device from inside a live callback aborts the capture with
					// DeviceUnpluggedException and no data; the exception is swallowed because
					// Live cannot throw checked ones.
					core.CloseDevice("standin-0");
				} catch (java.lang.Exception e) {
				}
			}
		});
		single.captureAsync();
		Object[] result = completion();
		assertTrue(states.contains(AcquisitionState.ABORTED));
		assertTrue(result[0] instanceof DeviceUnpluggedException);
		assertNull(result[1]);
	}

	@Test
	public void deviceIdCoreAndClose() throws Throwable {
		assertEquals("standin-0", single.getDeviceID());
		assertSame(core, single.getCore());
		// close detaches the single acquisition from its core, so getCore then returns null.
		single.close();
		assertNull(single.getCore());
		core.CloseDevice("standin-0");
		// After CloseDevice, a new single acquisition on that device is a device error.
		Session.fails(DeviceErrorException.class, () -> core.CreateSingleAcquisition("standin-0"));
	}

	@Test
	public void aSingleAcquisitionOutlivesItsCore() throws Throwable {
		single.captureAsync();
		// The core is closed while a capture runs; afterwards capture calls are device errors,
		// while getDeviceID, close and delete still work.
		core.Close();
		Session.fails(DeviceErrorException.class, () -> single.captureAsync());
		Session.fails(DeviceErrorException.class, () -> single.forceCapture());
		assertEquals("standin-0", single.getDeviceID());
		single.close();
		single.delete();
	}

	@Test
	public void aCaptureListenerMayRestartThenCloseTheAcquisition() throws java.lang.Exception {
		// The latch shows that close, called inside a progress callback, returns.
		final CountDownLatch closed = new CountDownLatch(1);
		final int[] completed = { 0 };
		single.addCaptureListener(new SingleAcquisition.CaptureListener() {
			public void onCaptureProgressChanged(AcquisitionState state) {
				try {
					if (state != AcquisitionState.COMPLETED) return;
					// The first COMPLETED restarts the capture from the callback, and the second
					// closes the acquisition.
					if (++completed[0] == 1) {
						single.captureAsync();
					} else {
						single.close();
						closed.countDown();
					}
				} catch (java.lang.Exception e) {
				}
			}

			public void onCaptureCompleted(java.lang.Exception exception, boolean timeout, BiometricData data) {
			}
		});
		single.captureAsync();
		assertTrue(closed.await(5, TimeUnit.SECONDS));
		assertNull(single.getCore());
	}
}
