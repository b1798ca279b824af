package com.jalravik.mbop.api;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The Acquisition object is the main object of the MBOP library.
 * The <code>Acquisition</code> handles synchronous acquisition and is in charge of the biometric verification of acquired biometric data.<br/>
 */
public class Acquisition
{
	/**
	 * Every delegating method below dereferences this field, so once delete or Close has set it to
	 * null they throw NullPointerException.
	 */
	AcquisitionInternal internalAcquisition;//Don't allow the user to access directly the internal object


	
		
	Core core;


    /**
     * Each dispatcher below registers itself with the internal acquisition when it is constructed,
     * and passes each of its callbacks on to any number of client listeners.
     */
    LocalItemStateListener itemStateListener;
	LocalAcquisitionStateListener acquisitionStateListener;
	LocalLiveListener liveListener;
	LocalValidationListener validationListener;
	
	
	/**
	 * Only reachable by the Core object
	 */
	Acquisition(AcquisitionInternal acq, Core core) throws Exception
	{
		this.core = core;

		internalAcquisition = acq;
        // Registration happens in this order. If a later dispatcher's constructor throws, the
        // earlier ones stay registered until they are finalized.
        itemStateListener = new LocalItemStateListener(acq);
		acquisitionStateListener = new LocalAcquisitionStateListener(acq);
		liveListener = new LocalLiveListener(acq);
		validationListener = new LocalValidationListener(acq);
	}
	
	/**
	 * Terminates the remote object associated with this object.<br/>
	 */
	public void delete()
	{
		// Locking on this makes delete exclusive with the Register and Unregister methods and
		// GetCore, which read the same fields.
		synchronized (this)
		{
			// Each field is tested and then nulled, so a repeat call, including the one from
			// finalize, does nothing further.
			if (internalAcquisition != null)
			{
				internalAcquisition.delete();
				internalAcquisition = null;
			}
			
			if (acquisitionStateListener != null)
			{
				acquisitionStateListener.delete();
				acquisitionStateListener = null;
			}
            if (itemStateListener != null)
            {
                itemStateListener.delete();
                itemStateListener = null;
            }
			if (liveListener != null)
			{
				liveListener.delete();
				liveListener = null;
			}
			if (validationListener != null)
			{
				validationListener.delete();
				validationListener = null;
			}
            // From here on, GetCore returns null.
            core = null;
		}
	}

	
	protected void finalize() 
	{
		// This runs when the object is collected, so delete must tolerate having been called
		// already.
		delete();
	}
	
	/**
	 * Closes the remote object associated with this object, then deletes it.<br/>
	 * @throws Exception Occurs if the associated remote object is already deleted
	 */
	public void Close() throws Exception
	{
        // After delete this field is null, so Close then only repeats delete, which does nothing
        // more.
        if (internalAcquisition != null)
        	internalAcquisition.Close();
        
        delete();
	}

    /**
     * Registers a listener which will be notified each time an item state is changed on this device
     * @param listener ItemStateListener object to add to the listener callback list
     */
    public void RegisterItemStateListener(ItemStateListener listener)
    {
        synchronized (this)
        {
            // After delete the dispatcher field is null and this throws NullPointerException. A
            // null listener is rejected by Add with NullPointerException as well.
            itemStateListener.Add(listener);
        }
    }
		
	/**
	 * Registers a listener which will be notified each time the acquisition state is notified
	 * @param listener AcquisitionStateListener Object to add to the listener callback list
	 */
	public void RegisterAcquisitionStateListener(AcquisitionStateListener listener)
	{
		synchronized (this)
		{
			acquisitionStateListener.Add(listener);
		}
	}

	/**
	 * Registers a listener to be notified each time a Live image has been captured
	 */
	public void RegisterLiveListener(LiveListener listener)
	{
		synchronized (this)
		{
			liveListener.Add(listener);
		}
	}


