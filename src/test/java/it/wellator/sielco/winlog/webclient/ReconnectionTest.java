/*
 * Starts the client against a loopback port that was free a moment earlier, so its first
 * connections fail, and waits for the modal message to appear. Only then does it start
 * WinlogServerStub on that same port and wait for the message to go. The order matters: the second
 * wait proves recovery only because the first has proved the link was down.
 */
package it.wellator.sielco.winlog.webclient;

import static it.wellator.sielco.winlog.webclient.AppClientCoreTest.waitFor;

import it.wellator.stubs.WinlogServerStub;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The client on a page that reads no gates, started while nothing listens on the WLTP port. Needs a
 * display (xvfb-run -a).
 */
public class ReconnectionTest {

	@Test
	public void theModalPanelGoesOnceTheLinkIsBack() throws Exception {
		// Port 0 lets the system pick a free port; closing the socket keeps the number but leaves
		// nothing listening on it.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		AppClientCore.main(new String[] { "0", "127.0.0.1", "1", String.valueOf(port), "Demo", "600x400", "nogates",
				"200", "100", "3" });
		final AppClientCore core = AppClientCore.getInstance();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return core.isMessageShowing();
			}
		});

		WinlogServerStub.start(port, new File("stubs/gates.txt"), new File("stubs/users.txt"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !core.isMessageShowing();
			}
		});
	}
}
