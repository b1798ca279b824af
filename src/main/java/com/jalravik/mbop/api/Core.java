/*
 * Public entry point that wraps a native CoreInternal and forwards device, parameter and
 * acquisition calls to it. It owns two inner listeners: one fans native log messages out to Java
 * LogListeners, and the other registers with the core to relay device-state changes. Acquisitions
 * created or restored here are kept in a list, so Close can delete them before the core is
 * released. Calls that forward to moCore must come before Close or delete, because both null it.
 */
package com.jalravik.mbop.api;

import java.util.LinkedList;

public class Core {
	/**
	 * Built at field initialisation, before either constructor runs, so the constructor can add
	 * the callback before the native core receives this listener.
	 */
	private LocalLogListener moLogListener = new LocalLogListener();
	private CoreInternal moCore;
	/**
	 * Holds only the Acquisitions from CreateAcquisition and RestoreAcquisition. Each add, and the
	 * Close loop, locks the list itself.
	 */
	private LinkedList<Acquisition> moAcquisitionsList;
	private LocalDeviceStateListener moDeviceStateListener;

	/**
	 * Same as the four-argument constructor with internalLog set to true.
	 */
	@Deprecated
	public Core(LogListener callback, LogLevel level, byte[] licence) throws Exception {
		//add a Java implementation of LogListener to the LogListenerInternal
		moLogListener.Add(callback);
		
		//create the internal core
		moCore = new CoreInternal(moLogListener, level, true, licence);
		
		//add a Java implementation of DeviceStateListener to the DeviceStateListenerInternal
		moDeviceStateListener = new LocalDeviceStateListener(moCore);
		
		//initialize the acquisitions list
		moAcquisitionsList = new LinkedList<Acquisition>();
	}

	/**
	 * The order of steps matters. The log callback is added first, the core is then created with
	 * the listener's pointer, and only after that can the device listener register on the new
	 * core. If CoreInternal throws, construction fails with the callback already added.
	 */
	public Core(LogListener callback, LogLevel level, boolean internalLog, byte[] licence) throws Exception {
		//add a Java implementation of LogListener to the LogListenerInternal
		moLogListener.Add(callback);
		
		//create the internal core
		moCore = new CoreInternal(moLogListener, level, internalLog, licence);
		
		//add a Java implementation of DeviceStateListener to the DeviceStateListenerInternal
		moDeviceStateListener = new LocalDeviceStateListener(moCore);
		
		//initialize the acquisitions list
		moAcquisitionsList = new LinkedList<Acquisition>();
	}

	@Override
	public void finalize() {
		delete();
	}

	/**
	 * Null checks under this object's lock make repeated calls do nothing. The device listener
	 * goes first, while the core it registered with still exists, and the log listener goes last
	 * because the core was built around its pointer.
	 */
	public void delete(){
		synchronized(this){
			if(moDeviceStateListener != null){
				moDeviceStateListener.delete();
				moDeviceStateListener = null;
			}
			//delete the internal core
			if(moCore != null){
				moCore.delete();
				moCore = null;
			}
			//delete the internal LogListener
			if(moLogListener != null){
				moLogListener.delete();
				moLogListener = null;
			}
		}
	}

	/**
	 * Closes the native core, deletes each tracked acquisition and empties the list, then releases
	 * the wrappers. If the native Close throws, the exception leaves before any acquisition or
	 * wrapper is released.
	 */
	public void Close()
			throws Exception {
		if(moCore != null)
			moCore.Close();
		
		if(moAcquisitionsList != null){
			//delete every acquisition
			synchronized(moAcquisitionsList){
				for (Acquisition acquisition : moAcquisitionsList) {
					if(acquisition != null){
						acquisition.delete();
					}
				}
				moAcquisitionsList.clear();
			}
		}
		
		//delete the core Java object
		delete();
	}

