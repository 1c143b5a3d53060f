/*
 * Holds one shared form validator and a map of cached configuration forms. flushCache empties
 * both, and the node definition version switch calls it before changing data source. Building the
 * single instance also builds the validator, whose constructor starts a background daemon thread
 * that polls the registered forms every second.
 */
package drabetia.ion;

import java.util.HashMap;
import java.util.Map;

// ============================================================================
// IONConfigurationFormFactory
// ============================================================================



/**
 * A singleton class holding cached IONConfigurationForms and their validator.
 */
public class IONConfigurationFormFactory
{

	// ----------------------------------------------------------------
	// Data Fields
	// ----------------------------------------------------------------
	private static IONConfigurationFormFactory 			__instance = null;
	/**
	 * Flushing only empties the validator's list; its polling thread keeps running and simply
	 * finds no forms.
	 */
	IONConfigurationFormValidator 						_validator = new IONConfigurationFormValidator();
	Map 												_mapForms = new HashMap();
	
	
	// ----------------------------------------------------------------
	// getInstance
	// ----------------------------------------------------------------
	public static IONConfigurationFormFactory getInstance()
	{
		if (null == __instance)
			__instance = new IONConfigurationFormFactory();
		return __instance;
	}
	
	
	// ----------------------------------------------------------------
	// flushCache
	// ----------------------------------------------------------------
	/**
	 * Clears the cached forms and the validator's form list.
	 */
	public static void flushCache()
	{
		// If no instance exists yet, this call creates one and so starts the validator thread.
		getInstance().flushCacheAux();
	}
	
	
	// ----------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------
	private IONConfigurationFormFactory()
	{

	}
	
	// ------------------------------------------------------------------------
	// flushCacheAux
	// ------------------------------------------------------------------------
	private void flushCacheAux()
	{
		_validator.flush();
		_mapForms.clear();
	}
	

}