	/**
	 * Registers a listener to be notified each time a BiometricData object
	 * that contains a biometric item is created.<br/>This is done by the device just after the 
	 * acquisition of the biometric and just before the verification algorithm.<br/>
	 * This is useful when the user wants to modify, write or backup some biometric data.<br/>
	 * To do some modification on the biometric data you just need to write :<br/>
	 * for(int i=0;i<bd.GetNbItem();i++) {BiometricItem item = bd.GetItem(i); modify_item(item);}<br/>
	 * Once done, the verification algorithm will be run on modified biometrics items.<br/>
	 * @param listener BiometricListener object that will be called on the the new acquired biometric item
	 */
	public void RegisterValidationListener(ValidationListener listener)
	{
		// This method takes no lock. The dispatcher is recreated here if delete cleared it.
		if (validationListener == null)
		{
			// Any failure to create it is swallowed. The listener is then not registered, and the
			// caller gets no error.
			try
			{
				validationListener = new LocalValidationListener(internalAcquisition);
			}
			catch (Exception e)
			{
			       
			}
		}
		
		if (validationListener != null)
		{
			validationListener.Add(listener);
		}
	}
	
	/**
	 * Unregisters the specified item state listener from the listener list.<br/>
	 * This means the listener won't receive any of these notifications before being re-registered
	 * @param listener ItemStateListener object to be removed from the listener callback list
	 */
	public void UnregisterItemStateListener(ItemStateListener listener)
	{
		synchronized (this)
		{
			// Removing a listener that was never added leaves the list unchanged.
			itemStateListener.Remove(listener);
		}
	}

	/**
	 * Unregisters the specified acquisition state listener from the listener list.<br/>
	 * This means the listener won't receive any of these notifications before being re-registered
	 * @param listener AcquisitionStateListener object to be removed from the listener callback list
	 */
	public void UnregisterAcquisitionStateListener(AcquisitionStateListener listener)
	{
		synchronized (this)
		{
			acquisitionStateListener.Remove(listener);
		}
	}

	/**
	 * Unregisters the specified live listener from the listeners list
	 */
	public void UnregisterLiveListener(LiveListener listener)
	{
		synchronized (this)
		{
			liveListener.Remove(listener);
		}
	}


	/**
	 * Unregisters the specified biometric listener from the listeners list.<br/>
	 */
	public void UnregisterValidationListener(ValidationListener listener)
	{
		// When no dispatcher exists, this is reported with its own message rather than through an
		// implicit dereference.
		if (validationListener == null)
		{
			throw new NullPointerException("Couldn't remove this validation listener : no Listener defined");
		}
		validationListener.Remove(listener);
	}
	
	/**
	 * The start method lets the biometric device process biometric data acquisition.<br/>
	 * Once the acquisition has been started, the device will go through the sequence of acquired items by continuously sending AcquisitionStateListener notification.<br/>
	 * It will wait for the biometric items to be presented by the user.<br/>
	 * As soon as an expected biometric item is detected by the device, its image is acquired then processed, 
	 * then it returns to the next item to be captured (according to the specified reading mode).<br/>
	 * If the biometric image does not match the detected biometric item, 
	 * or if image quality is considered too low, then the device returns to the same item<br/>
	 * and waits for a new image to be acquired<br/>
	 * The start method is called asynchronously i.e. it does not wait for an acquisition to be finished to return.
	 * The start's main task is to launch the acquisition task in background.
	 * It was also designed to be called again afterwards to continue the acquisition task after a pause.
	 * @throws Exception Occurs when the native acquisition object as been already deleted in the MBOP library
	 * or is locked by another thread (for example, if an acquisition is already running) 
	 */
	public void StartOrContinue() throws Exception
	{
		// The no-argument form forwards a null scenario.
		StartOrContinue(null);
	}

    public void StartOrContinue(AcquisitionDescriptor scenario) throws Exception
	{
		internalAcquisition.StartOrContinue(scenario);
	}

	/**
	 * Cancels the acquisition task. Current acquisition is stopped.
	 * It can be restarted by a call to start method
	 */
	public void Abort() throws Exception
	{
		internalAcquisition.Abort();
	}

