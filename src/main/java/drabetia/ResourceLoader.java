package drabetia;

/**
 * Anchor class used to locate image resources
 */
public class ResourceLoader
{
}
