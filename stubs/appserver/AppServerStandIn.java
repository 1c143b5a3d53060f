package appserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the application server that SbIBOS talks to, which is not part of this project: a
 * small HTTP server on localhost that parses each posted SbRequest and answers an SbServerReply,
 * status ok with the request's data argument as its data, or status failed with a message when
 * the request cannot be parsed or has no request attribute.
 * Run: java -cp target/classes appserver.AppServerStandIn [port], port 8080 by default.
 */
public class AppServerStandIn implements HttpHandler
{
	public static HttpServer start(int iPort) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
		server.createContext("/", new AppServerStandIn());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(iPort);
		System.out.println("Application server stand-in listening on localhost:" + iPort);
	}

	public void handle(HttpExchange exchange)
	{
		try
		{
			byte[] reply = reply(exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			exchange.close();
		}
	}

	byte[] reply(byte[] request) throws Exception
	{
		String sStatus = "ok", sData = "", sMessage = "";
		try
		{
			Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(request)).getDocumentElement();
			if (root.getAttribute("request").length() == 0)
			{
				sStatus = "failed";
				sMessage = "Request has no 'request' attribute";
			}
			else
			{
				NodeList data = root.getElementsByTagName("data");
				if (data.getLength() > 0)
					sData = data.item(0).getTextContent().trim();
			}
		}
		catch (Exception ex)
		{
			sStatus = "failed";
			sMessage = "Request could not be parsed: " + ex.getMessage();
		}
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("SbServerReply");
		root.setAttribute("status", sStatus);
		root.appendChild(doc.createElement("data")).setTextContent(sData);
		root.appendChild(doc.createElement("message")).setTextContent(sMessage);
		doc.appendChild(root);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newDefaultInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}
}
