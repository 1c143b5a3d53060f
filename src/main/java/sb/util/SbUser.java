/*
 * Holds a serializable user name and password pair, with a read-only flag that starts false.
 */
package sb.util;

import java.io.Serializable;

public final class SbUser implements Serializable
{
	String sUName;
   String sPassword;
   boolean bIsReadOnly = false;
   
public SbUser( String sUName, String sPassword ) 
{
	this.sUName = sUName;
	this.sPassword = sPassword;
}
}
