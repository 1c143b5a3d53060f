package sb.util;

class SbProgressDialogThread extends Thread
{
	long lTimeOut, lStartTime; // Length in Milliseconds
	int iWakeUp;
	int iAutoIncrementAmount;
	SbProgressDialog hpdProgressDialog;

	public void restart()
	{
		lStartTime = System.currentTimeMillis();
		resume();
	}

	/**
	 * Every iWakeUp ms it adds iAutoIncrementAmount. Once lTimeOut ms pass since the start or
	 * restart, it times out and pauses until restart.
	 */
	public void run()
	{
		lStartTime = System.currentTimeMillis();
		for (;;)
		{
			try
			{
				Thread.sleep(iWakeUp);
			}
			catch (InterruptedException e) {}
			hpdProgressDialog.addPercentComplete(iAutoIncrementAmount);
			if ( (System.currentTimeMillis() - lStartTime ) > lTimeOut)
			{
				hpdProgressDialog.timeout();
				// timeout hides the dialog, which already suspends this thread until restart, and
				// restart renews lStartTime; so pause here only when that has not happened.
				if ( (System.currentTimeMillis() - lStartTime ) > lTimeOut)
					suspend(); // If this returns, then it will resume run();
			}
		}
	}
}