	/**
	 * Cancels the current capture.<br\>
	 * The acquisition task is paused until a call to StartOrContinue Is made
	 */
	public void AbortCapture() throws Exception
	{
		internalAcquisition.CancelCapture();
	}

	/**
	 * Validates the current BiometricItems
	 */
	public void Valid() throws Exception
	{
		internalAcquisition.Valid();
	}

	/**
	 * Rejects the current BiometricItems
	 */
	public void Reject() throws Exception
	{
		internalAcquisition.Reject();
	}

	/**
	 * Rollbacks last Valid call according to the parameter
	 * If partial is kept to false, only one modification at a time is possible. 
	 * If partial is set to true, all modifications are rollbacked and current one is re-activated. For exemple, if user requested 2 modifications and the current one and the last one are activated, a call to Rollback will result in REACQUIRED state for all non Rejected items.<br/>
	 Rollbacked items:
		If an item has been Validated and a new acquisition of an item in the same family occurs (the same finger another finger or an item of the same group than the item validated), all validated items of this family are cancelled and SE 366 is sent back with REACQUIRED state.<br/>
		 Multiple Rollback<br/>
		Rollback before one item after the current one is possible ONLY if all items before were partially treated (MULTIPLE_CAPTURES / REACQUIRED). Thus, if main state is MULTIPLE_CAPTURES and if an item was never presented to device, a call to Rollback MUST be done. This call does not cancel last modification. Otherwise, if main state return NORMAL stated and an item was never presented, a call to Rollback call must be done. This call cancel last modification <br/>
	 * @param partial bool set to true enables partial rollback, this means current modification can be cancelled.
	 */
	public void Rollback(boolean partial) throws Exception
	{
		internalAcquisition.Rollback(partial);
	}

	/**
	 * Rollbacks last Valid request on modified items
	 * Equivalent to Rollback(false).
	 * See Rollback(boolean partial : false) for information
	 */
	public void Rollback() throws Exception
	{
		internalAcquisition.Rollback(false);
	}

	/**
	 * ONLY FOR MSO DEVICE, PLEASE REFER TO MSO DOCUMENTATION
	 */
	public byte[] StopAndSave() throws Exception
	{
		return internalAcquisition.StopAndSave();
	}

	/**
	 * Accept all MBOP exceptions.
	 * This function is to be called by  the application once MBOP has raised an exception.
	 * If this function is not called by the application, MBOP will raise other exceptions and call never end.
	 */
	public void ValidExceptions() throws Exception
	{
		internalAcquisition.ValidExceptions();
	}
	
	/**
	 * 
	 * Change the next item to capture
	 */
	public void ChangeNextCapture(AcquisitionDescriptor ad) throws Exception
	{
		internalAcquisition.ChangeNextCapture(ad);
	}
	
	/**
	 * 
	 * Returns last capture(s) done
	 */
	public AcquisitionDescriptor[] GetCapturesDone()
	{
		return internalAcquisition.GetCapturesDone();
	}
	
	/**
	 * Returns next capture(s) to do according to scenario
	 */
	public AcquisitionDescriptor[] GetCapturesToDo()
	{
		return internalAcquisition.GetCapturesToDo();
	}
	
	/**
	 * Returns next capture(s) not to do according to scenario
	 */
	public AcquisitionDescriptor[] GetCapturesNotToDo()
	{
		return internalAcquisition.GetCapturesNotToDo();
	}
	
	/** 
	 * Updates the scenario with a new one. Scenario can't be updated if capture is ongoing.
	 */
	public void UpdateScenario(AcquisitionDescriptor ad) throws Exception
	{
		internalAcquisition.UpdateScenario(ad);
	}
	
	/**
	 * Gets the current item state
	 */
	public BiometricItemState GetItemState(BiometricItemType type) throws Exception
	{
		return internalAcquisition.GetItemState(type);
	}
	
	/**
	 *	 Gets the current acquisition state
	 */
	public AcquisitionState GetAcquisitionState() throws Exception
	{
		return internalAcquisition.GetAcquisitionState();
	}
	
