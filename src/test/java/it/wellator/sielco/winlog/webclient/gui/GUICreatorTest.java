/*
 * Starts one client for the whole class in @BeforeClass, with WLTP port 1 on loopback, so every
 * test shares the same AppClientCore and GUICreator window. Tests act on that window through the
 * event thread with invokeLater or invokeAndWait. They read results back through FutureTask, or
 * through shown, which polls the open windows.
 */
package it.wellator.sielco.winlog.webclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.wellator.sielco.winlog.webclient.AppClientCore;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window of a client started on a page that reads no gates, with nothing listening on the
 * WLTP port, so no request gets an answer. Needs a display (xvfb-run -a).
 */
public class GUICreatorTest {

	@BeforeClass
	public static void startClient() {
		// Runs once before all tests; its 600x400 size is what
		// theModalPanelTakesTheGivenWindowSize expects.
		AppClientCore.main(new String[] { "0", "127.0.0.1", "1", "1", "Demo", "600x400", "nogates", "200", "1000", "3" });
	}

	@Test
	public void aWindowSizeOutOfRangeOrMalformedFallsBackToAuto() {
		GUICreator gui = GUICreator.getInstance("Sizes");
		// 1024x768 comes back as given; a width of 2800 and the malformed "800x" both leave null,
		// while "fullscreen" gives 800x600.
		gui.setFrameDimension("1024x768");
		assertEquals(new Dimension(1024, 768), gui.getFrameDimension());
		gui.setFrameDimension("2800x600");
		assertNull(gui.getFrameDimension());
		gui.setFrameDimension("fullscreen");
		assertEquals(new Dimension(800, 600), gui.getFrameDimension());
		gui.setFrameDimension("800x");
		assertNull(gui.getFrameDimension());
	}

	@Test
	public void theModalPanelTakesTheGivenWindowSize() {
		assertEquals(new Dimension(600, 400), GUICreator.getInstance().getTopModalPanel().getSize());
	}

	@Test
	public void aMissingTemplateLeavesTheCurrentPageShown() throws Exception {
		// invokeAndWait returns only after openNewTemplate has finished on the event thread, so
		// the visibility check sees its outcome.
		SwingUtilities.invokeAndWait(() -> AppClientCore.getInstance().openNewTemplate("missing"));
		assertTrue(GUICreator.getInstance().getBackPanel().isVisible());
	}

	@Test
	public void theWindowAnswersWhileALoginWaitsForTheServer() throws Exception {
		MainStatusBar bar = GUICreator.getInstance().getStatusBar();
		// Posted with invokeLater so this thread is free to find the dialog while the action runs
		// on the event thread.
		SwingUtilities.invokeLater(() -> bar.actionPerformed(new ActionEvent(bar, 0, "login")));
		LoginDialog dialog = shown(LoginDialog.class);
		SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
		// Queued behind the click on the event thread; a true answer within 5 s shows the event
		// thread was not blocked and the dialog stayed open while the login waited.
		FutureTask<Boolean> answer = new FutureTask<>(dialog::isShowing);
		SwingUtilities.invokeLater(answer);
		assertTrue(answer.get(5, TimeUnit.SECONDS));

		// With no server to answer, setting permission 1 is what the open dialog waits for; the
		// loop then polls up to about 10 s for it to be disposed.
		AppClientCore.getInstance().getLoginManager().setPermission(1);
		for (int i = 0; i < 100 && dialog.isDisplayable(); i++)
			Thread.sleep(100);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void cancellingThePageSetupPrintsNothing() throws Exception {
		MainStatusBar bar = GUICreator.getInstance().getStatusBar();
		SwingUtilities.invokeLater(() -> bar.actionPerformed(new ActionEvent(bar, 0, "print_screen")));
		// the page setup, or the notice that there is no printer: closed unanswered either way
		JDialog setup = shown(JDialog.class);
		SwingUtilities.invokeAndWait(setup::dispose);
		// messageLabel is private, so it is read by reflection, on the event thread after the
		// dispose, and must not read "Print error".
		Field label = MainStatusBar.class.getDeclaredField("messageLabel");
		label.setAccessible(true);
		FutureTask<String> message = new FutureTask<>(() -> ((JLabel) label.get(bar)).getText());
		SwingUtilities.invokeLater(message);
		assertNotEquals("Print error", message.get(5, TimeUnit.SECONDS));
	}

	/** The first showing window of that type, waited for. */
	public static <T extends Window> T shown(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
