package drabetia.ion;

import java.util.ArrayList;
import java.util.List;

// ============================================================================
// IONConfigurationFormValidator
// ============================================================================



public class IONConfigurationFormValidator
{

	// ----------------------------------------------------------------
	// Data Fields
	// ----------------------------------------------------------------
	List 					_forms = new ArrayList();		// IONConfigurationForm
	/**
	 * Milliseconds between passes. A pass also runs after an interrupted sleep.
	 */
	int 					_waitTime = 1000;
	boolean 				_stopValidator= false;
	
	
	// ----------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------
	public IONConfigurationFormValidator() 
	{
		startValidator();
	}
	
	// ----------------------------------------------------------------
	// flush
	// ----------------------------------------------------------------
	public void flush()
	{
		_forms.clear();
	}
	
	// ----------------------------------------------------------------
	// startValidator
	// ----------------------------------------------------------------
	public void startValidator()
	{
		// Started from the constructor, so every validator instance owns one such thread. It loops
		// until _stopValidator is set, and as a daemon it does not keep the application running.
		Thread t = new Thread("FormValidator") {
			public void run()
			{
				while (! _stopValidator)
				{
					try 
					{
						Thread.sleep(_waitTime);
					}
					catch (Exception e)
					{
						// ignore
					}
					validateForms();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
	

	// ----------------------------------------------------------------
	// validateForms
	// ----------------------------------------------------------------
	final void validateForms()
	{
		// Size is re-read on each iteration. Forms are called in list order, once per wake-up.
		for (int i=0; i<_forms.size(); i++)
		{
			IONConfigurationForm f = (IONConfigurationForm) _forms.get(i);
			f.validateForm();
		}
	}

}