	/**
	 *	 Reinitializes an item
	 */
	public void CycleItemState(BiometricItemType type) throws Exception
	{
		internalAcquisition.CycleItemState(type);
	}
	
	/**
	 * Sets an item as permanently unavailable or not
	 */
	public void SetItemAsPermanentlyUnavailable(BiometricItemType type, boolean unavailable) throws Exception
	{
		internalAcquisition.SetItemAsPermanentlyUnavailable(type, unavailable);
	}
	
	/**
	 * Sets an item as temporarily unavailable or not
	 */
	public void SetItemAsTemporarlyUnavailable(BiometricItemType type, boolean unavailable) throws Exception
	{
		internalAcquisition.SetItemAsTemporarlyUnavailable(type, unavailable);
	}
	
	/**
	 * Sets an item as unavailable or not
	 */
	public void SetItemAsUnavailable(BiometricItemType type, boolean unavailable) throws Exception
	{
		internalAcquisition.SetItemAsUnavailable(type, unavailable);
	}
	
	/**
	 * Sets an item as damaged or not
	 */
	public void SetItemAsDamaged(BiometricItemType type, boolean damaged) throws Exception
	{
		internalAcquisition.SetItemAsDamaged(type, damaged);
	}
	
	/**
	 * Sets an item as present
	 */
	public void SetItemAsPresent(BiometricItemType type) throws Exception
	{
		internalAcquisition.SetItemAsPresent(type);
	}

	/**
	 * Uses the array of exceptions (constructed by client) to send exceptions directly to the status
	 */
	public void SetExceptions(ItemExceptionPair[] exceptionPair) throws Exception
	{
		internalAcquisition.SetExceptions(exceptionPair);
	}
	
	/**
	 * BypassControls on capture in error<br\>
	 * Please use BypassControls() Overload
	 */
	@Deprecated
	public void BypassControls(AcquisitionDescriptor ad) throws Exception
	{
		internalAcquisition.BypassControls(ad);
	}
	
	/**
	 * BypassControls on the current capture<br\>
	 */
	public void BypassControls() throws Exception
	{
		internalAcquisition.BypassControls();
	}
	
	/**
	 * Gets if last capture is misplaced.<br\>
	 * FOR DARWIN DEVICE ONLY
	 */
	public boolean IsLastCaptureMisplaced(BiometricItemType[] hands) throws Exception
	{		
		return internalAcquisition.IsLastCaptureMisplaced(hands);
	}
	
	/**
	 * Corrects last misplaced finger.<br\>
	 * Device automatically changes hand and (pre)selects previous finger<br\>
	 * FOR DARWIN DEVICE ONLY
	 */
	public void CorrectMisplacedCapture() throws Exception
	{
		internalAcquisition.CorrectMisplacedCapture();		
	}
	
	/**
	 * Captures an image
	 */
	public void CaptureImage() throws Exception
	{
		internalAcquisition.CaptureImage();
	}
	
	/**
	 * @deprecated Use getAcquisitionInformation instead
	 */
	@Deprecated
	public AcquisitionInformation GetAcquisitionInformation() throws Exception
	{
		return internalAcquisition.GetAcquisitionInformation();
	}
	
	public AcquisitionInformation getAcquisitionInformation() throws Exception
	{
		return internalAcquisition.getAcquisitionInformation();
	}

    public java.lang.Exception GetLastException() throws Exception
    {
        return internalAcquisition.GetLastException();
    }

	/**
	 * Gets this acquisition's Device ID
	 */
	public String GetDeviceID() throws Exception
	{
		return internalAcquisition.GetDeviceID();
	}
	
	/**
	 * Gets the Core associated to this Acquisition.<br/>
	 * This method is needed to call for some features like cloning, backuping, serializing, reading & writing data or verify.
	 * @return the Core object that the acquisition is in charge of
	 */
	public Core GetCore() throws Exception
	{
		synchronized (this)
		{
			// This is null once delete has run.
			return core;
		}
	}
		
	
	/**
	 * Gets if a scanario set is one of the last captures acquired
	 */
	public boolean HasCaptures(AcquisitionDescriptor scenario) throws Exception
	{
		return internalAcquisition.HasCaptures(scenario);
	}
	
