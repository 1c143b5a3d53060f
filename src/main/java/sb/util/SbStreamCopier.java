/*
 * Copies bytes from one stream to another in 256-byte chunks until the end of input, holding the
 * locks on both streams; neither stream is flushed or closed.
 */
package sb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SbStreamCopier
{
	public static void copy(InputStream in, OutputStream out) throws
		IOException
	{
		synchronized (in)
		{
			synchronized (out)
			{
				byte[] buf = new byte[256];
				for (;;)
				{
					int nbytes = in.read(buf);
					if (nbytes == -1)
					{
						break;
					}
					out.write(buf, 0, nbytes);
				}
			}
		}
	}
}
