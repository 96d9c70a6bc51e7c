/*
 * Starts a NEM node server on a free port once per test class, then the Application with a
 * temporary config file pointing at it. Ports, base URL and application context reach subclasses
 * through static fields, and stopNode closes both servers.
 */
package io.nem.xpx.main;

import io.nem.xpx.environment.XpxEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;

import com.sun.net.httpserver.HttpServer;

import standin.NemNodeServer;

/**
 * Starts the stand-in NEM node, then the real Application with a config file pointing at it.
 */
public abstract class NodeTestSupport {

	protected static final TestRestTemplate REST = new TestRestTemplate();

	protected static int nemPort;

	protected static String nodeUrl;

	private static HttpServer nemNode;

	protected static ConfigurableApplicationContext application;

	/**
	 * Starts both, and waits for the node checker to load the environment.
	 */
	@BeforeClass
	public static void startNode() throws IOException, InterruptedException {
		nemPort = freePort();
		nemNode = NemNodeServer.start(nemPort, null);
		final int port = freePort();
		final File config = File.createTempFile("node", ".properties");
		config.deleteOnExit();
		// The node reads these from the file that configPath names: context /xpx, its own port,
		// loopback as the trusted address, the NEM node's URL and a 1KB upload limit.
		Files.write(config.toPath(), Arrays.asList("node.context.uri=/xpx", "node.port=" + port,
				"node.trusted.ips=127.0.0.1", "node.nem.hosts=http://localhost:" + nemPort, "node.nem.port=undefined",
				"node.max.file.size=1KB"));
		System.setProperty("configPath", config.getPath());
		// Clears any value left in the JVM, so the upload limit comes from node.max.file.size,
		// which ApplicationTest expects to be 1024.
		System.clearProperty("spring.http.multipart.max-file-size");
		// Set to null so that the loop below can see when the node checker loads a fresh
		// environment.
		XpxEnvironment.env = null;
		application = SpringApplication.run(Application.class);
		nodeUrl = "http://localhost:" + port + "/xpx";
		// Polls every 100 ms up to 100 times, ten seconds at most, and goes on even if no
		// environment has been loaded.
		for (int i = 0; i < 100 && XpxEnvironment.env == null; i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopNode() {
		application.close();
		// A delay of 0 stops the HTTP server without waiting for open exchanges.
		nemNode.stop(0);
	}

	/**
	 * A port that nothing listens on.
	 */
	protected static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes on return, leaving the port
		// free for the caller.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
