package sb.client;

import java.util.Vector;

/**
 * Plain holder for one queued request. iFunction selects the handling in the thread's run loop,
 * and a priority of 2 blocks further registrations.
 */
class SbIBOSRequest
{

	public String sRequestTag;
	public Vector vecParamsToCallee;
	public String sStatusText;
	public int iFunction;
	public Vector vecParams;
	public SbIBOSRequestImpl hiri;
	public short iQuePriority;

	/**
	 *  Constructor for the SBIBOSRequest object
	 * 
	 * @param iQuePriority
	 * @param iFunction
	 * @param vecParams
	 * @param vecParamsToCallee
	 * @param sRequestTag
	 * @param sStatusText
	 * @param hiri  
	 */
	public SbIBOSRequest(short iQuePriority, int iFunction, Vector vecParams, Vector vecParamsToCallee, String sRequestTag, String sStatusText, SbIBOSRequestImpl hiri)
	{
		this.iQuePriority   = iQuePriority;
		this.iFunction      = iFunction;
		this.vecParams      = vecParams;
		this.vecParamsToCallee	= vecParamsToCallee;
		this.sRequestTag    = sRequestTag;
		this.sStatusText    = sStatusText;
		this.hiri           = hiri;
	}
}
