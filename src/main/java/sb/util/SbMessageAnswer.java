/*
 * Declares an empty marker interface, which SbMessage implements.
 */
package sb.util;

public interface SbMessageAnswer {
}
