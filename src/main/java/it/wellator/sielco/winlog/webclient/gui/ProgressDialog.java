/*
 * Two constructors share one flow. showAndRun builds the progress bar and shows the dialog, and
 * opening the window starts a daemon thread that runs the download. That thread fetches one day at
 * a time through readDay and reports each finished day to the event thread through showProgress.
 * It always ends with finish, which sets the table model if there is a table and disposes the
 * dialog. Closing is disabled, so only finish can close the dialog, and a modal constructor
 * returns only when the download is over.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.VectorTableModel;
import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.vo.ChartTemplateGate;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Downloads the history of lenght days, from the start day on, from the server's web port, shows
 * the progress and closes when done. When modal, the constructor returns after the download.
 * <br>
 * Each day is the text file [server]/history/[page]/[yyyy-MM-dd].txt, page being chart, alarms or
 * events, with one record a line and fields separated by ';'. A day the server does not have (404)
 * holds nothing.
 */
public class ProgressDialog extends JDialog {
	private static final long serialVersionUID = -3358717426517250863L;
	
	private JProgressBar progressBar;
	private JLabel dayLabel;
	
	/**
	 * Chart form: each sample of the chart's gates goes to chart.updateHistorycalValue. Days
	 * inside the chart's already-loaded range are not fetched again; the range then grows to
	 * cover the loaded days.
	 * <br>
	 * Chart day line: HH:mm:ss;gate unique id;value, the value being "null" for a null sample.
	 */
	public ProgressDialog(Frame owner, String title, boolean modal, final ArrayList<ChartTemplateGate> chartGates,
			int startDay, int startMonth, int startYear, final int lenght, final SielcoWebClientJFreeChart chart) {
		super(owner, title, modal);
		// Months count from 0 as in Calendar, so startMonth 0 means January.
		final GregorianCalendar first = new GregorianCalendar(startYear, startMonth, startDay);
		showAndRun(lenght, new Runnable() {
			public void run() {
				try {
					loadChart(chartGates, first, lenght, chart);
				} finally {
					// In finally, so the dialog closes even when an unchecked exception escapes
					// loadChart.
					finish(null, null);
				}
			}
		});
	}
	
	/**
	 * Table form: the table gets a VectorTableModel whose columns are named by the header line
	 * of the first day file found, and whose rows are the following lines of all days.
	 */
	public ProgressDialog(Frame owner, String title, boolean modal,
			int startDay, int startMonth, int startYear, final int lenght, final JTable table, final boolean alarmPage) {
		super(owner, title, modal);
		final GregorianCalendar first = new GregorianCalendar(startYear, startMonth, startDay);
		showAndRun(lenght, new Runnable() {
			public void run() {
				Vector<String> columnNames = new Vector<String>();
				Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
				try {
					loadTable(alarmPage ? "alarms" : "events", first, lenght, columnNames, rows);
				} finally {
					// Runs even after a failure, so the table gets whatever columns and rows were
					// read.
					finish(table, new VectorTableModel(rows, columnNames));
				}
			}
		});
	}
	
