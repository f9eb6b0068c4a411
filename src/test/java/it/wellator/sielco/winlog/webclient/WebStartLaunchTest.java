package it.wellator.sielco.winlog.webclient;

import static org.junit.Assert.assertEquals;

import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.stubs.HistoryServerStub;
import it.wellator.stubs.WinlogServerStub;

import java.io.File;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;

import org.junit.Test;

/**
 * The client as the Web Start launcher starts it (first argument 1): the server host is the launch
 * codebase's host, not the host argument. Needs a display (xvfb-run -a).
 */
public class WebStartLaunchTest {

	@Test
	public void serverHostComesFromTheCodebase() throws Exception {
		int wltpPort = WinlogServerStub.start(0, new File("stubs/gates.txt"), new File("stubs/users.txt")).getPort();
		int httpPort = HistoryServerStub.start(0, new File("stubs/history")).getAddress().getPort();
		final URL codeBase = new URL("http://127.0.0.1:" + httpPort + "/");
		// Set before initAppClientCore, so the codebase this BasicService reports is the one the
		// client sees when it starts.
		ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
			public Object lookup(String name) {
				return new BasicService() {
					public URL getCodeBase() {
						return codeBase;
					}
					public boolean isOffline() {
						return false;
					}
					public boolean showDocument(URL url) {
						return false;
					}
					public boolean isWebBrowserSupported() {
						return false;
					}
				};
			}
			public String[] getServiceNames() {
				return new String[] { "javax.jnlp.BasicService" };
			}
		});

		AppClientCore core = AppClientCore.getInstance();
		// First argument 1 selects the Web Start path; "host.invalid" can never resolve, so any
		// connection built from it would fail.
		core.initAppClientCore(1, "host.invalid", httpPort, wltpPort, "Demo", "800x600", "main", 200, 1000, 3);
		assertEquals("http://127.0.0.1:" + httpPort, core.getServerHostAddress());

		// Level,1 of the startup template gets the stand-in's value
		NumericGate level = (NumericGate) core.getCurrentTemplate().getGuiGates().get(0);
		// The value arrives asynchronously from the gate reads, so this polls every 100 ms with a
		// 20 s deadline; the final assertEquals then reports the last value seen if it never
		// arrived.
		long end = System.currentTimeMillis() + 20000;
		while (level.getValue() != 42.5 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(42.5, level.getValue(), 0);
	}
}
