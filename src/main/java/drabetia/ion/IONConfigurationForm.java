package drabetia.ion;

// ============================================================================
// IONConfigurationForm
// ============================================================================



public interface IONConfigurationForm
{

	// ------------------------------------------------------------------------
	// validateForm
	// ------------------------------------------------------------------------
	/**
	 * Called periodically by the IONConfigurationFormValidator so implementors
	 * can update their state
	 */
	void validateForm();
	
}
