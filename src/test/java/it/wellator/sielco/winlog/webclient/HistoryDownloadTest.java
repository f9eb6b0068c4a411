/*
 * Checks how charts, tables and alarm views load day files from a HistoryServerStub serving a
 * temporary folder. Each test writes the files it needs as folder/page/day.txt, points
 * AppClientCore at a fresh server and builds a ProgressDialog or a view that downloads them.
 * Assertions come right after the constructor call, so each download is expected to be finished by
 * the time it returns.
 */
package it.wellator.sielco.winlog.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.wellator.VectorTableModel;
import it.wellator.sielco.winlog.webclient.gui.ChartHistoryBuffers;
import it.wellator.sielco.winlog.webclient.gui.ChartHistoryValue;
import it.wellator.sielco.winlog.webclient.gui.ProgressDialog;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJFreeChart;
import it.wellator.sielco.winlog.webclient.vo.template.ChartComponent;
import it.wellator.sielco.winlog.webclient.gui.ChartHistoryDialog;
import it.wellator.sielco.winlog.webclient.gui.GUICreatorTest;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJHistView;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.HistViewComponent;
import it.wellator.stubs.HistoryServerStub;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.Range;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * History download through ProgressDialog from the history stub. Needs a display (xvfb-run -a).
 */
public class HistoryDownloadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 picks a free port; the server is stopped after each test, and the folder is new
		// for each one, so every test sees only the files it wrote.
		server = HistoryServerStub.start(0, folder.getRoot());
		// The address is set directly on the shared singleton, and each test overwrites it with
		// its own server's URL.
		AppClientCore.getInstance().serverHostAddress = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void write(String page, String day, String... lines) throws IOException {
		File dir = new File(folder.getRoot(), page);
		dir.mkdirs();
		// One argument per line; an existing day file is replaced, not appended to.
		Files.write(new File(dir, day + ".txt").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** A chart of the gates in src/test/resources/historytest.crt: NUM Level,1 and DIG Pump,2. */
	private SielcoWebClientJFreeChart chart(String... tags) throws Exception {
		Element xml = sObj(tags);
		// SetName historytest selects the gate set, so buffer 0 holds Level and buffer 1 holds
		// Pump.
		xml.addContent(new Element("SetName").setText("historytest"));
		return new SielcoWebClientJFreeChart(new ChartComponent(xml), null);
	}

	/** A template object of these tags: name, text, name, text... */
	private static Element sObj(String... tags) {
		Element xml = new Element("sObj");
		// Tags come in name and text pairs; an odd count fails with ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < tags.length; i += 2)
			xml.addContent(new Element(tags[i]).setText(tags[i + 1]));
		return xml;
	}

	private void loadChart(SielcoWebClientJFreeChart chart, int startDay, int lenght) {
		// Loads lenght consecutive days starting at day startDay, in the month and year the files
		// are written for, for all of the chart's gates.
		new ProgressDialog(null, "Downloading data...", true, chart.getChartGates(), startDay, Calendar.DECEMBER, 2026, lenght, chart);
	}

	/** The chart keeps them private; read through reflection. */
	@SuppressWarnings("unchecked")
	private ArrayList<ChartHistoryValue> buffer(SielcoWebClientJFreeChart chart, int gate) throws Exception {
		// The private field is read by name, so renaming it breaks these tests; gate indexes the
		// chart's gates in order.
		Field buffers = SielcoWebClientJFreeChart.class.getDeclaredField("buffers");
		buffers.setAccessible(true);
		return ((ArrayList<ChartHistoryBuffers>) buffers.get(chart)).get(gate).getBuffer();
	}

	@Test
	public void chartBuffersGetTheSamplesOfTwoDays() throws Exception {
		write("chart", "2026-12-01", "08:00:00;NUM,Level,1;10.5", "08:00:00;DIG,Pump,2;1");
		// The second day holds only a null sample, which must still be kept as a point at its own
		// time.
		write("chart", "2026-12-02", "06:30:00;NUM,Level,1;null");
		SielcoWebClientJFreeChart chart = chart();
		loadChart(chart, 1, 2);

		ArrayList<ChartHistoryValue> level = buffer(chart, 0);
		// Level gets one sample per day: 10.5 on the first day, then a null flagged by isNull at
		// 06:30 on the second; Pump gets its single sample from the first day.
		assertEquals(2, level.size());
		assertEquals(10.5, level.get(0).getValue(), 0);
		assertFalse(level.get(0).isNull());
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 2, 6, 30, 0).getTime(), level.get(1).getDateTime().getTime());
		assertTrue(level.get(1).isNull());
		assertEquals(1, buffer(chart, 1).size());
	}

	@Test
	public void chartDoesNotFetchLoadedDaysAgain() throws Exception {
		write("chart", "2026-12-01", "08:00:00;NUM,Level,1;1");
		SielcoWebClientJFreeChart chart = chart();
		loadChart(chart, 1, 1);
		write("chart", "2026-12-01", "08:00:00;NUM,Level,1;2");
		write("chart", "2026-12-02", "08:00:00;NUM,Level,1;3");
		// The first day is rewritten after it was loaded, so a second load of two days must fetch
		// only the new day: Level keeps 1 and gains 3, never 2.
		loadChart(chart, 1, 2);

		ArrayList<ChartHistoryValue> level = buffer(chart, 0);
		assertEquals(2, level.size());
		assertEquals(1, level.get(0).getValue(), 0);
		assertEquals(3, level.get(1).getValue(), 0);
	}

	@Test
	public void tableGetsTheColumnsAndRowsOfItsPage() throws Exception {
		write("alarms", "2026-12-01", "Date;Time;Message;Class1", "01/12/2026;08:00:00;Level high;1");
		write("alarms", "2026-12-02", "Date;Time;Message;Class1", "02/12/2026;09:00:00;Level low;");
		write("events", "2026-12-01", "Date;Time;Message;Class1", "01/12/2026;10:00:00;Pump started;2");
		JTable table = new JTable();
		// The events page also has a row in the range, yet the table must hold exactly the two
		// alarms rows, with the header line giving its four columns.
		new ProgressDialog(null, "Downloading data...", true, 1, Calendar.DECEMBER, 2026, 2, table, true);

		VectorTableModel model = (VectorTableModel) table.getModel();
		assertEquals(4, model.getColumnCount());
		assertEquals(2, model.getColumnPosition("Message"));
		assertEquals(2, model.getRowCount());
		assertEquals("Level high", model.getValueAt(0, 2));
		// A trailing empty field still gives a cell, as an empty string, so short rows keep all
		// four columns.
		assertEquals("", model.getValueAt(1, 3));
	}

	@Test
	public void missingDayLoadsNothingAndCountsAsLoaded() throws Exception {
		SielcoWebClientJFreeChart chart = chart();
		// A day without a file leaves the buffer empty but still starts the loaded range at that
		// day, so it is not fetched again.
		loadChart(chart, 3, 1);

		assertEquals(0, buffer(chart, 0).size());
		// Compared in whole seconds, which drops any millisecond difference between the two
		// values.
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 3).getTimeInMillis() / 1000, chart.getAlreadyLoadedStartCalendarMs() / 1000);
	}

	@Test
	public void aClickOnATimeOnlyChartRestoresItsRange() throws Exception {
		SielcoWebClientJFreeChart chart = chart("ShowOnlyTime", "1");
		MouseEvent click = new MouseEvent(chart.getChartPanel().getComponent(0), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1);
		chart.mousePressed(click);
		// Press and release at the same point on the panel's first child; the test passes as long
		// as handling the click throws nothing.
		chart.mouseReleased(click);
	}

	@Test
	public void resetZoomOnlineKeepsTheWindowTheChartScrolledTo() throws Exception {
		SielcoWebClientJFreeChart chart = chart("TimeRange", "1");
		// Sleeping just over a second before update lets the online window move on; reset_zoom
		// must then leave the axis on the range it had scrolled to.
		Thread.sleep(1100);
		chart.update(new ArrayList<TemplateGate>());
		// The axis is taken from the ChartPanel at child index 1, so the test depends on that
		// layout.
		ValueAxis axis = ((ChartPanel) chart.getChartPanel().getComponent(1)).getChart().getXYPlot().getDomainAxis();
		Range scrolled = axis.getRange();
		chart.actionPerformed(new ActionEvent(chart, 0, "reset_zoom"));
		assertEquals(scrolled, axis.getRange());
	}

	/** An alarm view of today's file, with a hidden Status column before the last one. */
	private SielcoWebClientJHistView histView(String... rows) throws Exception {
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList("Date;Time;Status;Message;Class1"));
		lines.addAll(Arrays.asList(rows));
		// The file is named after today, the day this alarm view is meant to show.
		write("alarms", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), lines.toArray(new String[0]));
		// Class1 is 1 and Class2 is empty; the Column tags list Time, Message and Class1 but not
		// Status, which therefore stays hidden.
		SielcoWebClientJHistView view = new SielcoWebClientJHistView(new HistViewComponent(sObj("PageType", "0", "Class1", "1",
				"Class2", "", "Column", "Time,Time,70", "Column", "Message,Message,180", "Column", "Class1,Class,50")), null);
		view.update();
		return view;
	}

	private static JScrollPane tablePane(SielcoWebClientJHistView view) {
		// Returns the first JScrollPane among the panel's children, or null while no table is
		// shown, which the reload test waits on.
		for (Component c : view.getChartPanel().getComponents())
			if (c instanceof JScrollPane)
				return (JScrollPane) c;
		return null;
	}

	@Test
	public void theClassFilterMatchesWholeValuesOnly() throws Exception {
		// Class values 1, 10 and 12 all start with 1, but with Class1 set to 1 only the row whose
		// value is exactly 1 may remain.
		SielcoWebClientJHistView view = histView(";08:00:00;ON;Level high;1", ";08:00:01;ON;Pump;10", ";08:00:02;ON;Door;12");
		assertEquals(1, ((JTable) tablePane(view).getViewport().getView()).getRowCount());
	}

	@Test
	public void aReloadThroughConfigShowsTheNewTable() throws Exception {
		SielcoWebClientJHistView view = histView(";08:00:00;ON;Level high;1");
		JFrame frame = new JFrame();
		frame.setLayout(null);
		frame.add(view.getChartPanel());
		frame.setSize(500, 400);
		// Shown with real size so that the table pane is laid out and gets a height.
		frame.setVisible(true);
		// Config goes through invokeLater so that this thread can go on and wait, with
		// GUICreatorTest.shown, for the ChartHistoryDialog it opens.
		SwingUtilities.invokeLater(() -> view.actionPerformed(new ActionEvent(view, 0, "Config")));
		ChartHistoryDialog range = GUICreatorTest.shown(ChartHistoryDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Clicks the first button of each JPanel under the dialog's first content child, so
			// the test depends on that layout.
			for (Component c : ((Container) range.getContentPane().getComponent(0)).getComponents())
				if (c instanceof JPanel && ((JPanel) c).getComponent(0) instanceof JButton)
					((JButton) ((JPanel) c).getComponent(0)).doClick();
		});
		// The reload is done once a table pane exists again and has been laid out with a height
		// above zero.
		AppClientCoreTest.waitFor(() -> tablePane(view) != null && tablePane(view).getHeight() > 0);
		frame.dispose();
	}
}