	/**
	 * Gets the last capture for each item of the scenario
	 */
	public BiometricData[] GetBestCaptures(AcquisitionDescriptor ad) throws Exception
	{
		return internalAcquisition.GetBestCaptures(ad);
	}
	
	/**
	 * Gets all captures of the scenario
	 */
	public BiometricData[] GetAllCaptures(AcquisitionDescriptor ad) throws Exception
	{
		return internalAcquisition.GetAllCaptures(ad);
	}

	// =====================================================================
	// LISTENERS IMPLEMENTATION
	// =====================================================================
    private class LocalItemStateListener extends ItemStateListenerInternal
    {
    	/**
    	 * The dispatcher is registered with mAcq from the constructor until Closing or finalize
    	 * unregisters it.
    	 */
    	private AcquisitionInternal mAcq;
        private LinkedList<ItemStateListener>  mListeners = new LinkedList<ItemStateListener>() ;
        /**
         * This is set only after a successful unregister, so finalize does not unregister a second
         * time.
         */
        private boolean mIsUnregistered;

        public LocalItemStateListener(AcquisitionInternal acq) throws Exception
        {
            mAcq = acq;
            mAcq.RegisterItemStateListener(this);
            mIsUnregistered = false;
        }

		protected void finalize() 
		{
			try
			{
				// A failed unregister is printed and swallowed so that super.finalize still runs.
				if (!mIsUnregistered)
				{
					    mAcq.UnregisterItemStateListener(this);
				}
			}
			catch (Exception e)
			{
				 System.out.println("Error while deleting the Acquisition object"); 
			}
			super.finalize();
		}

	    public void StateChanged(BiometricItems state)
	    {
	    	LinkedList<ItemStateData> list = new LinkedList<ItemStateData>();
	    	// Indices 0 to GetNbItems()-1 are read as BiometricItemType swig values. Only items
	    	// reported as modified are passed on, so the list can be empty.
	    	for (int i=0;i<state.GetNbItems();i++)
	    	{
	    		if ( (state.IsModified(BiometricItemType.swigToEnum(i)) ) )
	    		{
	    			list.add(new ItemStateData(BiometricItemType.swigToEnum(i), state.GetNewState( BiometricItemType.swigToEnum(i))));
	    		}
	    	}
	    	// One list instance is shared by every listener, so a change made by one is seen by
	    	// the next. The loop walks a copy of the listeners, so a listener may call Add or
	    	// Remove from inside this callback; the change holds from the next notification.
	    	synchronized (mListeners)
	    	{
	    		ListIterator<ItemStateListener> listener = new LinkedList<ItemStateListener>(mListeners).listIterator();
				while(listener.hasNext())
				{
					listener.next().StateChanged(list);
				}
	    	}
	    }
        
        public void Closing()
        {
            try
            {
            	// Listeners are copied and the list cleared under the lock, then notified outside
            	// it. A Closing callback can therefore call Add or Remove without breaking the
            	// iteration.
            	LinkedList<ItemStateListener> list = new LinkedList<ItemStateListener>();
                synchronized (mListeners)
                {
                	ListIterator<ItemStateListener> listener = mListeners.listIterator();
    				while(listener.hasNext())
    				{
    					list.add(listener.next());
    				}
    				// Clearing before unregistering means any notification that still arrives
    				// reaches no client listener.
    				mListeners.clear();
    				mAcq.UnregisterItemStateListener(this);
    				mIsUnregistered = true;
                }
    			ListIterator<ItemStateListener> listener2 = list.listIterator();
    			while(listener2.hasNext())
    			{
    				listener2.next().Closing();
    			}
            }
            catch (Exception e)
            {
                // Any failure is printed, including one thrown by a client Closing callback, and
                // the remaining callbacks are skipped.
                System.out.println("Error while deleting the Acquisition object");                    
            }                
        }

        public void Add(ItemStateListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't add this item state listener : Its value is NULL");
            }

