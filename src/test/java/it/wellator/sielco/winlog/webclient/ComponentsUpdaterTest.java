/*
 * Runs the single ComponentsUpdater on one daemon thread shared by both tests, which must run in
 * name order. The first test unpauses it, waits for a cycle and pauses it again; the second stops
 * it while paused and expects the thread to end.
 */
package it.wellator.sielco.winlog.webclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComponentsUpdaterTest {

	private static final ComponentsUpdater updater = ComponentsUpdater.getInstance();
	private static final Thread thread = new Thread(updater, "Components updater");

	static {
		thread.setDaemon(true);
		thread.start();
	}

	@Test
	public void aPausedUpdaterResumesWhenUnpaused() throws Exception {
		final CountDownLatch cycled = new CountDownLatch(1);
		updater.setTEMPLATE(new Template() {
			@Override
			public ArrayList<JComponent> getGuiComponents() {
				cycled.countDown();
				return new ArrayList<JComponent>();
			}
		});
		// The wait lets the thread settle before unpausing; the latch counts down on the first
		// cycle that asks the template for its components.
		Thread.sleep(1000);
		updater.setPaused(false);
		assertTrue(cycled.await(5, TimeUnit.SECONDS));
		updater.setPaused(true);
	}

	@Test
	public void bAPausedUpdaterEndsWhenStopped() throws Exception {
		Thread.sleep(1000);
		// Stopping must end the loop even though the first test left the updater paused.
		updater.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