	/**
	 * Locks this Core so the call cannot overlap with delete nulling the listener. A null callback
	 * throws NullPointerException from Add.
	 */
	public void RegisterDeviceStateListener(DeviceStateListener callback) {
		synchronized (this) {
			moDeviceStateListener.Add(callback);
		}
	}

	public void UnregisterDeviceStateListener(DeviceStateListener callback) {
		synchronized (this) {
			moDeviceStateListener.Remove(callback);
		}
	}

	/**
	 * Uses one descriptor as both the full and the basic serialisation descriptor, and passes no
	 * paddings.
	 */
	public Acquisition CreateAcquisition(AcquisitionDescriptor serialisationDescriptor, String acquisitionDescriptor) throws Exception{
		return CreateAcquisition(serialisationDescriptor, serialisationDescriptor, acquisitionDescriptor, null);
	}

	public Acquisition CreateAcquisition(AcquisitionDescriptor serialisationDescriptor, String acquisitionDescriptor, ItemTemplatePair[] aPaddings) throws Exception{
		return CreateAcquisition(serialisationDescriptor, serialisationDescriptor, acquisitionDescriptor, aPaddings);
	}

	public Acquisition CreateAcquisition(AcquisitionDescriptor fullSerialisationDescriptor, AcquisitionDescriptor basicSerialisationDescriptor, String acquisitionDescriptor, ItemTemplatePair[] aPaddings) throws Exception {
		AcquisitionInternal acquisitionInternal = moCore.CreateAcquisition(fullSerialisationDescriptor, basicSerialisationDescriptor, acquisitionDescriptor, aPaddings);
		Acquisition acquisition = new Acquisition(acquisitionInternal, this);
		// Added under the list's lock, which is the same lock Close holds while it deletes tracked
		// acquisitions.
		synchronized (moAcquisitionsList) {
			moAcquisitionsList.add(acquisition);
		}
		return acquisition;
	}

	/**
	 * The SingleAcquisition is linked back to this Core but is not added to the list, so Close
	 * does not delete it.
	 */
	public SingleAcquisition CreateSingleAcquisition(String acquisitionDescriptor) throws Exception {
		SingleAcquisition acquisition = moCore.CreateSingleAcquisition(acquisitionDescriptor);
		acquisition.setCore(this);
		return acquisition;
	}

	public Acquisition RestoreAcquisition(byte[] blob, String acquisitionDescriptor) throws Exception
	{
		AcquisitionInternal acquisitionInternal = moCore.RestoreAcquisition(blob, acquisitionDescriptor);
		Acquisition acquisition = new Acquisition(acquisitionInternal, this);
		synchronized (moAcquisitionsList) {
			moAcquisitionsList.add(acquisition);
		}
		return acquisition;
	}

	public String[] GetDevicesList() throws Exception{
		return moCore.GetDevicesList();
	}

	public void InitializeDevice(String aDeviceName) throws Exception {
		moCore.InitializeDevice(aDeviceName);
	}

	public void CloseDevice(String aDeviceName) throws Exception {
		moCore.CloseDevice(aDeviceName);
	}

	public void ForceDeviceCalibration(String aDeviceName) throws Exception {
		moCore.ForceDeviceCalibration(aDeviceName);
	}

	public void SetDeviceUI(String aDeviceName, String aHWND) throws Exception {
		moCore.SetDeviceUI(aDeviceName, aHWND);
	}

	public void SetParameter(String aKey, String aValue) throws Exception {
		moCore.SetParameter(aKey, aValue);
	}

	public String GetParameter(String aKey) throws Exception {
		return moCore.GetParameter(aKey);
	}

	public boolean HasParameter(String aKey) throws Exception {
		return moCore.HasParameter(aKey);

	}
	
	// Java implementation of the log listener callback
	private class LocalLogListener extends LogListenerInternal {
		/**
		 * Guarded by its own monitor. Nothing removes entries, so added log listeners stay for the
		 * life of this object.
		 */
		private LinkedList<LogListener> mListeners = new LinkedList<LogListener>();

