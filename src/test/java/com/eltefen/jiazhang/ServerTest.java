package com.eltefen.jiazhang;

import org.junit.After;
import org.junit.Before;

import schoolserver.SchoolServer;

/** A test class whose every test talks to the school server stand-in, started anew from its seed. */
public abstract class ServerTest {

	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