	/**
	 * Starts the download once the dialog is on screen, so that a download ending at once still
	 * finds a dialog to close.
	 */
	private void showAndRun(int lenght, final Runnable download) {
		// The user cannot close the dialog during the download; finish is the only way it closes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The bar's maximum is the day count and showProgress passes i + 1, so the last day fills
		// the bar.
		progressBar = new JProgressBar(0, lenght);
		progressBar.setStringPainted(true);
		dayLabel = new JLabel(" ");
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.add(dayLabel, BorderLayout.NORTH);
		pane.add(progressBar, BorderLayout.CENTER);
		getContentPane().add(pane);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				Thread thread = new Thread(download, "History download");
				// As a daemon, the thread does not keep the JVM alive if the application exits
				// during a download.
				thread.setDaemon(true);
				thread.start();
			}
		});
		setSize(300, 90);
		setLocationRelativeTo(null);
		setResizable(false);
		setVisible(true);
	}
	
	private void loadChart(ArrayList<ChartTemplateGate> chartGates, GregorianCalendar first, int lenght, SielcoWebClientJFreeChart chart) {
		ArrayList<String> gateIds = new ArrayList<String>();
		for (ChartTemplateGate gate : chartGates) {
			gateIds.add(gate.getChartGate().getUniqueId());
		}
		// Whole seconds, since the chart's setters keep the old milliseconds.
		long loadedStart = chart.getAlreadyLoadedStartCalendarMs() / 1000;
		long loadedEnd = chart.getAlreadyLoadedEndCalendarMs() / 1000;
		boolean allRead = true;
		for (int i = 0; i < lenght; i++) {
			GregorianCalendar day = dayAfter(first, i);
			// A day wholly inside the already-loaded range is not fetched again.
			if (seconds(day) < loadedStart || seconds(dayAfter(day, 1)) - 1 > loadedEnd) {
				try {
					for (String line : readDay("chart", day)) {
						String[] fields = line.split(";");
						if (!gateIds.contains(fields[1])) {
							continue;
						}
						String[] hms = fields[0].split(":");
						// The time of day from the line is placed on the file's date, in the
						// default time zone.
						GregorianCalendar time = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE),
								Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
						boolean isNull = "null".equals(fields[2]);
						chart.updateHistorycalValue(fields[1], time, isNull ? 0 : Double.parseDouble(fields[2]), isNull);
					}
				} catch (Exception e) {
					AppClientCore.getInstance().getLogger().error("History of " + day.getTime() + " not loaded: " + e);
					allRead = false;
				}
			}
			showProgress(i + 1, day);
		}
		if (!allRead) {
			// After any failed day the loaded range is left unchanged, so those days are requested
			// again next time.
			return;
		}
		// The loaded range grows to cover the days just loaded when it meets them; otherwise it
		// becomes those days alone.
		GregorianCalendar last = dayAfter(first, lenght - 1);
		long lastEnd = seconds(dayAfter(last, 1)) - 1;
		// meets is true when the new days overlap the loaded range or touch it with no gap, in
		// whole seconds. Example: with 1-3 Mar loaded, new days 4-5 Mar meet it, so only the end
		// moves and the range becomes 1-5 Mar. With 10-12 Mar loaded they do not meet, and the
		// range becomes 4-5 Mar.
		boolean meets = lastEnd + 1 >= loadedStart && seconds(first) <= loadedEnd + 1;
		if (!meets || seconds(first) < loadedStart) {
			chart.setAlreadyLoadedStartCalendar(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DATE), 0, 0, 0);
		}
		if (!meets || lastEnd > loadedEnd) {
			chart.setAlreadyLoadedEndCalendar(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DATE), 23, 59, 59);
		}
	}
	
	/**
	 * Table day file: a header line naming the column types, then one row a line, cells in the
	 * header's order.
	 */
	private void loadTable(String page, GregorianCalendar first, int lenght, Vector<String> columnNames, Vector<Vector<Object>> rows) {
		for (int i = 0; i < lenght; i++) {
			GregorianCalendar day = dayAfter(first, i);
			try {
				ArrayList<String> lines = readDay(page, day);
				// The header comes from the first day that has any line; the first line of every
				// later day is still skipped as a header.
				if (!lines.isEmpty() && columnNames.isEmpty()) {
					// Limit -1 keeps trailing empty cells: "a;b;;" gives four cells, the last two
					// empty.
					columnNames.addAll(Arrays.asList(lines.get(0).split(";", -1)));
				}
				for (int j = 1; j < lines.size(); j++) {
					rows.add(new Vector<Object>(Arrays.asList((Object[]) lines.get(j).split(";", -1))));
				}
			} catch (Exception e) {
				AppClientCore.getInstance().getLogger().error("History of " + day.getTime() + " not loaded: " + e);
			}
			showProgress(i + 1, day);
		}
	}
	
	/**
	 * @return the non-empty lines of the day file, none when the server has no history for that day
	 */
	private ArrayList<String> readDay(String page, GregorianCalendar day) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		URL url = new URL(AppClientCore.getInstance().getServerHostAddress() + "/history/" + page + "/"
				+ new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + ".txt");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// getResponseCode sends the request; a 404 means there is no file for that day and gives
		// an empty list.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			connection.disconnect();
			return lines;
		}
		// For other error statuses getInputStream throws IOException, which the caller logs as a
		// failed day.
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are dropped, so the header is the first non-blank line.
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
		} finally {
			in.close();
		}
		return lines;
	}
	
	private static GregorianCalendar dayAfter(GregorianCalendar day, int days) {
		// Cloned so the caller's calendar is never changed; adding to DATE rolls over months and
		// years.
		GregorianCalendar ret = (GregorianCalendar) day.clone();
		ret.add(Calendar.DATE, days);
		return ret;
	}
	
	private static long seconds(Calendar calendar) {
		return calendar.getTimeInMillis() / 1000;
	}
	
	private void showProgress(final int done, final GregorianCalendar day) {
		// This is called from the download thread, so the Swing components are changed only inside
		// invokeLater, on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(done);
				dayLabel.setText(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()));
			}
		});
	}
	
	/**
	 * Gives the table its model, if any, and closes the dialog, on the event thread.
	 */
	private void finish(final JTable table, final VectorTableModel model) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (table != null) {
					table.setModel(model);
				}
				dispose();
			}
		});
	}
}
