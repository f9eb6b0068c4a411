/*
 * Runs WLSocketHelper against one WinlogServerStub, started for the whole class on a system-chosen
 * port, that serves five gates of different kinds and one user from temp files. Each test opens
 * its own helper with a 5000 ms timeout. The server's reply delay is shared, so tests that raise
 * it reset it in finally to keep later tests from timing out.
 */
package it.wellator.tcpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.stubs.WinlogServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WLSocketHelperTest {

	private static WinlogServerStub server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Temp files are deleted when the JVM exits; each gates line gives a kind, a name, an id
		// and a value matching the gates built in the tests.
		File gates = File.createTempFile("gates", ".txt");
		File users = File.createTempFile("users", ".txt");
		gates.deleteOnExit();
		users.deleteOnExit();
		Files.write(gates.toPath(), Arrays.asList("NUM,Level,1,2.5", "DIG,Pump,2,0", "STR,Note,3,hello",
				"CMP,Sum,4,7.25", "EVN,Alarm,5,1"), StandardCharsets.UTF_8);
		// User operator, password secret, groups 5: the value a correct login must return.
		Files.write(users.toPath(), Arrays.asList("operator,secret,5"), StandardCharsets.UTF_8);
		server = WinlogServerStub.start(0, gates, users);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static WLSocketHelper connect() throws Exception {
		return new WLSocketHelper("127.0.0.1", server.getPort(), 5000);
	}

	@Test
	public void handshakeTakesTheServerCharset() throws Exception {
		assertEquals("UTF-8", connect().getServerCharset());
	}

	@Test
	public void writtenGatesReadBack() throws Exception {
		WLSocketHelper helper = connect();
		NumericGate level = new NumericGate("Level", 1);
		level.setWriteValue(42.5);
		DigitGate pump = new DigitGate("Pump", 2);
		pump.setWriteValue(true);
		StringGate note = new StringGate("Note", 3);
		// The non-ASCII letter makes the round trip depend on the charset agreed in the handshake.
		note.setWriteValue("caffè");
		CompositeGate sum = new CompositeGate("Sum", 4);
		EventGate alarm = new EventGate("Alarm", 5);
		ArrayList<TemplateGate> gates = new ArrayList<TemplateGate>(Arrays.asList(level, pump, note, sum, alarm));
		helper.writeMultipleGatesSingleFrame(gates);
		// no value travels for composite and event gates, so they are not written
		assertFalse(sum.getReadResult());
		assertFalse(alarm.getReadResult());

		// Fresh gates, so every value checked comes from the server; Sum and Alarm were never
		// written and come back as 7.25 and true.
		ArrayList<TemplateGate> read = new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(new NumericGate("Level", 1),
				new DigitGate("Pump", 2), new StringGate("Note", 3), new CompositeGate("Sum", 4), new EventGate("Alarm", 5)));
		helper.readMultipleGatesSingleFrame(read);
		assertEquals(42.5, ((NumericGate) read.get(0)).getValue(), 0);
		assertTrue(((DigitGate) read.get(1)).getValue());
		assertEquals("caffè", ((StringGate) read.get(2)).getValue());
		assertEquals(7.25, ((CompositeGate) read.get(3)).getValue(), 0);
		assertTrue(((EventGate) read.get(4)).getValue());
		for (TemplateGate tg : read)
			assertTrue(tg.getReadResult() && tg.isGateStatusOk());
	}

	@Test
	public void loginGivesTheGroupsOnlyForTheRightPassword() throws Exception {
		WLSocketHelper helper = connect();
		// A wrong password yields 0, and so does a logout.
		assertEquals(0, helper.queryForLogin("operator", "wrong"));
		assertEquals(5, helper.queryForLogin("operator", "secret"));
		assertEquals(0, helper.queryForLogout());
	}

	@Test
	public void unknownGateIsNotRead() throws Exception {
		NumericGate missing = new NumericGate("Missing", 9);
		NumericGate level = new NumericGate("Level", 1);
		// An unknown id in the same frame must not keep the known gate from being read.
		connect().readMultipleGatesSingleFrame(new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(missing, level)));
		assertFalse(missing.getReadResult());
		assertFalse(missing.isGateStatusOk());
		assertTrue(level.getReadResult());
	}

	@Test
	public void aTimedOutReadLeavesTheLinkUsable() throws Exception {
		WLSocketHelper helper = connect();
		ArrayList<TemplateGate> level = new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(new NumericGate("Level", 1)));
		// 6000 ms is longer than the 5000 ms timeout given in connect, so this read must time out.
		server.setReplyDelay(6000);
		try {
			helper.readMultipleGatesSingleFrame(level);
			fail("the late answer was waited for");
		} catch (SocketTimeoutException e) {
			// the helper reopens its link
		} finally {
			server.setReplyDelay(0);
		}
		// The same helper must read again once the delay is back to 0.
		helper.readMultipleGatesSingleFrame(level);
		assertTrue(level.get(0).getReadResult());
	}

	@Test(expected = SocketTimeoutException.class)
	public void aLoginAnswerThatTimesOutIsAnError() throws Exception {
		WLSocketHelper helper = connect();
		// Here the timeout must reach the caller; finally still resets the delay while the
		// exception propagates.
		server.setReplyDelay(6000);
		try {
			helper.queryForLogin("operator", "secret");
		} finally {
			server.setReplyDelay(0);
		}
	}
}
