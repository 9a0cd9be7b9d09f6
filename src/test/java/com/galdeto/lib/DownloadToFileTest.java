package com.galdeto.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownloadToFileTest {
	HttpServer server;
	byte[] body = new byte[25000];
	File file;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// The cast keeps the low byte, so byte i holds i mod 256 and a shifted or reordered
			// chunk fails assertArrayEquals.
			body[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", exchange -> {
			// Giving the length sends a Content-Length header, which the test expects back from
			// getTotalBytes.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		file = File.createTempFile("download", ".bin");
	}

	@After
	public void tearDown() {
		server.stop(0);
		file.delete();
	}

	DownloadToFile download(String path) throws Exception {
		DownloadToFile d = DownloadToFile.download("http://127.0.0.1:" + server.getAddress().getPort() + path, file.getPath());
		// Polls at most 100 times, 50 ms apart, so a hung download fails the assert after about
		// five seconds.
		for (int i = 0; i < 100 && !d.isDone(); i++) {
			Thread.sleep(50);
		}
		assertTrue(d.isDone());
		return d;
	}

	@Test
	public void downloadsTheWholeFile() throws Exception {
		DownloadToFile d = download("/file");
		assertNull(d.getError());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(body.length, d.getDownloadedBytes());
		assertEquals(body.length, d.getTotalBytes());
		assertEquals(1f, d.getProgress(), 0f);
	}

	@Test
	public void aMissingFileEndsWithAnError() throws Exception {
		// No context is registered for /missing, so the server answers 404 and the download must
		// end with an error set.
		assertNotNull(download("/missing").getError());
	}
}
