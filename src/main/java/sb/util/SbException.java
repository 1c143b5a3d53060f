/*
 * Wraps an optional cause, a message and an integer type code in a checked exception, and can walk
 * a chain of nested causes. The chain is followed only through SbException links. getAllMessages
 * starts with this exception's own message and adds one bracketed line per cause. getExceptions
 * collects this exception and each nested cause into an array. Both stop after the first cause
 * that is not an SbException.
 */
package sb.util;

import java.util.ArrayList;

import sb.logger.SbLogger;

public class SbException extends Exception {
	Throwable _exception;
	int _iType;
	boolean _bDebug = false;

	public SbException() {
		this(null, null, 0);
	}

	public SbException(String sMsg) {
		this(null, sMsg, 0);
	}

	public SbException(String sMsg, int iType) {
		this(null, sMsg, iType);
	}

	public SbException(Throwable e, String sMsg) {
		this(e, sMsg, 0);
	}

	public SbException(Throwable e, String sText, int iAppHandle) {
		super(sText);
		_exception = e;
		// The other constructors delegate here, and iAppHandle is stored as the type code.
		_iType = iAppHandle;
		if (_bDebug)
			SbLogger.postMessage(getAllMessages().toString(" --> "), "debug", this);
	}

	public Throwable getParentException() {
		return _exception;
	}

	Throwable getException() {
		return _exception;
	}
	
	public SbStringList getAllMessages() {
		SbStringList hsl = new SbStringList();
		hsl.addElement(super.getMessage());
		// Any exception while walking the chain is swallowed, so the messages gathered so far are
		// returned.
		try {
			Throwable e = getException();
			while (e != null) {
				hsl.addElement("[" + e.getClass().getName() + "] " + e.getMessage() + "\n");
				if (e instanceof SbException) {
					e = ((SbException)e).getException();
				}
				else {
					e = null;
				}

			}
		}
		catch (Exception e2) {
		}
		return hsl;
	}

	private void getExceptionsAux(java.util.List vecExceptions, Throwable throwable) {
		vecExceptions.add(throwable);
		Throwable e = throwable instanceof SbException
			? ((SbException)throwable).getException() : null;
		if (e != null) {
			getExceptionsAux(vecExceptions, e);
		}

	}

	public Throwable[] getExceptions() {
		java.util.List vec = new ArrayList();
		getExceptionsAux(vec, this);
		return (Throwable[])vec.toArray(new Throwable[0]);
	}

}
