package sb.client;

/**
 * The Swingbean Client Anchor
 */
public class SbClientAnchor
{

}