		public LocalLogListener() {
			super();
		}

		/**
		 * Passes each message to every added listener, in order of addition, while holding the
		 * list lock.
		 */
		public void ShowMessage(LogLevel aMsgLevel, String aMessage) {

			synchronized(mListeners)
			{
				for (LogListener listener : mListeners) {
					listener.ShowMessage(aMsgLevel, aMessage);
				}
			}
		}

		/**
		 * Rejects null. Adding the same listener twice makes it receive each message twice.
		 */
		public void Add(LogListener callback)
		{
			if (callback == null) {
				throw new NullPointerException("Couldn't add this log listener : Its value is NULL");
			}
			synchronized(mListeners)
			{
				mListeners.add(callback);
			}
		}
	}

	// Java implementation of the device state listener callback
	private class LocalDeviceStateListener extends DeviceStateListenerInternal {
		private LinkedList<DeviceStateListener> listeners;
		private CoreInternal mCore;
		/**
		 * Set to true once Closing has unregistered from the core, so finalize does not unregister
		 * a second time.
		 */
		private Boolean mIsUnregistered;

		/**
		 * Registers itself with the core when created, which is why Core builds it only after
		 * CoreInternal exists.
		 */
		public LocalDeviceStateListener(CoreInternal aCore) throws Exception {
			super();
			listeners = new LinkedList<DeviceStateListener>();
			mCore = aCore;
			mCore.RegisterDeviceStateListener(this);
			mIsUnregistered = false;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void finalize() {
			// Any exception from unregistering is caught and only printed, so finalization still
			// reaches super.finalize.
			try {
				if(!mIsUnregistered)
					mCore.UnregisterDeviceStateListener(this);
			} catch (Exception e) {
				System.out.println("Error while deleting the Acquisition object");
			}
			super.finalize();
		}
		
		/**
		 * Dispatch iterates a copy of the list under a reentrant lock, so a listener may call Add
		 * or Remove from StateChanged; the change holds from the next notification.
		 */
		public void StateChanged(String aDeviceName, DeviceState aDeviceState)
		{
			synchronized(listeners){
				for (DeviceStateListener listener : new LinkedList<DeviceStateListener>(listeners)) {
					listener.StateChanged(aDeviceName, aDeviceState);
				}
			}
		}

		/**
		 * Under the list lock, copies the listeners, clears the list, unregisters from the core
		 * and sets the flag. The copied listeners are then told of Closing outside the lock. If
		 * unregistering throws, the flag stays false, no listener is notified and the error is
		 * only printed.
		 */
		public void Closing(){
			try {
				LinkedList<DeviceStateListener> listeners_copy = new LinkedList<DeviceStateListener>();
				synchronized(listeners){
					for (DeviceStateListener listener : listeners) {
						listeners_copy.add(listener);
					}
					listeners.clear();
					mCore.UnregisterDeviceStateListener(this);
					mIsUnregistered = true;
				}
				for (DeviceStateListener listener : listeners_copy) {
					listener.Closing();
				}
			} catch (Exception e) {
				System.out.println("Error while deleting the Core object");
			}
		}

		/**
		 * Null throws NullPointerException. Duplicates are kept, so such a listener gets each
		 * event more than once.
		 */
		public void Add(DeviceStateListener callback)
		{
			if (callback == null) {
				throw new NullPointerException("Couldn't add this device listener : Its value is NULL");
			}
			synchronized(listeners)
			{
				listeners.add(callback);
			}
		}

		/**
		 * LinkedList.remove drops only the first matching entry. An absent listener is ignored,
		 * and null throws.
		 */
		public void Remove(DeviceStateListener callback)
		{
			if (callback == null) {
				throw new NullPointerException("Couldn't remove this device listener : Its value is NULL");
			}
			synchronized(listeners)
			{
				listeners.remove(callback);
			}
		}
	}
}
