/*
 * Drives the command-line client and its queues under concurrency. The first test runs main on its
 * own thread against a WinlogServerStub, typing commands through a pipe while capturing the screen
 * and the client's log. The other two hammer WinlogAnswerQueue and GatesReader from two threads at
 * once and check that no item is lost and no frame is torn.
 */
package it.wellator.sielco.safecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.stubs.WinlogServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class SafeComClientTest {

	@Test
	public void mainListsTheCommandsConnectsAndStopsOnQuit() throws Exception {
		WinlogServerStub server = WinlogServerStub.start(0, new File("stubs/gates.txt"), new File("stubs/users.txt"));
		// These properties point the client at the server, which took a free port because it was
		// started on port 0.
		System.setProperty("safecom.address", "127.0.0.1");
		System.setProperty("safecom.port", String.valueOf(server.getPort()));
		final List<String> log = new ArrayList<String>();
		// Rendered messages are collected under the list's lock, because the client logs from its
		// own threads while waitForLog reads the list.
		AppClientCore.getInstance().getLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				synchronized (log) {
					log.add(event.getRenderedMessage());
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		PipedOutputStream keyboard = new PipedOutputStream();
		// System.in and System.out are replaced before main starts, so the client reads commands
		// from the pipe and prints into screen through an auto-flushing stream.
		System.setIn(new PipedInputStream(keyboard));
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(screen, true));
		Thread main = new Thread(new Runnable() {
			public void run() {
				SafeComClient.main(new String[0]);
			}
		});
		main.start();

		// Asks for the command list, then waits for the connection to be logged, so that quit is
		// sent only once the client is connected.
		keyboard.write("\\h\n".getBytes());
		keyboard.flush();
		waitForLog(log, "Winlog connection ready on port " + server.getPort());
		keyboard.write("\\q\n".getBytes());
		keyboard.flush();
		// join gives up after ten seconds; the log checks that follow decide whether both worker
		// threads really stopped.
		main.join(10000);
		waitForLog(log, "GatesReader stopped");
		waitForLog(log, "GatesUpdater stopped");

		String shown = screen.toString();
		assertTrue(shown, shown.contains("\\q  stop the client and quit"));
		assertTrue(shown, shown.contains("[CLIENT] Client off"));
	}

	@Test
	public void answersAppendedWhileTakenAreAllTaken() throws Exception {
		// A capacity of 10 against 10000 items makes the producer meet a full queue often; append
		// then answers false, and the producer yields and retries.
		final WinlogAnswerQueue queue = new WinlogAnswerQueue(10);
		final int total = 10000;
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < total; i++)
					while (!queue.append(new TemplateGateList(null)))
						Thread.yield();
			}
		}).start();
		int taken = 0;
		long end = System.currentTimeMillis() + 10000;
		// The taker polls without blocking; after ten seconds the count is compared, so a lost
		// item shows up as fewer than 10000.
		while (taken < total && System.currentTimeMillis() < end)
			if (queue.getAndRemoveTemplateGateList() != null)
				taken++;
		assertEquals(total, taken);
	}

	@Test
	public void gatesChangedWhileReadAreFramedWhole() throws Exception {
		// The reader starts with one gate, and the loop keeps adding and removing 400 more while
		// the reader runs.
		WinlogRequestQueue queue = new WinlogRequestQueue(10);
		GatesReader reader = new GatesReader(0, queue);
		reader.setGuiGates(new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(new NumericGate("Level", 1))));
		ArrayList<TemplateGate> gates = new ArrayList<TemplateGate>();
		for (int i = 0; i < 400; i++)
			gates.add(new NumericGate("G" + i, i));
		new Thread(reader).start();
		try {
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
				reader.setGuiGates(gates);
				reader.removeTemplateGates(gates);
				TemplateGateList frame = queue.getAndRemoveTemplateGateList();
				// An empty queue counts as size 1. A frame must hold either the single starting
				// gate or all 401 gates, never a part of the 400, which would expose a change
				// applied halfway.
				int size = frame == null ? 1 : frame.getTemplateGates().size();
				assertTrue("frame of " + size, size == 1 || size == 401);
			}
		} finally {
			// Stops the reader thread even when an assertion has failed.
			reader.stopReader();
		}
	}

	/**
	 * Polls every 100 ms for up to twenty seconds, taking the list's lock for each check so it
	 * never reads while the appender writes.
	 */
	private static void waitForLog(List<String> log, String line) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			synchronized (log) {
				if (log.contains(line))
					return;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not logged: " + line);
			Thread.sleep(100);
		}
	}
}
