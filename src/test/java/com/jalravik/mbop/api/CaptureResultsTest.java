/*
 * Checks what captures and live frames carry: images and their encodings, segmentation boxes,
 * quality, NFIQ, templates, quality-control error flags and the acquisition information these set.
 * acquisition() registers listeners that queue states, clones of validated data, and clones of
 * live data or whatever the injected call threw. capture() then waits for WAITING_FOR_VALIDATION
 * and takes the matching validated data, rethrowing any stored error. frame() writes a greyscale
 * PGM and hands its path to the core through the "standin.frame" parameter, so a test can shape
 * the sensor image pixel by pixel before the capture that should use it.
 */
package com.jalravik.mbop.api;

import static com.jalravik.mbop.api.BiometricItemState.*;
import static com.jalravik.mbop.api.BiometricItemType.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CaptureResultsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Core core;
	private Acquisition acq;
	private final BlockingQueue<AcquisitionState> states = new LinkedBlockingQueue<AcquisitionState>();
	/**
	 * One entry per validation; capture() takes them in order, so every capture() call must match
	 * one validation.
	 */
	private final BlockingQueue<BiometricData> validated = new LinkedBlockingQueue<BiometricData>();
	// Clones of the live data the live listener saw, or what it threw
	private final List<Object> lives = new Vector<Object>();

	private interface Call {
		void run() throws Throwable;
	}

	@Before
	public void setUp() throws Throwable {
		core = StandIn.core();
	}

	@After
	public void tearDown() throws Throwable {
		core.Close();
	}

	// An acquisition of the scenario whose states, validated data (cloned) and live data (cloned) are kept;
	// `live` also runs in the live listener
	private void acquisition(AcquisitionDescriptor scenario, final Call live) throws Throwable {
		acq = core.CreateAcquisition(scenario, "standin-0");
		acq.RegisterAcquisitionStateListener(new AcquisitionStateListener() {
			public void StateChanged(AcquisitionState state) {
				states.add(state);
			}

			public void Closing() {
			}
		});
		acq.RegisterValidationListener(new ValidationListener() {
			public boolean Validation(BiometricData data) {
				validated.add((BiometricData) data.clone());
				return true;
			}

			public void Closing() {
			}
		});
		acq.RegisterLiveListener(new LiveListener() {
			public void Live(AcquisitionDescriptor d, Image image, LiveData data) {
				try {
					// A Throwable from clone or from the injected call is stored in lives instead
					// of reaching the API, and capture() rethrows it.
					lives.add(data.clone());
					if (live != null) live.run();
				} catch (Throwable e) {
					lives.add(e);
				}
			}

			public void Closing() {
			}
		});
	}

	private static AcquisitionDescriptor of(BiometricItemType... items) {
		AcquisitionDescriptor d = new AcquisitionDescriptor();
		for (BiometricItemType item : items) d.SetItemActivation(item, true);
		return d;
	}

	private void await(AcquisitionState state) throws InterruptedException {
		// States other than the awaited one are skipped; a null after 5 s fails.
		for (AcquisitionState s; (s = states.poll(5, TimeUnit.SECONDS)) != state;)
			assertNotNull("no " + state + " within 5 s", s);
	}

	// Waits for the capture that runs (Valid, Reject... go on with the next) to wait for validation;
	// returns its data
	private BiometricData capture() throws Throwable {
		await(AcquisitionState.WAITING_FOR_VALIDATION);
		BiometricData data = validated.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		// Scans every entry since the test began, so an error from an earlier frame also fails
		// every later capture.
		for (Object o : lives)
			if (o instanceof Throwable) throw (Throwable) o;
		return data;
	}

	// Writes the binary PGM of the pixels f(x, y) and makes it the sensor's frame
	private void frame(int w, int h, IntBinaryOperator f) throws Throwable {
		File file = folder.newFile();
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		// Writes header P5 (binary grey), width, height and maxval 255, then one byte per pixel,
		// row by row. write(int) keeps only the low 8 bits, so f should return 0–255; a 200×100
		// frame is 20000 pixel bytes.
		out.write(("P5\n" + w + " " + h + "\n255\n").getBytes("US-ASCII"));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) out.write(f.applyAsInt(x, y));
		out.close();
		core.SetParameter("standin.frame", file.getPath());
	}

	private static void fails(Class<?> type, Call call) throws Throwable {
		try {
			call.run();
			fail("no " + type.getSimpleName());
		} catch (Throwable e) {
			if (!type.isInstance(e)) throw e;
		}
	}

	private static boolean inside(Box box, long left, long top, long right, long bottom) {
		// Uses whole-number halves of width and height. For example, centre 45 and width 70 give
		// edges 10 and 80. A box that is not OK never counts as inside.
		return box.IsOK() && box.GetCenterX() - box.GetWidth() / 2 >= left && box.GetCenterX() + box.GetWidth() / 2 <= right
				&& box.GetCenterY() - box.GetHeight() / 2 >= top && box.GetCenterY() + box.GetHeight() / 2 <= bottom;
	}

	@Test
	public void aValidatedCaptureHoldsItsImageAndPerItemResults() throws Throwable {
		AcquisitionDescriptor right = new AcquisitionDescriptor(AcquisitionType.SLAP_RIGHT_FOUR);
		acquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_BOTH_NO_THUMBS), null);
		acq.StartOrContinue();
		capture();
		acq.Valid();
		// The left hand's ridges differ from the right hand's: no duplicate
		BiometricData left = capture();
		// Ordinals 1 to 4 of the second capture must carry no error flag at all.
		for (int i = 1; i <= 4; i++) assertEquals(0, left.GetErrorFlags(BiometricItemType.values()[i]));
		acq.Valid();
		await(AcquisitionState.COMPLETED);
		final BiometricData data = acq.GetBestCaptures(right)[0];
		assertTrue(data.GetDescriptor().IsActivated(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		final Image image = data.GetImage();
		long w = image.GetWidth(), h = image.GetHeight();
		assertTrue(image.GetAcquisitionDescriptor().IsActivated(BIOITEM_TYPE_FLAT_RIGHT_LITTLE));
		byte[] pixels = image.GetPixels();
		// One byte per pixel, e.g. a 400×200 image holds 80000 bytes.
		assertEquals(w * h, pixels.length);
		BufferedImage java = image.GetJavaImage();
		assertEquals(w, java.getWidth());
		assertEquals(h, java.getHeight());
		assertArrayEquals(pixels, ((DataBufferByte) java.getRaster().getDataBuffer()).getData());
		Image thumbnail = image.GetThumbnail();
		assertTrue(thumbnail.GetWidth() < w && thumbnail.GetHeight() < h);
		// A thumbnail has no thumbnail of its own, and the clone keeps one of the same width.
		assertNull(thumbnail.GetThumbnail());
		Image copy = (Image) image.clone();
		assertArrayEquals(pixels, copy.GetPixels());
		assertEquals(thumbnail.GetWidth(), copy.GetThumbnail().GetWidth());
		long lastX = -1;
		for (int i = 6; i <= 9; i++) {
			final BiometricItemType item = BiometricItemType.values()[i];
			Box box = data.GetSegmentationBox(item);
			assertTrue(inside(box, 0, 0, w, h));
			// Ordinals 6 to 9 are visited in order, and their box centres must move strictly
			// rightwards.
			assertTrue("boxes in item order", box.GetCenterX() > lastX);
			lastX = box.GetCenterX();
			Image segmented = data.GetSegmentedImage(item);
			assertEquals(box.GetWidth(), segmented.GetWidth());
			assertEquals(box.GetHeight(), segmented.GetHeight());
			// row is the full-image index of the left edge of the box's middle row, and r is the
			// start of the segmented image's middle row. E.g. w 400, centre (100, 50), box 40×60:
			// row = 50·400 + 100 − 20 = 20080 and r = 30·40 = 1200, and the 40 bytes from each
			// must match.
			int row = (int) (box.GetCenterY() * w + box.GetCenterX() - box.GetWidth() / 2), r = (int) (box.GetHeight() / 2 * box.GetWidth());
			assertArrayEquals(Arrays.copyOfRange(pixels, row, row + (int) box.GetWidth()),
					Arrays.copyOfRange(segmented.GetPixels(), r, r + (int) box.GetWidth()));
			int quality = data.GetQuality(item), nfiq = data.GetNfiq(item);
			assertTrue(quality >= 0 && quality <= 100 && nfiq >= 1 && nfiq <= 5);
			assertEquals(BiometricData.ERROR_FLAG_NONE, data.GetErrorFlags(item));
			// Only PROPRIETARY templates exist; for ISO_19794_2_2005, HasTemplate is false and
			// GetTemplate throws.
			assertTrue(data.HasTemplate(item, TemplateFormat.PROPRIETARY));
			assertTrue(data.GetTemplate(item, TemplateFormat.PROPRIETARY).length > 0);
			assertFalse(data.HasTemplate(item, TemplateFormat.ISO_19794_2_2005));
			fails(FeatureUnavailableException.class, () -> data.GetTemplate(item, TemplateFormat.ISO_19794_2_2005));
		}
		for (final ImageFormat format : new ImageFormat[] { ImageFormat.WSQ, ImageFormat.ISO_19794_4_2005, ImageFormat.JP2K }) {
			assertFalse(image.HasAs(format));
			fails(FeatureUnavailableException.class, () -> image.GetAs(format));
		}
		// An item outside the capture
		assertFalse(data.HasSegmentationBox(BIOITEM_TYPE_FLAT_LEFT_FORE));
		// Asking the quality of an item outside the capture is a parameter error, while
		// HasSegmentationBox simply answers false.
		fails(ParameterErrorException.class, () -> data.GetQuality(BIOITEM_TYPE_FLAT_LEFT_FORE));
	}

	@Test
	public void getAsGivesTheRawPixelsAndAPngOfThem() throws Throwable {
		acquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_BOTH_THUMBS), null);
		acq.StartOrContinue();
		BiometricData data = capture();
		for (Image image : new Image[] { data.GetImage(), data.GetSegmentedImage(BIOITEM_TYPE_FLAT_LEFT_THUMB) }) {
			byte[] pixels = image.GetPixels();
			assertTrue(image.HasAs(ImageFormat.RAW) && image.HasAs(ImageFormat.PNG));
			assertArrayEquals(pixels, image.GetAs(ImageFormat.RAW));
			// Both the whole image and a segmented one decode from PNG as 8-bit grey with the same
			// width and byte-identical pixels.
			BufferedImage png = ImageIO.read(new ByteArrayInputStream(image.GetAs(ImageFormat.PNG)));
			assertEquals(BufferedImage.TYPE_BYTE_GRAY, png.getType());
			assertEquals(image.GetWidth(), png.getWidth());
			assertArrayEquals(pixels, ((DataBufferByte) png.getRaster().getDataBuffer()).getData());
		}
	}

	@Test
	public void liveDataFollowsTheFingersToPlacementOk() throws Throwable {
		acquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_RIGHT_FOUR), null);
		acq.StartOrContinue();
		capture();
		// Every live frame must hold an ROI and four near-upright boxes (|orientation| 90 ± 1)
		// inside the ROI widened by 1 pixel on each side. The boxes must run left to right, with
		// no stretch and no error mask.
		for (Object o : lives) {
			LiveData live = (LiveData) o;
			Box roi = live.GetRoiBox();
			assertTrue(live.HasRoiBox());
			Box[] boxes = live.GetSegmentationBoxes();
			assertEquals(4, boxes.length);
			for (Box box : boxes) {
				assertEquals("upright fingers", 90, Math.abs(box.GetOrientation()), 1);
				assertTrue(inside(box, roi.GetCenterX() - roi.GetWidth() / 2 - 1, roi.GetCenterY() - roi.GetHeight() / 2 - 1,
						roi.GetCenterX() + roi.GetWidth() / 2 + 1, roi.GetCenterY() + roi.GetHeight() / 2 + 1));
			}
			assertTrue(boxes[0].GetCenterX() < boxes[3].GetCenterX());
			assertFalse(live.IsTooStretched());
			assertFalse(live.HasErrorMask());
		}
		// Placement starts off and reaches PLACEMENT_OK by the last frame.
		assertNotEquals(PlacementInformation.PLACEMENT_OK, ((LiveData) lives.get(0)).GetPlacementInformation());
		assertEquals(PlacementInformation.PLACEMENT_OK, ((LiveData) lives.get(lives.size() - 1)).GetPlacementInformation());
	}

	@Test
	public void aFrameOffCentreGivesItsPlacementStretchAndErrorMask() throws Throwable {
		acquisition(of(BIOITEM_TYPE_FLAT_LEFT_THUMB, BIOITEM_TYPE_FLAT_RIGHT_THUMB), () -> {
			// Captures on the first live frame, so lives.get(0) is the frame the capture came
			// from.
			if (lives.size() == 1) acq.CaptureImage();
		});
		// A flat finger in the top left corner, its pixels saturated
		frame(200, 100, (x, y) -> x >= 10 && x < 80 && y >= 5 && y < 25 ? 0 : 200);
		acq.StartOrContinue();
		capture();
		LiveData live = (LiveData) lives.get(0);
		assertEquals(PlacementInformation.PLACEMENT_TOO_HIGH_AND_LEFT, live.GetPlacementInformation());
		assertTrue(live.IsTooStretched());
		// The finger lies flat in the left item's band; the right item's band holds none
		Box[] boxes = live.GetSegmentationBoxes();
		assertEquals(0, boxes[0].GetOrientation(), 1);
		assertFalse(boxes[1].IsOK());
		Box roi = live.GetRoiBox();
		assertEquals(70, roi.GetWidth());
		assertEquals(20, roi.GetHeight());
		assertEquals(45, roi.GetCenterX());
		assertTrue(live.HasErrorMask());
		byte[] mask = live.GetErrorMask().GetPixels();
		assertEquals(200 * 100, mask.length);
		// The mask is indexed y·200 + x: (20, 10) inside the rectangle is 255 and (150, 50)
		// outside it is 0.
		assertEquals((byte) 255, mask[10 * 200 + 20]);
		assertEquals(0, mask[50 * 200 + 150]);
	}

	@Test
	public void aDarkFrameFailsItsControlsUntilTheyAreBypassed() throws Throwable {
		acquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_ALL), null);
		acq.SetItemAsDamaged(BIOITEM_TYPE_FLAT_RIGHT_FORE, true);
		acq.SetItemAsDamaged(BIOITEM_TYPE_FLAT_RIGHT_THUMB, true);
		// A uniform grey of 30 fails the too-dark control, and the two items marked damaged get
		// the DAMAGED_ states.
		frame(400, 200, (x, y) -> 30);
		acq.StartOrContinue();
		BiometricData data = capture();
		assertTrue((data.GetErrorFlags(BIOITEM_TYPE_FLAT_RIGHT_MIDDLE) & BiometricData.ERROR_FLAG_QC_TOO_DARK) != 0);
		assertEquals(AcquisitionInformation.CONTROL_TOO_DARK, acq.getAcquisitionInformation());
		assertEquals(KO_BYPASSABLE, acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_MIDDLE));
		assertEquals(DAMAGED_KO_BYPASSABLE, acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		// Valid is refused while controls fail. BypassControls then turns KO_BYPASSABLE into
		// KO_BYPASSED, and the DAMAGED_ states likewise.
		fails(FeatureUnavailableException.class, () -> acq.Valid());
		acq.BypassControls();
		assertEquals(KO_BYPASSED, acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_MIDDLE));
		assertEquals(DAMAGED_KO_BYPASSED, acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_FORE));
		acq.Valid();

		// The same dark frame: also duplicates of the right hand, yet too dark comes first
		data = capture();
		// Masking to the two flags checks that both are set, whatever other flags are present.
		assertEquals(BiometricData.ERROR_FLAG_QC_TOO_DARK | BiometricData.ERROR_FLAG_SC_DUPLICATE,
				data.GetErrorFlags(BIOITEM_TYPE_FLAT_LEFT_FORE) & (BiometricData.ERROR_FLAG_QC_TOO_DARK | BiometricData.ERROR_FLAG_SC_DUPLICATE));
		assertEquals(AcquisitionInformation.CONTROL_TOO_DARK, acq.getAcquisitionInformation());
		// Bypasses only the items of the left four.
		acq.BypassControls(new AcquisitionDescriptor(AcquisitionType.SLAP_LEFT_FOUR));
		assertEquals(KO_BYPASSED, acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_FORE));
		// Setting the frame parameter to an empty value before the thumbs capture lets its
		// controls pass, as the states asserted next show.
		core.SetParameter("standin.frame", "");
		acq.Valid();
		capture();
		assertEquals(DAMAGED_OK, acq.GetItemState(BIOITEM_TYPE_FLAT_RIGHT_THUMB));
		assertEquals(OK, acq.GetItemState(BIOITEM_TYPE_FLAT_LEFT_THUMB));
		fails(FeatureUnavailableException.class, () -> acq.BypassControls());
		acq.Valid();
		await(AcquisitionState.COMPLETED);
	}

	@Test
	public void eachFailedControlGivesItsInformation() throws Throwable {
		acquisition(of(BIOITEM_TYPE_FLAT_RIGHT_THUMB), null);
		// Each case holds a grey value, the expected flag and the expected information. Grey −1
		// selects stripes: every fourth column is 60 and the rest are 200.
		Object[][] cases = { { 240, BiometricData.ERROR_FLAG_QC_TOO_BRIGHT, AcquisitionInformation.CONTROL_TOO_BRIGHT },
				{ 100, BiometricData.ERROR_FLAG_QC_BAD_NFIQ, AcquisitionInformation.CONTROL_BAD_NFIQ },
				// dark lines a quarter of the surface: a finger too small, contrast and quality good
				{ -1, BiometricData.ERROR_FLAG_QC_LOW_SURFACE, AcquisitionInformation.CONTROL_LOW_QUALITY } };
		for (Object[] c : cases) {
			final int grey = (Integer) c[0];
			frame(100, 100, (x, y) -> grey >= 0 ? grey : x % 4 == 0 ? 60 : 200);
			// After the first case, Reject ends the previous capture so the next one uses the
			// frame just set.
			if (c == cases[0]) acq.StartOrContinue();
			else acq.Reject();
			int flags = capture().GetErrorFlags(BIOITEM_TYPE_FLAT_RIGHT_THUMB);
			// The striped case must set exactly its one flag; the uniform cases only need their
			// bit set.
			assertEquals(c[1], grey < 0 ? flags : flags & (Integer) c[1]);
			assertEquals(c[2], acq.getAcquisitionInformation());
		}
	}

	@Test
	public void theSameFrameForTwoCapturesIsADuplicateAndAMisplacedCapture() throws Throwable {
		acquisition(new AcquisitionDescriptor(AcquisitionType.SLAP_BOTH_NO_THUMBS), null);
		// Four fingers whose ridges differ
		frame(800, 500, (x, y) -> Math.pow((x % 200 - 100) / 70.0, 2) + Math.pow((y - 250) / 200.0, 2) < 1
				? (int) (75 + 35 * Math.cos(x / (1.0 + x / 200))) : 220);
		acq.StartOrContinue();
		BiometricData data = capture();
		for (int i = 6; i <= 9; i++) assertEquals(0, data.GetErrorFlags(BiometricItemType.values()[i]));
		// IsLastCaptureMisplaced fills this array when it answers true.
		BiometricItemType[] wrong = { BIOITEM_TYPE_OTHER, BIOITEM_TYPE_OTHER };
		assertFalse(acq.IsLastCaptureMisplaced(wrong));
		fails(FeatureUnavailableException.class, () -> acq.CorrectMisplacedCapture());
		acq.Valid();

		// The same frame used for the left hand duplicates the right: SC_DUPLICATE alone is set
		// and the capture is reported misplaced. CorrectMisplacedCapture then leads to a capture
		// that includes FLAT_RIGHT_FORE.
		data = capture();
		assertTrue(data.GetDescriptor().IsActivated(BIOITEM_TYPE_FLAT_LEFT_FORE));
		assertEquals(BiometricData.ERROR_FLAG_SC_DUPLICATE, data.GetErrorFlags(BIOITEM_TYPE_FLAT_LEFT_FORE));
		assertEquals(AcquisitionInformation.CONTROL_DUPLICATE_FINGERS, acq.getAcquisitionInformation());
		assertTrue(acq.IsLastCaptureMisplaced(wrong));
		assertArrayEquals(new BiometricItemType[] { BIOITEM_TYPE_FLAT_LEFT_FORE, BIOITEM_TYPE_FLAT_RIGHT_FORE }, wrong);
		acq.CorrectMisplacedCapture();
		assertTrue(capture().GetDescriptor().IsActivated(BIOITEM_TYPE_FLAT_RIGHT_FORE));
	}
}
