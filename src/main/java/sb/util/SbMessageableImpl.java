/*
 * Declares a callback that sets the text of one numbered line.
 */
package sb.util;

public interface SbMessageableImpl
{
	public void setText(int iLineNumber, String sText);
}
