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
import it.wellator.stubs.HistoryServerStub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTable;

import org.jdom.Element;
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
		server = HistoryServerStub.start(0, folder.getRoot());
		AppClientCore.getInstance().serverHostAddress = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void write(String page, String day, String... lines) throws IOException {
		File dir = new File(folder.getRoot(), page);
		dir.mkdirs();
		Files.write(new File(dir, day + ".txt").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** A chart of the gates in src/test/resources/historytest.crt: NUM Level,1 and DIG Pump,2. */
	private SielcoWebClientJFreeChart chart() throws Exception {
		Element xml = new Element("sObj");
		xml.addContent(new Element("SetName").setText("historytest"));
		return new SielcoWebClientJFreeChart(new ChartComponent(xml), null);
	}

	private void loadChart(SielcoWebClientJFreeChart chart, int startDay, int lenght) {
		new ProgressDialog(null, "Downloading data...", true, chart.getChartGates(), startDay, Calendar.DECEMBER, 2026, lenght, chart);
	}

	/** The chart keeps them private; read through reflection. */
	@SuppressWarnings("unchecked")
	private ArrayList<ChartHistoryValue> buffer(SielcoWebClientJFreeChart chart, int gate) throws Exception {
		Field buffers = SielcoWebClientJFreeChart.class.getDeclaredField("buffers");
		buffers.setAccessible(true);
		return ((ArrayList<ChartHistoryBuffers>) buffers.get(chart)).get(gate).getBuffer();
	}

	@Test
	public void chartBuffersGetTheSamplesOfTwoDays() throws Exception {
		write("chart", "2026-12-01", "08:00:00;NUM,Level,1;10.5", "08:00:00;DIG,Pump,2;1");
		write("chart", "2026-12-02", "06:30:00;NUM,Level,1;null");
		SielcoWebClientJFreeChart chart = chart();
		loadChart(chart, 1, 2);

		ArrayList<ChartHistoryValue> level = buffer(chart, 0);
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
		new ProgressDialog(null, "Downloading data...", true, 1, Calendar.DECEMBER, 2026, 2, table, true);

		VectorTableModel model = (VectorTableModel) table.getModel();
		assertEquals(4, model.getColumnCount());
		assertEquals(2, model.getColumnPosition("Message"));
		assertEquals(2, model.getRowCount());
		assertEquals("Level high", model.getValueAt(0, 2));
		assertEquals("", model.getValueAt(1, 3));
	}

	@Test
	public void missingDayLoadsNothingAndCountsAsLoaded() throws Exception {
		SielcoWebClientJFreeChart chart = chart();
		loadChart(chart, 3, 1);

		assertEquals(0, buffer(chart, 0).size());
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 3).getTimeInMillis() / 1000, chart.getAlreadyLoadedStartCalendarMs() / 1000);
	}
}
