/*
 * Tests SbIBOS against HTTP servers. The class setup starts AppServerStandIn's server on a free
 * port and points the shared SbIBOSBase instance at it. Other tests build their own SbIBOS aimed
 * at a port with no listener, or at a local HttpServer that answers every request with a fixed
 * body. The tests check that escaped elements in the reply data come back as buffer entries, and
 * that failed replies throw an SbException carrying the server's text.
 */
package sb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import appserver.AppServerStandIn;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sb.connector.SbServerRequest;
import sb.util.SbException;
import sb.util.SbStringList;

/**
 * SbIBOS against the application server stand-in, on a free port.
 */
public class SbIBOSTest
{
	static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = AppServerStandIn.start(freePort());
		((SbIBOS) SbIBOSBase.getIBOS())._iPort = server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	static int freePort() throws Exception
	{
		// Binding port 0 lets the OS choose a free port; the socket is closed on return so the
		// port can be used.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	@Test
	public void aRequestsDataComesBackInTheBuffer() throws Exception
	{
		SbStringList list = new SbStringList();
		list.addElement("<disk>");
		list.addElement("<fs>");
		assertTrue(((SbIBOS) SbIBOSBase.getIBOS()).sendRequest("echo", list));
		// The server echoes the list, and the buffer holds the element names without their angle
		// brackets.
		assertEquals(List.of("disk", "fs"), ((SbIBOS) SbIBOSBase.getIBOS()).getBuffer().getVector());
	}

	@Test
	public void aFailedReplyThrowsTheServersMessage() throws Exception
	{
		try
		{
			// An empty SbServerRequest has no request attribute, so the server's failure reply is
			// thrown with its message.
			SbIBOSBase.getIBOS().sendRequest(new SbServerRequest());
			fail();
		}
		catch (SbException ex)
		{
			assertEquals("Server Error: Request has no 'request' attribute", ex.getMessage());
		}
	}

	@Test
	public void withNoServerListeningSendingThrows() throws Exception
	{
		SbIBOS ibos = new SbIBOS();
		ibos._iPort = freePort();
		try
		{
			ibos.sendRequest("echo");
			fail();
		}
		catch (SbException ex)
		{
			assertTrue(ex.getMessage().endsWith("Error sending request to server"));
		}
	}

	/** A server that answers every request with the given body. */
	static SbIBOS answering(String body) throws Exception
	{
		HttpServer fixed = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		fixed.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		fixed.start();
		SbIBOS ibos = new SbIBOS();
		ibos._iPort = fixed.getAddress().getPort();
		return ibos;
	}

	@Test
	public void aReplyThatIsNoXmlFailsAndElementsInItsDataAddNoText() throws Exception
	{
		try
		{
			// A plain-text body is not XML, and it still fails with the "Server Error: " prefix.
			answering("Service Unavailable").sendRequest("echo");
			fail();
		}
		catch (SbException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("Server Error: "));
		}
		// In the data, the escaped &lt;disk&gt; and &lt;fs&gt; become the two entries, and the
		// <b/> element between them adds no text.
		SbIBOS ibos = answering("<SbServerReply status='ok'><data>&lt;disk&gt;<b/>&lt;fs&gt;</data></SbServerReply>");
		assertTrue(ibos.sendRequest("echo"));
		assertEquals(List.of("disk", "fs"), ibos.getBuffer().getVector());
	}
}
