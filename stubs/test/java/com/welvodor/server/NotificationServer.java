/*****************************************************
 * Stand-in for the game's notification server, the one behind register-act.php and
 * unregister-act.php. A small JDK HTTP server on this machine's loopback address: it keeps the
 * registered devices in memory with the fields they posted, prints each request, and answers
 * with a Register-Status or Unregister-Status header.
 * Run alone: java com.welvodor.server.NotificationServer [port] (default 18089).
 ******************************************************/
package com.welvodor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationServer
{
	public static final int		DEFAULT_PORT	= 18089;

	private final HttpServer	m_oServer;
	// Registered devices by registration id, each with the fields it posted.
	public final Map<String, Map<String, String>>	m_oDevices	= new ConcurrentHashMap<String, Map<String, String>>();
	// The path of each request received, in order.
	public final List<String>	m_oRequests	= Collections.synchronizedList(new ArrayList<String>());

	public NotificationServer(int iPort) throws IOException
	{
		m_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 0);
		m_oServer.createContext("/register-act.php", this::onRegister);
		m_oServer.createContext("/unregister-act.php", this::onUnregister);
		m_oServer.start();
	}

	public void stop()
	{
		m_oServer.stop(0);
	}

	private void onRegister(HttpExchange oExchange) throws IOException
	{
		Map<String, String> oFields = readForm(oExchange);
		String sStatus = (m_oDevices.put(oFields.get("register_id"), oFields) == null) ? "registered" : "updated";
		answer(oExchange, "Register-Status", sStatus);
	}

	private void onUnregister(HttpExchange oExchange) throws IOException
	{
		Map<String, String> oFields = readForm(oExchange);
		String sStatus = (m_oDevices.remove(oFields.get("register_id")) != null) ? "unregistered" : "unknown";
		answer(oExchange, "Unregister-Status", sStatus);
	}

	private Map<String, String> readForm(HttpExchange oExchange) throws IOException
	{
		String sBody = new String(oExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		m_oRequests.add(oExchange.getRequestURI().getPath());
		System.out.println("NotificationServer: " + oExchange.getRequestMethod() + " " + oExchange.getRequestURI() + " " + sBody);

		Map<String, String> oFields = new LinkedHashMap<String, String>();
		for (String sPair : sBody.split("&"))
		{
			int iEquals = sPair.indexOf('=');
			if (iEquals > 0)
				oFields.put(URLDecoder.decode(sPair.substring(0, iEquals), StandardCharsets.UTF_8),
						URLDecoder.decode(sPair.substring(iEquals + 1), StandardCharsets.UTF_8));
		}
		return oFields;
	}

	private static void answer(HttpExchange oExchange, String sHeader, String sStatus) throws IOException
	{
		byte[] aBody = (sHeader + ": " + sStatus + "\n").getBytes(StandardCharsets.UTF_8);
		oExchange.getResponseHeaders().add(sHeader, sStatus);
		oExchange.sendResponseHeaders(200, aBody.length);
		try (OutputStream oBody = oExchange.getResponseBody())
		{
			oBody.write(aBody);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int iPort = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new NotificationServer(iPort);
		System.out.println("NotificationServer listening on 127.0.0.1:" + iPort);
	}
}