            synchronized (mListeners)
            {
                 // Adding the same listener twice makes it receive each notification twice. Remove
                 // drops only its first occurrence.
                 mListeners.add(listener);
            }
        }

        public void Remove(ItemStateListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't remove this item state listener : Its value is NULL");
            }
            synchronized (mListeners)
            {
                mListeners.remove(listener);
            }
        }
        
    }

	/**
	 * This has the same structure as LocalItemStateListener. Its flag is a boxed Boolean that
	 * stays null until the constructor's registration succeeds, so finalize after a failed
	 * construction throws inside its try and only prints the error.
	 */
	private class LocalAcquisitionStateListener extends AcquisitionStateListenerInternal
    {
    	private LinkedList<AcquisitionStateListener> listeners = null; 
    	private Boolean isUnregistered = null;
    	private AcquisitionInternal mAcq = null;


        public LocalAcquisitionStateListener(AcquisitionInternal acq) throws Exception
        {
            mAcq = acq;
            listeners = new LinkedList<AcquisitionStateListener>();
            mAcq.RegisterAcquisitionStateListener(this);
            isUnregistered = false;
        }
		protected void finalize() 
		{
			try
			{
				if (!isUnregistered)
				{
					    mAcq.UnregisterAcquisitionStateListener(this);
				}
			}
			catch (Exception e)
			{
				 System.out.println("Error while deleting the Acquisition object"); 
			}
			super.finalize();
		}


	    public void StateChanged(final AcquisitionState state)
	    {
	    	// As in LocalItemStateListener, listeners may call Add or Remove from inside StateChanged.
	    	synchronized (listeners)
	    	{
	    		ListIterator<AcquisitionStateListener> listener = new LinkedList<AcquisitionStateListener>(listeners).listIterator();
				while(listener.hasNext())
				{
					listener.next().StateChanged(state);
				}
	    	}
	    }
        
        public void Closing()
        {
            try
            {
            	LinkedList<AcquisitionStateListener> list = new LinkedList<AcquisitionStateListener>();
                synchronized (listeners)
                {
                	ListIterator<AcquisitionStateListener> listener = listeners.listIterator();
    				while(listener.hasNext())
    				{
    					list.add(listener.next());
    				}
    				listeners.clear();
    				mAcq.UnregisterAcquisitionStateListener(this);
    				isUnregistered = true;
                }
    			ListIterator<AcquisitionStateListener> listener2 = list.listIterator();
    			while(listener2.hasNext())
    			{
    				listener2.next().Closing();
    			}
            }
            catch (Exception e)
            {
                System.out.println("Error while deleting the Acquisition object");                    
            }                
        }

        public void Add(AcquisitionStateListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't add this acquisition state listener : Its value is NULL");
            }

            synchronized (listeners)
            {
                 listeners.add(listener);
            }
        }

        public void Remove(AcquisitionStateListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't remove this acquisition state listener : Its value is NULL");
            }
            synchronized (listeners)
            {
                listeners.remove(listener);
            }
        }
        
    }
	

	/**
	 * This dispatcher follows the same register, Closing and finalize pattern for live images.
	 */
	private class LocalLiveListener extends LiveListenerInternal
    {
    	private AcquisitionInternal mAcq;
		private LinkedList<LiveListener> mListeners;
        private Boolean mIsUnregistered;

        public LocalLiveListener(AcquisitionInternal acq) throws Exception
        {
            mAcq = acq;
            mListeners =new LinkedList<LiveListener>();
            mAcq.RegisterLiveListener(this);
            mIsUnregistered = false;
        }

		protected void finalize() 
		{
			try
			{
				if (!mIsUnregistered)
				{
					mAcq.UnregisterLiveListener(this);
				}
			}
			catch (Exception e)
			{
				 System.out.println("Error while deleting the Acquisition object");
			}
			super.finalize();
		}

	  // Image data is streamed on each call
	    public void Live(final AcquisitionDescriptor current, final Image image, final LiveData features) 
	    {
	    	// The same descriptor, image and features objects are passed to every listener, in
	    	// registration order.
	    	synchronized (mListeners)
	    	{
	    		ListIterator<LiveListener> listener = new LinkedList<LiveListener>(mListeners).listIterator();
				while(listener.hasNext())
				{
					listener.next().Live(current, image, features);
				}
	    	}
	    }
        
        public void Closing()
        {
            try
            {
            	LinkedList<LiveListener> list = new LinkedList<LiveListener>();
                synchronized (mListeners)
                {
                	ListIterator<LiveListener> listener = mListeners.listIterator();
    				while(listener.hasNext())
    				{
    					list.add(listener.next());
    				}
    				mListeners.clear();
    				mAcq.UnregisterLiveListener(this);
    				mIsUnregistered = true;
                }
    			ListIterator<LiveListener> listener2 = list.listIterator();
    			while(listener2.hasNext())
    			{
    				listener2.next().Closing();
    			}
            }
            catch (Exception e)
            {
                System.out.println("Error while deleting the Acquisition object");                    
            }                
	    	}

        public void Add(LiveListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't add this log listener : Its value is NULL");
            }

            synchronized (mListeners)
            {
                 mListeners.add(listener);
            }
        }

        public void Remove(LiveListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't remove this log listener : Its value is NULL");
            }
            synchronized (mListeners)
            {
                mListeners.remove(listener);
            }
        }
        
    }
	

	/**
	 * This dispatcher follows the same pattern for validation callbacks, and it can also be
	 * recreated by RegisterValidationListener after delete.
	 */
	private class LocalValidationListener extends ValidationListenerInternal
    {
    	private AcquisitionInternal mAcq;
		private LinkedList<ValidationListener> mListeners;
        private Boolean mIsUnregistered;

        public LocalValidationListener(AcquisitionInternal acq) throws Exception
        {
            mAcq = acq;
            mListeners =new LinkedList<ValidationListener>();
            mAcq.RegisterValidationListener(this);
            mIsUnregistered = false;
        }

		protected void finalize() 
		{
			try
			{
				if (!mIsUnregistered)
				{
					mAcq.UnregisterValidationListener(this);
				}
			}
			catch (Exception e)
			{
				 System.out.println("Error while deleting the Acquisition object");
			}
			super.finalize();
		}

		// The data is accepted only when every listener accepts it; every listener is called
		public boolean Validation(BiometricData bd)
	    {
			boolean validation = true;

			//set a new biometricData Owner in sync mode
			bd.setOwner(mAcq);

	    	// bd is owned by mAcq while the listeners run.
	    	synchronized (mListeners)
	    	{
	    		ListIterator<ValidationListener> listener = new LinkedList<ValidationListener>(mListeners).listIterator();
				while(listener.hasNext())
				{
					validation &= listener.next().Validation(bd);
				}
	    	}
			// The owner reference is dropped once every listener has run.
			bd.setOwner(null);
			return validation;
	    }
        
        public void Closing()
        {
            try
            {
            	LinkedList<ValidationListener> list = new LinkedList<ValidationListener>();
                synchronized (mListeners)
                {
                	ListIterator<ValidationListener> listener = mListeners.listIterator();
    				while(listener.hasNext())
    				{
    					list.add(listener.next());
    				}
    				mListeners.clear();
    				mAcq.UnregisterValidationListener(this);
    				mIsUnregistered = true;
                }
    			ListIterator<ValidationListener> listener2 = list.listIterator();
    			while(listener2.hasNext())
    			{
    				listener2.next().Closing();
    			}
            }
            catch (Exception e)
            {
                System.out.println("Error while deleting the Acquisition object");                    
            }                
	    	}

        public void Add(ValidationListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't add this validation listener : Its value is NULL");
            }

            synchronized (mListeners)
            {
                 mListeners.add(listener);
            }
        }

        public void Remove(ValidationListener listener)
        {
            if (listener == null)
            {
                throw new NullPointerException("Couldn't remove this validation listener : Its value is NULL");
            }
            synchronized (mListeners)
            {
                mListeners.remove(listener);
            }
        }
        
    }
}
