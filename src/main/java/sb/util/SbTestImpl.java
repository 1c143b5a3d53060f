/*
 * Declares a marker interface with no methods; SbUtilities implements it.
 */
package sb.util;

public interface SbTestImpl
{
}
