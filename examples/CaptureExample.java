/*
 * Loads the library, builds a Core from the licence file named by the first argument, and runs a
 * SLAP_ALL acquisition on the first listed device. The state listener only puts each state into a
 * blocking queue. The main thread blocks on take(), answers every WAITING_FOR_VALIDATION with
 * Valid(), and stops at COMPLETED. Item states are printed straight from their own listener. At
 * the end it prints the size of each best capture and, for each activated item, its state and
 * NFIQ, then closes the acquisition before the core.
 */
import com.jalravik.mbop.api.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Captures the ten flat fingers on the first device and prints the best captures.
 * Run: java -cp target/classes examples/CaptureExample.java LICENCE_FILE
 */
public class CaptureExample {
	public static void main(String[] args) throws java.lang.Exception {
		Loader.load();
		Core core;
		try {
			core = new Core((level, msg) -> System.out.println(level + ": " + msg), LogLevel.INFORMATION, false,
					Files.readAllBytes(Paths.get(args[0])));
		} catch (InvalidOrMissingLicenseException e) {
			System.out.println("Licence refused: " + e.getMessage());
			return;
		}
		// Takes the first entry without a check, so an empty device list throws
		// ArrayIndexOutOfBoundsException here.
		String device = core.GetDevicesList()[0];
		core.InitializeDevice(device);
		AcquisitionDescriptor scenario = new AcquisitionDescriptor(AcquisitionType.SLAP_ALL);
		Acquisition acquisition = core.CreateAcquisition(scenario, device);

		BlockingQueue<AcquisitionState> states = new LinkedBlockingQueue<AcquisitionState>();
		acquisition.RegisterAcquisitionStateListener(new AcquisitionStateListener() {
			public void StateChanged(AcquisitionState state) {
				states.add(state);
			}

			public void Closing() {}
		});
		acquisition.RegisterItemStateListener(new ItemStateListener() {
			public void StateChanged(Iterable<ItemStateData> newStates) {
				for (ItemStateData item : newStates)
					System.out.println(item.GetType() + " -> " + item.GetState());
			}

			public void Closing() {}
		});

		acquisition.StartOrContinue();
		for (AcquisitionState state = states.take(); state != AcquisitionState.COMPLETED; state = states.take()) {
			System.out.println("acquisition " + state);
			if (state == AcquisitionState.WAITING_FOR_VALIDATION)
				acquisition.Valid();
		}

		for (BiometricData capture : acquisition.GetBestCaptures(scenario)) {
			Image image = capture.GetImage();
			System.out.println("capture of " + image.GetWidth() + "x" + image.GetHeight() + " pixels");
			for (BiometricItemType item : BiometricItemType.values())
				if (capture.GetDescriptor().IsActivated(item))
					System.out.println("  " + item + " " + acquisition.GetItemState(item) + ", NFIQ " + capture.GetNfiq(item));
		}
		acquisition.Close();
		core.Close();
	}
}
