/*
 * Starts the whole client once through AppClientCore.main against a WinlogServerStub for gates and
 * users and a HistoryServerStub for history files, then drives the shown template through Swing on
 * the event thread. All tests share that one running client and run in name order, a to e, because
 * they share state: c checks login on the same edit that b typed into, and d must return to the
 * main template before e prints it. Every wait is a waitFor poll, never a fixed sleep.
 */
package it.wellator.sielco.winlog.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.wellator.sielco.winlog.webclient.gui.GUICreator;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJButton;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJEdit;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJLabel;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.stubs.HistoryServerStub;
import it.wellator.stubs.WinlogServerStub;
import it.wellator.tcpclient.WLSocketHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client started as its users start it, against the stand-ins, showing the demo project.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppClientCoreTest {

	private static WinlogServerStub server;

	@BeforeClass
	public static void startClient() throws Exception {
		// Port 0 lets each server take a free port; the ports actually bound are then passed to
		// main.
		server = WinlogServerStub.start(0, new File("stubs/gates.txt"), new File("stubs/users.txt"));
		int httpPort = HistoryServerStub.start(0, new File("stubs/history")).getAddress().getPort();
		AppClientCore.main(new String[] { "0", "127.0.0.1", String.valueOf(httpPort), String.valueOf(server.getPort()),
				"Demo", "800x600", "main", "200", "1000", "3" });
	}

	@Test
	public void aLabelShowsTheServerValue() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The label is matched after whitespace folding, so the value must appear exactly
				// as formatted, with two decimals and the unit.
				return find(SielcoWebClientJLabel.class, "Level 42.50 m") != null;
			}
		});
	}

	@Test
	public void bAnEditWritesItsGateOnApply() throws Exception {
		final SielcoWebClientJEdit edit = find(SielcoWebClientJEdit.class, null);
		final SielcoWebClientJButton apply = find(SielcoWebClientJButton.class, "Apply");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				edit.setText("77");
				// setText fires no key event, so a KEY_TYPED is also delivered to the edit by
				// hand; the test then waits for Apply to become enabled.
				edit.keyTyped(new KeyEvent(edit, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apply.isEnabled();
			}
		});
		click(apply);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads gate 3 back through a separate socket, so the check is on the server's
				// value, not on what the client shows.
				return readServer("Setpoint", 3) == 77;
			}
		});
	}

	@Test
	public void cLoginTakesTheUserGroupsOnlyWithTheRightPassword() throws Exception {
		final LoginManager login = AppClientCore.getInstance().getLoginManager();
		final SielcoWebClientJEdit edit = find(SielcoWebClientJEdit.class, null);
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				// The test relies on each setCredential and logout lowering the permission below
				// zero until the answer arrives; otherwise the wait would end at once on the
				// previous value.
				return login.getPermission() >= 0;
			}
		};
		login.setCredential("operator", "wrong");
		waitFor(answered);
		// A wrong password gives permission 0 and leaves the edit disabled.
		assertEquals(0, login.getPermission());
		assertFalse(edit.isEnabled());

		login.setCredential("operator", "secret");
		waitFor(answered);
		assertEquals(1, login.getPermission());
		assertEquals("operator", login.getUsername());
		// The edit is enabled some time after the login, so it is polled for rather than asserted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isEnabled();
			}
		});

		login.logout();
		waitFor(answered);
		// After logout the username is empty, not null.
		assertEquals("", login.getUsername());
	}

	@Test
	public void dAButtonOpensTheSecondTemplateAndCloseReturns() throws Exception {
		// click waits for the event thread, so the template switch is checked as soon as it
		// returns.
		click(find(SielcoWebClientJButton.class, "Page 2"));
		assertEquals("page2", AppClientCore.getInstance().getCurrentTemplate().getSzTemplateName());
		click(find(SielcoWebClientJButton.class, "Back"));
		assertEquals("main", AppClientCore.getInstance().getCurrentTemplate().getSzTemplateName());

		// the first template still follows the gate that the closed one read too
		NumericGate level = new NumericGate("Level", 1);
		level.setWriteValue(10);
		// The new value is written straight to the server through its own socket, bypassing the
		// client; the label must then show it as 10.00.
		new WLSocketHelper("127.0.0.1", server.getPort(), 5000).writeMultipleGatesSingleFrame(
				new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(level)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(SielcoWebClientJLabel.class, "Level 10.00 m") != null;
			}
		});
	}

	@Test
	public void ePrintDrawsTheTemplateInsideTheImageableAreaOfPageZero() throws Exception {
		// The image covers the whole default page and is painted white first, so anything printed
		// outside the imageable area would leave a non-white pixel.
		final PageFormat pf = new PageFormat();
		final BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		final int[] answers = new int[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Graphics2D g = page.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				try {
					// Page 0 must exist and page 1 must answer NO_SUCH_PAGE, so the template
					// prints on exactly one page.
					answers[0] = GUICreator.getInstance().print(g, pf, 0);
					answers[1] = GUICreator.getInstance().print(g, pf, 1);
				} catch (PrinterException e) {
					throw new RuntimeException(e);
				}
				g.dispose();
			}
		});
		assertEquals(Printable.PAGE_EXISTS, answers[0]);
		assertEquals(Printable.NO_SUCH_PAGE, answers[1]);

		// the template's background colour (main.xml) inside the imageable area, nothing in the margins
		Rectangle area = new Rectangle((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(),
				(int) pf.getImageableHeight());
		// Every pixel outside the area must still be white; inside it, pixels of the template
		// colour are counted, and at least one is required.
		int templateColour = new Color(212, 208, 200).getRGB(), background = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 0; y < page.getHeight(); y++)
				if (!area.contains(x, y))
					assertEquals(Color.WHITE.getRGB(), page.getRGB(x, y));
				else if (page.getRGB(x, y) == templateColour)
					background++;
		assertTrue(background > 0);
	}

	/**
	 * Fills a fresh numeric gate from the server, bypassing the client, and returns the value
	 * read.
	 */
	private static double readServer(String name, int id) throws Exception {
		NumericGate gate = new NumericGate(name, id);
		new WLSocketHelper("127.0.0.1", server.getPort(), 5000).readMultipleGatesSingleFrame(
				new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(gate)));
		return gate.getValue();
	}

	/**
	 * Calls the button's own mouseClicked on the event thread and waits for it; the component must
	 * be a SielcoWebClientJButton, or the cast fails.
	 */
	private static void click(final JComponent button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((SielcoWebClientJButton) button).mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
	}

	/** The current template's component of that class whose text, spaces folded, is text (any, when null). */
	private static <T extends JComponent> T find(Class<T> type, String text) {
		// Only the current template's components are searched, in list order, and the first match
		// is returned.
		for (JComponent c : AppClientCore.getInstance().getCurrentTemplate().getGuiComponents()) {
			if (!type.isInstance(c))
				continue;
			// Text is read as from a text component, a label or a button; any other matching class
			// fails the cast to AbstractButton.
			String shown = c instanceof JTextComponent ? ((JTextComponent) c).getText()
					: c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : ((javax.swing.AbstractButton) c).getText();
			// Trimming and folding runs of whitespace lets "Level  42.50   m" match "Level 42.50
			// m".
			if (text == null || shown.trim().replaceAll("\\s+", " ").equals(text))
				return type.cast(c);
		}
		return null;
	}

	/**
	 * Polls every 100 ms and fails after twenty seconds; it is package-visible and also used by
	 * HistoryDownloadTest.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}
}
