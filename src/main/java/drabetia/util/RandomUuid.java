package drabetia.util;

import java.util.UUID;

/**
 * A new random unique id, given by toString.
 */
public class RandomUuid
{
	String _sId = UUID.randomUUID().toString();

	public String toString()
	{
		return _sId;
	}
}
