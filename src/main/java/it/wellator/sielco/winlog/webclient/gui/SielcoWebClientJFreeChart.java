/*
 * Builds a Swing time-series chart from a ChartComponent template and a .crt classpath resource
 * that lists gates with a type, colour and value range. Each gate gets one TimeSeries, one history
 * buffer and one left and one right Y axis, and they share the same list index; update,
 * showDataInCurrentTimeRange and the axis handlers all rely on that. Live values come in through
 * update(), which rescales each value into the range of range axis 0 and adds it at the current
 * second, scrolling the time window while online. The time buttons, the history dialog and the
 * zoom switch the chart offline: downloadHistoricalDataFromServer fixes a window,
 * updateHistorycalValue stores points into the buffers, and showDataInCurrentTimeRange copies the
 * points near the window into the series. The current window calendars and the onlineMode, zoomed
 * and isHistoryData flags are state that update, the button handlers and mouse release all read.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.ChartTemplateGate;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGateFactory;
import it.wellator.sielco.winlog.webclient.vo.template.ChartComponent;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * The component to place in a container is the panel returned by getChartPanel; this object
 * listens to its own buttons and to mouse events on the chart panel.
 */
public class SielcoWebClientJFreeChart extends JComponent implements ActionListener, MouseListener {
	private static final long serialVersionUID = -591924983212214868L;
	
	/**
	 * Stored only so getParentJComponent can return it.
	 */
	protected JComponent parent;
	
	// Main component
	private JPanel mainPanel;
	// Chart panel
	private JPanel chartAreaPanel;
	
	// Whole gate collection used to show curves
	private ArrayList<ChartTemplateGate> chartGates;
	
	// Y-axis range extremes
	private double yPlotMin, yPlotMax;
	
	// Left and right axis collections
	private ArrayList<NumberAxis> leftAxisCollection;
	/**
	 * Each list holds one axis per gate, in chartGates order. On the plot, left axis i sits at
	 * range index i and right axis i sits at index leftAxisCollection.size() + i.
	 */
	private ArrayList<NumberAxis> rightAxisCollection;
	
	// Left and right currently shown axis (only one curve at time can be shown for each axis)
	private int leftCurrentShownAxis;
	/**
	 * This is an offset into rightAxisCollection; its plot index is leftAxisCollection.size() plus
	 * this value.
	 */
	private int rightCurrentShownAxis;
	
	// Divisions on the X-axis (time axis)
	private int domainAxisDivisionCount = 6;
	
	// Boolean flags
	private boolean rightAxisShown = false;
	/**
	 * Read by createAxisCollection, so it must be set from the template before createJFreeChart
	 * runs.
	 */
	private boolean yAxisLabelShown = true;
	/**
	 * Also controls whether createButtonPane adds the reset-zoom button, and whether mouseReleased
	 * treats a rightward drag as a zoom.
	 */
	private boolean zoomEnabled = true;
	
	// Timed stuff
	private GregorianCalendar originalStartCalendar;
	/**
	 * End of the initial window: construction time plus timeRange seconds. createJFreeChart uses
	 * both original calendars for the starting domain range.
	 */
	private GregorianCalendar originalEndCalendar;
	/**
	 * Window shown now. update scrolls it, the time buttons shift it, and
	 * downloadHistoricalDataFromServer replaces it.
	 */
	private GregorianCalendar currentStartCalendar;
	private GregorianCalendar currentEndCalendar;
	/**
	 * Window of the last history download; reset zoom and mouse release restore it while
	 * isHistoryData is set.
	 */
	private GregorianCalendar historyStartCalendar;
	private GregorianCalendar historyEndCalendar;
	/**
	 * Only showHistoryDialog and the public setters move these two; the getters expose them in
	 * milliseconds.
	 */
	private GregorianCalendar alreadyLoadedStartCalendar;
	private GregorianCalendar alreadyLoadedEndCalendar;
	
	/**
	 * Scratch calendar, rebuilt each time the window is re-anchored at the present time.
	 */
	private GregorianCalendar now;
	
	/**
	 * Window length in seconds. It starts as the template timeRange and each history download
	 * overwrites it with that range's length. The scroll and navigation steps derive from it.
	 */
	private int originalTimeRange;
	
	/**
	 * One buffer per gate, added during CRT parsing, so buffer k belongs to chartGates.get(k) and
	 * to series k.
	 */
	private ArrayList<ChartHistoryBuffers> buffers;
	
	private JFreeChart chart;
	/**
	 * Holds one TimeSeries per gate in chartGates order. No dataset-to-axis mapping is set, so
	 * every series is drawn against range axis 0.
	 */
	TimeSeriesCollection dataset = new TimeSeriesCollection();
	
	// Online mode flag
	private boolean onlineMode = true;
	
	/**
	 * Small 9-point font shared by tick labels and buttons.
	 */
	private Font labelFont;

	/**
	 * Set when a rightward drag zooms the chart; while true, update stops scrolling the window.
	 */
	private boolean zoomed = false;
	/**
	 * Kept from the template so setDataYAxisDivisions can recompute tick steps after zoom or
	 * reset.
	 */
	private int yAxisDivision;
	
	/**
	 * Chooses which window reset zoom and mouse release restore: the history window when true, the
	 * current window otherwise.
	 */
	private boolean isHistoryData = false;

	// Made here, so the setEnabled calls elsewhere have a target also when the button pane is not
	// built (time only) or leaves them out.
	private JButton resetZoomBtn = new JButton("Reset zoom");
	/**
	 * Created here rather than in createButtonPane, so the setEnabled calls elsewhere always have
	 * a target.
	 */
	private JButton onlineBtn = new JButton("Online");
	private JButton timeAxesBtn;
	private JButton revBtn;
	private JButton fRevBtn;
	private JButton forwBtn;
	private JButton fForwBtn;
	private JButton leftPrevScaleBtn;
	private JButton leftNextScaleBtn;
	private JButton rightPrevScaleBtn;
	private JButton rightNextScaleBtn;
	
	/**
	 * Screen point of the last mouse press; mouseReleased compares it with the release point to
	 * tell a zoom drag from other gestures.
	 */
	private Point mousePointer;
	
	/**
	 * Constructor
	 * 
	 * @param tc ChartComponent containing informations on realtime plot
	 */
	public SielcoWebClientJFreeChart(ChartComponent tc, JComponent parent) {
		
		this.parent = parent;
		
		// Must exist before getCrtTemplateGates runs, because parsing adds one buffer for each
		// gate it reads.
		buffers = new ArrayList<ChartHistoryBuffers>();
		
		// Font used for labels and such
		labelFont = new Font("sans serif",Font.PLAIN,9);
		
		// Seconds; createJFreeChart receives it multiplied by 1000.
		originalTimeRange = tc.getTimeRange();
		originalEndCalendar = new GregorianCalendar();
		// The initial window runs from construction time to timeRange seconds later.
		originalEndCalendar.add(Calendar.SECOND, originalTimeRange);
		originalStartCalendar = new GregorianCalendar();
		// The current window starts as the initial one, so reset and mouse release have a window
		// to go back to before the first update; update() moves it once the time leaves it.
		currentStartCalendar = (GregorianCalendar) originalStartCalendar.clone();
		currentEndCalendar = (GregorianCalendar) originalEndCalendar.clone();
		alreadyLoadedStartCalendar = new GregorianCalendar();
		// Both already-loaded calendars start at construction time.
		alreadyLoadedEndCalendar = new GregorianCalendar();
				
		// Get chart gates from CRT file
		chartGates = getCrtTemplateGates(tc.getCrtFile());
		
		// Get Y-axis label enabling from configuration file
		yAxisLabelShown = tc.isShowYLabel();
		
		// Populate data curves
		initDataCurves();
		
		// Create chart object
		createJFreeChart(tc.getTimeRange() * 1000, tc);
		
		// Set line colors
		setSeriesColors(tc);
		
		// Has to come after createJFreeChart. It reads range axis 0, which is the first gate's
		// left axis when gates exist, so every curve is rescaled into that gate's yMin..yMax.
		setMaximumYRange();
		AppClientCore.getInstance().getLogger().debug("Y: " + yPlotMin + " : " + yPlotMax);
		
		// Chart container
		mainPanel = new JPanel();
		// A tooltip is set only for a non-empty description.
		if (!tc.getDescr().isEmpty()) {
			mainPanel.setToolTipText(tc.getDescr());
		}
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		mainPanel.setBackground((Color)chart.getBackgroundPaint());
		
		// Chart panel
		chartAreaPanel = new ChartPanel(chart);
		chartAreaPanel.setSize(mainPanel.getWidth(), mainPanel.getHeight() / 3);
		chartAreaPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// Allow right click to open default chart configuration menu
		if (!tc.isMouseRightButtonEnabled()) {
			((ChartPanel)chartAreaPanel).setPopupMenu(null);
		}
		else {
			// Disable some chart components setup
			((ChartPanel)chartAreaPanel).getPopupMenu().getComponent(0).setVisible(false);
			((ChartPanel)chartAreaPanel).getPopupMenu().getComponent(1).setVisible(false);
			((ChartPanel)chartAreaPanel).getPopupMenu().getComponent(2).setVisible(false);
			((ChartPanel)chartAreaPanel).getPopupMenu().getComponent(3).setVisible(false);
			((ChartPanel)chartAreaPanel).getPopupMenu().getComponent(4).setVisible(false);
		}
		
		// Read before createButtonPane, which checks it to decide whether to add the reset-zoom
		// button.
		zoomEnabled = tc.isZoomEnabled();
		((ChartPanel)chartAreaPanel).setMouseZoomable(zoomEnabled);
		((ChartPanel)chartAreaPanel).setFillZoomRectangle(false);
		
		// Left and right Y-axis change buttons
		if (tc.isScaleSwitchingEnabled()) {
			
			// Buttons icons
			Icon leftIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("Left.png"));
			Icon rightIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("Right.png"));
			
			// Container for both buttons
			JPanel bothScalePanel = new JPanel();
			bothScalePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// BoxLayout respects the maximum size, so the scale bar stays at most 20 px tall while
			// it can still stretch across the width.
			bothScalePanel.setMaximumSize(new Dimension(10000, 20));
			bothScalePanel.setLayout(new BorderLayout());
			bothScalePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// Container for left button
			JPanel scalePanelLeft = new JPanel();
			scalePanelLeft.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// 36 px wide holds the two 18 px scale buttons side by side.
			scalePanelLeft.setPreferredSize(new Dimension(36, 20));
			scalePanelLeft.setMaximumSize(new Dimension(36, 20));
			scalePanelLeft.setLayout(new BorderLayout());
			scalePanelLeft.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// Container for right button
			JPanel scalePanelRight = new JPanel();
			scalePanelRight.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			scalePanelRight.setPreferredSize(new Dimension(36, 20));
			scalePanelRight.setMaximumSize(new Dimension(36, 20));
			scalePanelRight.setLayout(new BorderLayout());
			scalePanelRight.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// Left Y-axis prev button
			leftPrevScaleBtn = new JButton(leftIcon);
			leftPrevScaleBtn.setActionCommand("left_prev");
			leftPrevScaleBtn.addActionListener(this);
			leftPrevScaleBtn.setFont(labelFont);
			leftPrevScaleBtn.setOpaque(true);
			leftPrevScaleBtn.setBackground((Color)chart.getBackgroundPaint());
			leftPrevScaleBtn.setPreferredSize(new Dimension(18, 18));
			leftPrevScaleBtn.setEnabled(true);
			scalePanelLeft.add(leftPrevScaleBtn, BorderLayout.LINE_START);
			
			// Left Y-axis next button
			leftNextScaleBtn = new JButton(rightIcon);
			leftNextScaleBtn.setActionCommand("left_next");
			leftNextScaleBtn.addActionListener(this);
			leftNextScaleBtn.setFont(labelFont);
			leftNextScaleBtn.setOpaque(true);
			leftNextScaleBtn.setBackground((Color)chart.getBackgroundPaint());
			leftNextScaleBtn.setPreferredSize(new Dimension(18, 18));
			leftNextScaleBtn.setEnabled(true);
			scalePanelLeft.add(leftNextScaleBtn, BorderLayout.LINE_END);
			
			// Add Y-left axis buttons to container
			bothScalePanel.add(scalePanelLeft, BorderLayout.LINE_START);
			
			// Right Y-axis buttons
			if (rightAxisShown) {
				// Right Y-axis prev button
				rightPrevScaleBtn = new JButton(leftIcon);
				rightPrevScaleBtn.setActionCommand("right_prev");
				rightPrevScaleBtn.addActionListener(this);
				rightPrevScaleBtn.setFont(labelFont);
				rightPrevScaleBtn.setOpaque(true);
				rightPrevScaleBtn.setBackground((Color)chart.getBackgroundPaint());
				rightPrevScaleBtn.setPreferredSize(new Dimension(18, 18));
				rightPrevScaleBtn.setEnabled(true);
				scalePanelRight.add(rightPrevScaleBtn, BorderLayout.LINE_START);
				
				// Right Y-axis next button
				rightNextScaleBtn = new JButton(rightIcon);
				rightNextScaleBtn.setActionCommand("right_next");
				rightNextScaleBtn.addActionListener(this);
				rightNextScaleBtn.setFont(labelFont);
				rightNextScaleBtn.setOpaque(true);
				rightNextScaleBtn.setBackground((Color)chart.getBackgroundPaint());
				rightNextScaleBtn.setContentAreaFilled(true);
				rightNextScaleBtn.setPreferredSize(new Dimension(18, 18));
				rightNextScaleBtn.setEnabled(true);
				scalePanelRight.add(rightNextScaleBtn, BorderLayout.LINE_END);
				
				// Add Y-right axis buttons to container
				bothScalePanel.add(scalePanelRight, BorderLayout.LINE_END);
			}
			
			// Buttons background
			bothScalePanel.setBackground(tc.getPanelBackgroundColor());
			bothScalePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// The layout is PAGE_AXIS, so adding the scale bar before the chart puts it above the
			// plot.
			mainPanel.add(bothScalePanel);
		}
		
		// Add realtime plot
		mainPanel.add(chartAreaPanel);
		
		// Add realtime plot time axis and buttons
		if (!tc.isShowOnlyTime()) {
			// Button hierarchy
			mainPanel.add(createButtonPane(mainPanel.getSize(), tc), BorderLayout.SOUTH);
		}
		
		mainPanel.setLocation(new Point(tc.getLeft(), tc.getTop()));
		mainPanel.setBorder(BorderFactory.createCompoundBorder());
		
		((ChartPanel)chartAreaPanel).addMouseListener(this);
	}
	
	/**
	 * Setup realtime plot curves
	 */
	private void initDataCurves() {
		// When the CRT resource gave no gates, the dataset stays empty, and every later method
		// that uses chartGates returns early on null.
		if (chartGates == null) {
			return;
		}
		TimeSeries series;
		
		Iterator<ChartTemplateGate> iter = chartGates.iterator();
		while (iter.hasNext()) {
			ChartTemplateGate curGate = iter.next();
			// Series are named by the gate's unique id and added in chartGates order, so series
			// index k and gate index k refer to the same curve.
			series = new TimeSeries(curGate.getChartGate().getUniqueId());
			dataset.addSeries(series);
			AppClientCore.getInstance().getLogger().debug(curGate.getChartGate().getUniqueId());
		}
	}
	
	/**
	 * Setup Y-range for realtime plot
	 */
	private void setMaximumYRange() {
		// Axis 0 is the first gate's left axis when gates exist; otherwise it is the default axis
		// created by ChartFactory.
		yPlotMax = chart.getXYPlot().getRangeAxis().getUpperBound();
		yPlotMin = chart.getXYPlot().getRangeAxis().getLowerBound();
	}
	
	/**
	 * Calculate gate reduced value in order to correctly put it into the
	 * realtime plot.
	 * 
	 * @param realGate gate original value
	 * @param yMax gate upper bound
	 * @param yMin gate lower bound
	 * @return corrected reduced value
	 */
	private double calculateReducedValue(double realGate, double yMax, double yMin) {
		// Maps the gate range yMin..yMax linearly onto yPlotMin..yPlotMax. Example: plot range
		// 0..10, gate range 0..200, value 50 gives 10/200*50 + 0 = 2.5. When yMax equals yMin, the
		// double division yields infinity or NaN.
		return (yPlotMax - yPlotMin) / (yMax - yMin) * (realGate - yMin) + yPlotMin;
	}
	
	/**
	 * Get curve gates
	 * @return curve gates as ArrayList
	 */
	public ArrayList<ChartTemplateGate> getChartGates() {
		return chartGates;
	}
	
	/**
	 * Populate realtime plot curve configuration array from CRT file
	 * @param fileName crt file name
	 * @return curve configuration array
	 */
	private ArrayList<ChartTemplateGate> getCrtTemplateGates(String fileName) {
		
		// Return array
		ArrayList<ChartTemplateGate> retGates = new ArrayList<ChartTemplateGate>();

		// Support variables
		double valMin = 0.0, valMax = 0.0;
		// Kept across lines only as a scratch value; each parsed line sets it again before use.
		Color lineColor = null;
		
		if (fileName != null) {
			String currentLine = null;
			String[] splitLine = null;
			TemplateGate tg = null;
			
			// Looked up on the classpath as the lower-cased name plus ".crt"; a missing resource
			// becomes a FileNotFoundException, which is printed, and an empty result follows.
			InputStream ins = this.getClass().getClassLoader().getResourceAsStream(fileName.toLowerCase(Locale.getDefault()) + ".crt");
			BufferedReader in;
			try {
				if (ins == null) {
					throw new FileNotFoundException(fileName + ".crt");
				}
				in = new BufferedReader(new InputStreamReader(ins));
				
				// Parse CRT file
				while ((currentLine = in.readLine()) != null) {
					
					// Only the second space-separated token is used. Its comma fields are: 0 and 1
					// the gate id, 2 the type code, 3 the colour, 4 the minimum, 5 the maximum.
					splitLine = currentLine.split(" ");
					splitLine = splitLine[1].split(",");
					
					// A type code other than 0, 1 or 2 leaves tg as it was after the previous
					// line, which is null on the first line.
					switch (Integer.parseInt(splitLine[2])) {
					case 0: // numeric gate
						tg = TemplateGateFactory.createGate(splitLine[0] + "," + splitLine[1], "NUM");
						break;
					case 1: // digit gate
						tg = TemplateGateFactory.createGate(splitLine[0] + "," + splitLine[1], "DIG");
						break;
					case 2: // composite gate
						tg = TemplateGateFactory.createGate(splitLine[0] + "," + splitLine[1], "CMP");
						break;
					}
					
					valMin = Double.parseDouble(splitLine[4]);
					valMax = Double.parseDouble(splitLine[5]);
					lineColor = getRGBColorFromCrt(Integer.parseInt(splitLine[3]));
					
					retGates.add(new ChartTemplateGate(tg, valMin, valMax, lineColor));
					// One buffer is added per gate so that the index alignment with chartGates
					// holds.
					buffers.add(new ChartHistoryBuffers());
				}
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Remove empty array
		if (retGates.size() == 0) {
			// A null list, not an empty one, is the "no gates" signal that the other methods
			// check.
			retGates = null;
		}
		
		return retGates;
	}
	
	/**
	 * Actually create the plot object
	 * @param xRange time span in milliseconds (not used)
	 */
	private void createJFreeChart(double xRange, ChartComponent tc) {
		
		// JFreeChart object
		chart = ChartFactory.createTimeSeriesChart(null, null, null, dataset, false, true, false);
		// The chart background is also copied onto the buttons and panels built later, so they
		// blend with the chart.
		chart.setBackgroundPaint(tc.getPanelBackgroundColor());
		if (!tc.isRightYAxisEnabled()) {
			chart.setPadding(new RectangleInsets(10, 0, 0, 20));
		}
		else {
			chart.setPadding(new RectangleInsets(10, 0, 0, 20));
		}
		chart.getPlot().setBackgroundPaint(tc.getPlotBackgroundColor());
		
		XYPlot plot = chart.getXYPlot();
		
		// X axis
		plot.setDomainGridlinePaint(tc.getGridColor());
		plot.setDomainGridlineStroke(new BasicStroke(1));
		
		// Y axis
		plot.setRangeGridlinePaint(tc.getGridColor());
		plot.setRangeGridlineStroke(new BasicStroke(1));
		
		plot.setDomainGridlinesVisible(tc.isGridEnabled());
		plot.setRangeGridlinesVisible(tc.isGridEnabled());
		
		// Left and right axis collection
		createAxisCollection(tc.getYAxisDivision());

		// Set all left Y-axis
        int i;
		// The loop replaces range axis 0 created by ChartFactory with the first gate's left axis,
		// then adds one axis per further gate. All are hidden until one is picked below.
		for (i = 0; i < leftAxisCollection.size(); i++) {
			plot.setRangeAxis(i, leftAxisCollection.get(i));
			plot.setRangeAxisLocation(i, AxisLocation.BOTTOM_OR_LEFT);
		}
		
		// Set all right Y-axis
		if (tc.isRightYAxisEnabled()) {
			// Right axes follow the left ones on the plot, so right axis i sits at index
			// leftAxisCollection.size() + i; both lists have one entry per gate.
			for (i = 0; i < leftAxisCollection.size(); i++) {
				plot.setRangeAxis(leftAxisCollection.size() + i, rightAxisCollection.get(i));
				plot.setRangeAxisLocation(leftAxisCollection.size() + i, AxisLocation.TOP_OR_RIGHT);
			}
		}
		
		// Present first left and right axis (only one axis is shown at time)
		if (tc.isRightYAxisEnabled()) {
			// With more than one gate, the left side starts on axis 1 while the right side starts
			// on axis 0.
			if (leftAxisCollection.size() > 1) {
				leftCurrentShownAxis = 1;
				rightCurrentShownAxis = 0;
			}
			else {
				leftCurrentShownAxis = 0;
				rightCurrentShownAxis = 0;
			}
			
			// The constructor reads this flag after this method returns, to decide whether to
			// build the right scale buttons.
			rightAxisShown = true;
			plot.getRangeAxis(leftCurrentShownAxis).setVisible(true);
			plot.getRangeAxis(leftAxisCollection.size() + rightCurrentShownAxis).setVisible(true);
			plot.setRangeAxisLocation(leftAxisCollection.size() + rightCurrentShownAxis, AxisLocation.TOP_OR_RIGHT);
		}
		else {
			leftCurrentShownAxis = 0;
			if (leftAxisCollection.size() > 1) {
				leftCurrentShownAxis = 1;
			}
			rightAxisShown = false;
			plot.getRangeAxis(leftCurrentShownAxis).setVisible(true);
		}
		
		// X-axis first time
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setTickLabelFont(labelFont);
		axis.setTickLabelPaint(tc.getTimeTicColor());
		axis.setAutoRange(false);
		// Autorange is off, so the window is fixed until code sets a new range.
		axis.setRange(originalStartCalendar.getTime(), originalEndCalendar.getTime());
		
		// X-axis second time
		DateAxis axis1 = new DateAxis();
		plot.setDomainAxis(1, axis1);
		axis1.setTickLabelFont(labelFont);
		axis1.setTickLabelPaint(tc.getDateTicColor());
		axis1.setAutoRange(false);
		axis1.setRange(originalStartCalendar.getTime(), originalEndCalendar.getTime());
		
		plot.setDomainAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
		
		plot.getDomainAxis(0).setVisible(true);
		// The date row is hidden when the template shows time only.
		plot.getDomainAxis(1).setVisible(!tc.isShowOnlyTime());
		
		// Without its line and tick marks, axis 1 appears as a plain label row under the time
		// axis.
		plot.getDomainAxis(1).setAxisLineVisible(false);
		plot.getDomainAxis(1).setTickMarksVisible(false);
	}
	
	/**
	 * Set realtime plot line colors as in crt file provided
	 * @param tc
	 */
	private void setSeriesColors(ChartComponent tc) {
		if (chartGates == null) {
			return;
		}
		// Renderer series index i matches dataset series i, because both follow chartGates order.
		int i = 0;
		Iterator<ChartTemplateGate> iter = chartGates.iterator();
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		
		while (iter.hasNext()) {
			ChartTemplateGate curGate = iter.next();
			renderer.setSeriesPaint(i, curGate.getLineColor());
			renderer.setSeriesStroke(i, new BasicStroke(tc.getLineWidth()));
			renderer.setSeriesOutlineStroke(i, new BasicStroke(tc.getLineWidth()));
			i++;
		}
	}
	
	/**
	 * Set new value for all curves
	 * @param templateGates gate array containing new values
	 */
    public void update(ArrayList<TemplateGate> templateGates) {
    	// Each chart gate is matched by unique id against the incoming list; only the first match
    	// is used, and gates with no match add nothing.
    	String name = null;
    	int k = 0;
    	TemplateGate tg = null;
    	ChartTemplateGate ctg = null;
    	
    	if (chartGates == null) {
			return;
		}
    	
    	// k counts chart gates, not matches, so it stays equal to the series index of the gate
    	// being handled.
    	Iterator<ChartTemplateGate> i = chartGates.iterator();
    	while (i.hasNext()) {
    		ctg = i.next();
    		name = ctg.getChartGate().getUniqueId();
    		for (int j = 0; j < templateGates.size(); j++) {
    			tg = templateGates.get(j);
    			if (!tg.getUniqueId().equals(name)) {
    				continue;
    			}

    			double redValue = 0;
    			
    			// For each gate type calculate its reduced value
    			if (tg instanceof NumericGate) {
    				redValue = calculateReducedValue(((NumericGate)tg).getValue(), ctg.getYMax(), ctg.getYMin());
    			}
    			else if (tg instanceof DigitGate) {
    				// Boolean gates become 1 or 0 before scaling. For example, a gate range of
    				// 0..1 puts true at yPlotMax and false at yPlotMin.
    				double gateValue = ((DigitGate)tg).getValue() ? 1 : 0;
    				redValue = calculateReducedValue(gateValue, ctg.getYMax(), ctg.getYMin());
    			}
    			else if (tg instanceof EventGate) {
    				double gateValue = ((EventGate)tg).getValue() ? 1 : 0;
    				redValue = calculateReducedValue(gateValue, ctg.getYMax(), ctg.getYMin());
    			}
    			else if (tg instanceof CompositeGate) {
    				redValue = calculateReducedValue(((CompositeGate)tg).getValue(), ctg.getYMax(), ctg.getYMin());
    			}
    			
    			AppClientCore.getInstance().getLogger().debug("Reduced value for " + tg.getUniqueId() + ": " + redValue);
    			
    			// Append calculated reduced value to its curve
    			if (AppClientCore.getInstance().isFirstReadDone()) {
	    			// new Second() stamps the value at the current whole second, so two readings
	    			// within the same second leave only the later one. Exceptions are swallowed so
	    			// one series cannot stop the loop.
	    			try {
	    				dataset.getSeries(k).addOrUpdate(new Second(), redValue);
	    			} catch(Exception e) {}
    			}
    			
    			break;
    		}
    		// Runs whether or not a match was found, keeping k aligned with the series.
    		k++;
    	}
    	
    	// Scrolling happens only in online mode and only while not zoomed; the tick units are
    	// recomputed on every online update.
    	if (onlineMode) {
    		if (!zoomed) {
    			Calendar curTime = new GregorianCalendar();

    			// When the clock leaves the window, the window first moves by one division.
    			// Example: a 600 s range with 6 divisions steps 100 s.
    			if (curTime.getTimeInMillis() < currentStartCalendar.getTimeInMillis() || curTime.getTimeInMillis() > currentEndCalendar.getTimeInMillis()) {
    				currentStartCalendar.add(Calendar.SECOND, originalTimeRange / domainAxisDivisionCount);
    				currentEndCalendar.add(Calendar.SECOND, originalTimeRange / domainAxisDivisionCount);
    				
    				// If one step is not enough, for example after a long gap or after history
    				// navigation, the window is re-anchored to start at now (whole seconds) and
    				// run for originalTimeRange seconds.
    				if (curTime.getTimeInMillis() < currentStartCalendar.getTimeInMillis() || curTime.getTimeInMillis() > currentEndCalendar.getTimeInMillis()) {
        				now = new GregorianCalendar();
        				currentStartCalendar = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        				currentEndCalendar = (GregorianCalendar) currentStartCalendar.clone();
        				currentEndCalendar.add(Calendar.SECOND, originalTimeRange);
        			}
    				
	    			// Both domain axes get the same range so the date row stays aligned with the
	    			// time row.
	    			for (int c = 0; c < 2; c++) {
	    				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(c)).setAutoRange(false);
	    				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(c)).setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
	    			}
    			}
    			
    		}
    		setDomainAxisDivisions();
    	}
    }
	
	
	
	/**
	 * Build button pane (shown bottom for time range)
	 * 
	 * @param dim Container size 
	 * @return generated button pane
	 */
	private JPanel createButtonPane(Dimension dim, ChartComponent tc) {
		
		// Container
		JPanel pane = new JPanel();
		// Buttons are added left to right: fast rewind, rewind, online, reset zoom, time axis,
		// forward, fast forward. Each one appears only if its template flag allows it, except the
		// time axis button, which is always added.
		pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// Buttons
		timeAxesBtn = new JButton("Time axis");
		
		// Set buttons btn background as chart background
		pane.setBackground((Color) chart.getBackgroundPaint());
		// Size, preferred, minimum and maximum are all set so the box layout keeps the bar at
		// exactly 33 px tall and as wide as the container.
		pane.setSize(new Dimension(dim.width, 33));
		pane.setPreferredSize(new Dimension(dim.width, 33));
		pane.setMinimumSize(new Dimension(dim.width, 33));
		pane.setMaximumSize(new Dimension(dim.width, 33));
		Insets insets = new Insets(0, 0, 0, 0);

		if (tc.isTimeButtonsEnabled()) {
			// Fast Rewind button
			Icon fRevIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("LeftLeft.png"));
			fRevBtn = new JButton(fRevIcon);

			fRevBtn.setActionCommand("FRewind");
			fRevBtn.addActionListener(this);
			fRevBtn.setFont(labelFont);
			fRevBtn.setOpaque(true);
			fRevBtn.setBackground((Color) chart.getBackgroundPaint());
			fRevBtn.setPreferredSize(new Dimension(25, 20));
			fRevBtn.setMargin(insets);
			fRevBtn.setEnabled(true);
			pane.add(fRevBtn);
			
			// Rewind button
			Icon revIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("Left.png"));
			revBtn = new JButton(revIcon);

			revBtn.setActionCommand("Rewind");
			revBtn.addActionListener(this);
			revBtn.setFont(labelFont);
			revBtn.setOpaque(true);
			revBtn.setBackground((Color) chart.getBackgroundPaint());
			revBtn.setPreferredSize(new Dimension(25, 20));
			revBtn.setMargin(insets);
			revBtn.setEnabled(true);
			pane.add(revBtn);
		}
		
		if (tc.isOnlineButtonEnabled()) {
		
			// Online button
			onlineBtn.setActionCommand("online_mode");
			onlineBtn.addActionListener(this);
			onlineBtn.setOpaque(true);
			onlineBtn.setBackground((Color) chart.getBackgroundPaint());
			onlineBtn.setPreferredSize(new Dimension(70, 20));
			onlineBtn.setMargin(insets);
			// Starts disabled because the chart starts online. Time navigation, a history load and
			// a zoom drag enable it; online_mode disables it again.
			onlineBtn.setEnabled(false);
	
			pane.add(onlineBtn);
		}
			
		if (zoomEnabled) {
			// Reset zoom button
			resetZoomBtn.setActionCommand("reset_zoom");
			resetZoomBtn.addActionListener(this);
			resetZoomBtn.setOpaque(true);
			resetZoomBtn.setBackground((Color) chart.getBackgroundPaint());
			resetZoomBtn.setPreferredSize(new Dimension(70, 20));
			resetZoomBtn.setMargin(insets);
			// Starts disabled; a rightward zoom drag enables it, and reset zoom, online mode or a
			// non-zoom release disables it again.
			resetZoomBtn.setEnabled(false);
	
			pane.add(resetZoomBtn);
		}
		
		// Time button
		timeAxesBtn.setActionCommand("history");
		timeAxesBtn.addActionListener(this);
		timeAxesBtn.setOpaque(true);
		timeAxesBtn.setBackground((Color) chart.getBackgroundPaint());
		timeAxesBtn.setPreferredSize(new Dimension(70, 20));
		timeAxesBtn.setMargin(insets);
		pane.add(timeAxesBtn);
		
		if (tc.isTimeButtonsEnabled()) {
		
			// Forward button
			Icon forwIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("Right.png"));
			forwBtn = new JButton(forwIcon);

			forwBtn.setActionCommand("Forward");
			forwBtn.addActionListener(this);
			forwBtn.setFont(labelFont);
			forwBtn.setOpaque(true);
			forwBtn.setBackground((Color) chart.getBackgroundPaint());
			forwBtn.setPreferredSize(new Dimension(25, 20));
			forwBtn.setMargin(insets);
			forwBtn.setEnabled(true);
			pane.add(forwBtn);
			
			// Fast forward button
			Icon fForwIcon = new ImageIcon(SielcoWebClientJFreeChart.class.getResource("RightRight.png"));
			fForwBtn = new JButton(fForwIcon);
			
			fForwBtn.setActionCommand("FForward");
			fForwBtn.addActionListener(this);
			fForwBtn.setFont(labelFont);
			fForwBtn.setOpaque(true);
			fForwBtn.setBackground((Color) chart.getBackgroundPaint());
			fForwBtn.setPreferredSize(new Dimension(25, 20));
			fForwBtn.setMargin(insets);
			fForwBtn.setEnabled(true);
			pane.add(fForwBtn);
				
		}
		
		return pane; 
	}
	
	/**
	 * Creates Y-axis collection for all curves
	 * @param axisDivision y divisions 
	 */
	private void createAxisCollection(int axisDivision) {
		
		// Stored so setDataYAxisDivisions can use the same division count later.
		yAxisDivision = axisDivision;
		
		// Lists are created before the null check, so loops over them find empty lists rather than
		// null when no gates were read.
		leftAxisCollection = new ArrayList<NumberAxis>();
		rightAxisCollection = new ArrayList<NumberAxis>();

		if (chartGates == null) {
			return;
		}
		
		Iterator<ChartTemplateGate> iterator = chartGates.iterator();
		while (iterator.hasNext()) {
			ChartTemplateGate ctg = iterator.next();

			// Pass 1 builds the left axis and pass 2 the right one; both copy the same range,
			// colour and tick step.
			for (int i = 1; i <= 2; i++) {
				NumberAxis yAxis = new NumberAxis();
				yAxis.setRange(ctg.getYMin(), ctg.getYMax());
				
				if (yAxisLabelShown) {
					yAxis.setLabel(ctg.getChartGate().getUniqueId());
					yAxis.setLabelPaint(ctg.getLineColor());
				}
				else {
					yAxis.setLabel(null);
				}
				yAxis.setTickMarkOutsideLength(3);
				yAxis.setTickLabelPaint(ctg.getLineColor());
				// Tick step is the gate range divided by the division count. Example: 0..100 with
				// 5 divisions gives ticks every 20.
				yAxis.setTickUnit(new NumberTickUnit((ctg.getYMax() - ctg.getYMin()) / axisDivision));
				yAxis.setVisible(false);

				if (i == 1) {
					leftAxisCollection.add(yAxis);
				} else {
					rightAxisCollection.add(yAxis);
				}
			}
		}
	}
	
	/**
	 * Set chart time axis division steps
	 */
	private void setDomainAxisDivisions() {
		
	 try
	 {
		 // Reads the range currently on axis 0, which may be zoomed, so ticks follow whatever the
		 // user sees.
		 Date min = ((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis()).getMinimumDate();
		 Date max = ((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis()).getMaximumDate();
		 
		 long timeSpan = max.getTime()-min.getTime();
		 // A span under one second is widened to 6 s from its start, so the tick step below cannot
		 // become 0 ms.
		 if (timeSpan < 1000) {
			 max = new Date(min.getTime() + 6000);
			 ((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis()).setMaximumDate(max);
			 timeSpan = 6000;
		 }
		 
		 // Example: a 600000 ms span over 6 divisions gives a tick every 100000 ms.
		 int divStepPeriod = (int) (timeSpan / domainAxisDivisionCount);
		 
		 // Both rows use the same millisecond step; only the label format differs, time on axis 0
		 // and date on axis 1.
		 DateTickUnit dtu = new DateTickUnit(DateTickUnitType.MILLISECOND, divStepPeriod, new SimpleDateFormat("HH:mm:ss"));
		 DateTickUnit dtu1 = new DateTickUnit(DateTickUnitType.MILLISECOND, divStepPeriod, new SimpleDateFormat("dd/MM/yy"));
		 
		 ((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis()).setTickUnit(dtu);
		 ((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(1)).setTickUnit(dtu1);
	 }
	 catch (Exception e) {
		 e.printStackTrace();
	 }
	}
	
	/**
	 * Set chart Y axis division steps
	 */
	private void setDataYAxisDivisions() {

		// The tick step comes from each axis's current bounds, not the gate range. Example: zoomed
		// to 20..40 with 5 divisions gives a step of 4.
		Iterator<NumberAxis> i = leftAxisCollection.iterator();
		while (i.hasNext()) {
			NumberAxis yAxis = i.next();
			yAxis.setTickUnit(new NumberTickUnit((yAxis.getUpperBound() - yAxis.getLowerBound()) / yAxisDivision));
		}
		
		Iterator<NumberAxis> y = rightAxisCollection.iterator();
		while (y.hasNext()) {
			NumberAxis yAxis = y.next();
			yAxis.setTickUnit(new NumberTickUnit((yAxis.getUpperBound() - yAxis.getLowerBound()) / yAxisDivision));
		}
	}
	
	/**
	 * Convert color info from .crt CrtTemplate to RGB tuple
	 * @param crtValue color ID is crt file
	 * @return Color instance of the given color ID
	 */
	private static Color getRGBColorFromCrt(int crtValue) {
		int red = 0, green = 0, blue = 0;

		// Blue is taken from the highest byte, then green, then red from the lowest byte. Example:
		// 10*65536 + 20*256 + 30 = 660510 gives red 30, green 20, blue 10.
		blue = crtValue / 65536;
		green = (crtValue - 65536 * blue) / 256;
		red = crtValue - 65536 * blue - 256 * green;
		
		AppClientCore.getInstance().getLogger().debug("RGB: " + red + ", " + green + ", " + blue);

		return new Color(red, green, blue);
	}
	
	/**
	 * Return actual chart panel
	 * @return realtime plot
	 */
	public JPanel getChartPanel() {
		return mainPanel;
	}
	
	/*
	 * Action listener implementation 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Without gates every button command is ignored.
		if (chartGates == null) {
			return;
		}
		// online_mode re-anchors the window at the current second for originalTimeRange seconds,
		// restores each axis to its gate range, and clears the history and zoom flags.
		if ("online_mode".equals(e.getActionCommand())) {
			now = new GregorianCalendar();
			currentStartCalendar = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
			currentEndCalendar = (GregorianCalendar) currentStartCalendar.clone();
			
			currentEndCalendar.add(Calendar.SECOND, originalTimeRange);
			
			for (int i = 0; i < 2; i++) {
				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(i)).setAutoRange(false);
				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(i)).setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
			}			

			// Left axis i belongs to gate i, so its range is restored from chartGates.get(i).
			for (int i = 0; i < leftAxisCollection.size(); i++) {
				((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(i).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
			}
			if (rightAxisShown) {
				// Right axis i also belongs to gate i; only its plot index is offset by the left
				// count.
				for (int i = 0; i < rightAxisCollection.size(); i++) {
					int index = leftAxisCollection.size() + i;
					((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(index).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
				}
			}

			setDomainAxisDivisions();
			setDataYAxisDivisions();
			
			resetZoomBtn.setEnabled(false);
			onlineBtn.setEnabled(false);
			isHistoryData = false;
			onlineMode = true;
			zoomed = false;
			return;
		}
		// reset_zoom restores the window matching isHistoryData, restores the gate Y ranges,
		// redraws the buffered history over that window and recomputes the ticks.
		if ("reset_zoom".equals(e.getActionCommand())) {
			XYPlot plot = chart.getXYPlot();
			for (int i = 0; i < 2; i++) {
				DateAxis axis = (DateAxis) plot.getDomainAxis(i);
				axis.setAutoRange(false);
				// In online mode this goes back to the window update() scrolls along.
				if (!isHistoryData) {
					axis.setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
				}
				else {
					axis.setRange(historyStartCalendar.getTime(), historyEndCalendar.getTime());
				}
			}
			for (int i = 0; i < leftAxisCollection.size(); i++) {
				((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(i).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
			}
			if (rightAxisShown) {
				for (int i = 0; i < rightAxisCollection.size(); i++) {
					int index = leftAxisCollection.size() + i;
					((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(index).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
				}
			}
			
			showDataInCurrentTimeRange();
			
			setDomainAxisDivisions();
			setDataYAxisDivisions();
			((ChartPanel)chartAreaPanel).updateUI();
			
			resetZoomBtn.setEnabled(false);
			zoomed = false;
			return;
		}
		if ("left_prev".equals(e.getActionCommand())) {
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftCurrentShownAxis).setVisible(false);
			// Cycles with wraparound. Example with three gates: prev from axis 0 goes to axis 2,
			// and next from axis 2 goes back to 0.
			if (--leftCurrentShownAxis < 0) {
				leftCurrentShownAxis = (leftAxisCollection.size() - 1);
			}
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftCurrentShownAxis).setVisible(true);
			return;
		}
		if ("left_next".equals(e.getActionCommand())) {
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftCurrentShownAxis).setVisible(false);
			if (++leftCurrentShownAxis >= leftAxisCollection.size()) {
				leftCurrentShownAxis = 0;
			}
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftCurrentShownAxis).setVisible(true);
			return;
		}
		// The right commands also check rightAxisShown, so they do nothing when no right axes were
		// placed.
		if ("right_prev".equals(e.getActionCommand()) && rightAxisShown) {
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftAxisCollection.size() + rightCurrentShownAxis).setVisible(false);
			if (--rightCurrentShownAxis < 0) {
				rightCurrentShownAxis = (rightAxisCollection.size() - 1);
			}
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftAxisCollection.size() + rightCurrentShownAxis).setVisible(true);
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().setRangeAxisLocation(leftAxisCollection.size() + rightCurrentShownAxis, AxisLocation.TOP_OR_RIGHT);
			return;
		}
		if ("right_next".equals(e.getActionCommand()) && rightAxisShown) {
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftAxisCollection.size() + rightCurrentShownAxis).setVisible(false);
			if (++rightCurrentShownAxis >= rightAxisCollection.size()) {
				rightCurrentShownAxis = 0;
			}
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(leftAxisCollection.size() + rightCurrentShownAxis).setVisible(true);
			((ChartPanel)chartAreaPanel).getChart().getXYPlot().setRangeAxisLocation(leftAxisCollection.size() + rightCurrentShownAxis, AxisLocation.TOP_OR_RIGHT);
			return;
		}
		if ("history".equals(e.getActionCommand())) {
			showHistoryDialog();
			return;
		}
		// The fast buttons move a whole window; the plain ones move one division. Example: a 3600
		// s window with 6 divisions moves 600 s for Rewind or Forward and 3600 s for the fast
		// ones.
		if ("FRewind".equals(e.getActionCommand()) || "Rewind".equals(e.getActionCommand()) || "Forward".equals(e.getActionCommand()) || "FForward".equals(e.getActionCommand())) {
			
			if ("FRewind".equals(e.getActionCommand())) {
				currentStartCalendar.add(Calendar.SECOND, -originalTimeRange);
				currentEndCalendar.add(Calendar.SECOND, -originalTimeRange);
			}
			else if ("Rewind".equals(e.getActionCommand())) {
				currentStartCalendar.add(Calendar.SECOND, -(originalTimeRange / domainAxisDivisionCount));
				currentEndCalendar.add(Calendar.SECOND, -(originalTimeRange / domainAxisDivisionCount));
			}
			else if ("Forward".equals(e.getActionCommand())) {
				currentStartCalendar.add(Calendar.SECOND, originalTimeRange / domainAxisDivisionCount);
				currentEndCalendar.add(Calendar.SECOND, originalTimeRange / domainAxisDivisionCount);
			}
			else if ("FForward".equals(e.getActionCommand())) {
				currentEndCalendar.add(Calendar.SECOND, originalTimeRange);
				currentStartCalendar.add(Calendar.SECOND, originalTimeRange);
			}
			
			for (int i = 0; i < 2; i++) {
				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(i)).setAutoRange(false);
				((DateAxis)((ChartPanel)chartAreaPanel).getChart().getXYPlot().getDomainAxis(i)).setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
			}			

			setDomainAxisDivisions();
			
			// Moving in time leaves live mode, so the online button becomes available to return.
			onlineBtn.setEnabled(true);
			
			isHistoryData = true;
			
			onlineMode = false;
			
			// Receives the member calendars themselves; the download clones them back into the
			// same fields and recomputes originalTimeRange from their distance.
			downloadHistoricalDataFromServer(currentStartCalendar, currentEndCalendar);
			
			return;
			
		}
		System.out.println("JFreeChart action not supported");
	}
	
	/**
	 * Show history data dialog
	 */
	private void showHistoryDialog() {
		
		// The dialog starts from the current window; the last argument is the window length in
		// whole seconds.
		ChartHistoryDialog dlg = new ChartHistoryDialog(null, true,
				currentStartCalendar,
				currentEndCalendar,
				(currentEndCalendar.getTimeInMillis() - currentStartCalendar.getTimeInMillis()) / 1000);
		
		// Proceed only if user hand over correct arguments
		if (!dlg.isLoadDataRequested()) {
			// When the user does not confirm a load, buffers and window stay as they are.
			return;
		}
		
		// Reset saved data
		Iterator<ChartHistoryBuffers> iBuffer = buffers.iterator();
		// Buffers are emptied before every new range, so only points from this download are shown.
		while (iBuffer.hasNext()) {
			iBuffer.next().getBuffer().clear();
		}
		
		// Reset date of already loaded range
		alreadyLoadedStartCalendar.setTimeInMillis(dlg.getRangeStart().getTimeInMillis());
		// Both bounds are set to the range start, recording an empty loaded span.
		alreadyLoadedEndCalendar.setTimeInMillis(dlg.getRangeStart().getTimeInMillis());
		
		// Loads and shows data
		downloadHistoricalDataFromServer(dlg.getRangeStart(), dlg.getRangeEnd());
	}
	
	/**
	 * Actually get historical data from server
	 * @param start
	 * @param end
	 */
	private void downloadHistoricalDataFromServer(Calendar start, Calendar end) {
		
		// Offline is set first, so update() stops scrolling during the download.
		onlineMode = false;
		
		// Time ranges
		currentStartCalendar = (GregorianCalendar) start.clone();
		currentEndCalendar = (GregorianCalendar) end.clone();
		
		// Milliseconds divided by 1000 and cast to int, so a partial second is dropped. Example: a
		// 90.5 s range becomes 90.
		long seconds = (end.getTimeInMillis() - start.getTimeInMillis()) / 1000;
		
		originalTimeRange = (int) seconds;
		
		int startDay, startMonth, startYear;
		startDay = start.get(Calendar.DATE);
		startMonth = start.get(Calendar.MONTH);
		startYear = start.get(Calendar.YEAR);
		
		// Scanning starts at midnight of the start day and compares only day, month and year with
		// end.
		GregorianCalendar scanDate = new GregorianCalendar(startYear, startMonth, startDay, 0, 0, 0);
		int lenght = 1;
		// Counts calendar days covered, inclusive. Example: 30 Jan 22:00 to 1 Feb 02:00 scans 30,
		// 31 and 1, giving 3. The count assumes end falls on or after the start's day.
		while (scanDate.get(Calendar.DATE) != end.get(Calendar.DATE) ||
				scanDate.get(Calendar.MONTH) != end.get(Calendar.MONTH) ||
				scanDate.get(Calendar.YEAR) != end.get(Calendar.YEAR)) {
			scanDate.add(Calendar.DATE, 1);
			lenght++;
		}
		
		// Saved so reset zoom and mouse release can return to this range while isHistoryData is
		// set.
		historyStartCalendar = (GregorianCalendar) currentStartCalendar.clone();
		historyEndCalendar = (GregorianCalendar) currentEndCalendar.clone();
				
		onlineBtn.setEnabled(true);
		
		isHistoryData = true;
		
		XYPlot plot = chart.getXYPlot();
		for (int i = 0; i < 2; i++) {
			DateAxis axis = (DateAxis) plot.getDomainAxis(i);
			axis.setAutoRange(false);
			axis.setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
		}
		
		setDomainAxisDivisions();
		((ChartPanel)chartAreaPanel).updateUI();

		// The dialog gets the gates, start day, month, year, the day count and this chart.
		new ProgressDialog(null, "Downloading data...", true, chartGates, startDay, startMonth, startYear, lenght, this);
		
		// Draws whatever the buffers hold for the new window.
		showDataInCurrentTimeRange();
		
	}
	
	/**
	 * Put received historical value into the right curve buffer
	 * @param gateName curve name
	 * @param date value date and time
	 * @param value actual value
	 * @param isNull Winlog internal null flag
	 */
	public void updateHistorycalValue(String gateName, Calendar date, double value, boolean isNull) {

		// k tracks the gate index so the matching buffer is found; a name that matches no gate is
		// dropped.
		int k = 0;
    	ChartTemplateGate ctg = null;
    	String name = null;
    	
    	if (chartGates == null) {
			return;
		}
    	
    	Iterator<ChartTemplateGate> i = chartGates.iterator();
    	while (i.hasNext()) {
    		ctg = i.next();
    		name = ctg.getChartGate().getUniqueId();
			if (gateName.equals(name)) {
				// Only the first gate with this id receives the point.
				buffers.get(k).insert(date, value, isNull);
				break;
			}
			k++;
		}
	}
	
	/**
	 * Shows previously saved historical data in the current time range
	 */
	protected void showDataInCurrentTimeRange() {
		
		// Holds the latest scaled value; it is only an intermediate before each addOrUpdate.
		double lastValue = 0.0;
		
		// Used only to format the debug log lines.
		SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");
		
		if (chartGates == null) {
			return;
		}
		
		AppClientCore.getInstance().getLogger().debug("Start: " + df.format(currentStartCalendar.getTime()) + " End: " + df.format(currentEndCalendar.getTime()));
		
		// Buffer k, gate k and series k line up because parsing and initDataCurves fill them in
		// the same order.
		Iterator<ChartHistoryBuffers> iBuffer = buffers.iterator();
		int k = 0;
		while (iBuffer.hasNext()) {
			ChartHistoryBuffers curBuffer = iBuffer.next();

			AppClientCore.getInstance().getLogger().debug("\n\n\nCurrent gate: " + chartGates.get(k).getChartGate().getNameAndId());
			
			// The first value has no predecessor, so it can only be drawn when it lies inside the
			// window.
			boolean firstValue = true;
			if (curBuffer.getBuffer().size() > 0) {
				ChartHistoryValue curValue = null, preValue = null;
				Iterator<ChartHistoryValue> iHistoryValue = curBuffer.getBuffer().iterator();
				while (iHistoryValue.hasNext()) {
					curValue = iHistoryValue.next();
					
					AppClientCore.getInstance().getLogger().debug("CurValue=" + curValue.value + "(" + curValue.isNull() + ") at " + df.format(curValue.dateTime.getTime()));
					// A value stamped exactly at 00:00 always has its null flag cleared, so it is
					// drawn as a number.
					if (curValue.dateTime.get(Calendar.HOUR_OF_DAY) == 0 && curValue.dateTime.get(Calendar.MINUTE) == 0) {
						curValue.setNull(false);
					}
					
					// Position relative to the current range: -1 before, 0 inside, 1 after
					int prePosition = !firstValue ? preValue.PositionCalendars(currentStartCalendar, currentEndCalendar) : -100;
					int curPosition = curValue.PositionCalendars(currentStartCalendar, currentEndCalendar);
					
					// On entering the window from a point before it, that earlier point is also
					// drawn, so the line reaches the left edge.
					if (curPosition == 0 &&
						prePosition == -1) {
						
						lastValue = calculateReducedValue(preValue.getValue(), chartGates.get(k).getYMax(), chartGates.get(k).getYMin());
						
						try {
			   				dataset.getSeries(k).addOrUpdate(new Second(preValue.getDateTime().getTime()), lastValue);
			   			} catch(Exception e) {}
					}
					
					// A value is drawn when it lies inside the window. It is also drawn when it is
					// the first point past the end, coming after a point inside or before the
					// window, so the line reaches the right edge.
					if (curPosition == 0 ||
						prePosition == 0 && curPosition == 1 ||
						prePosition == -1 && curPosition == 1) {
						
						if (!curValue.isNull()) {
							lastValue = calculateReducedValue(curValue.getValue(), chartGates.get(k).getYMax(), chartGates.get(k).getYMin());
							
				   			try {
				   				dataset.getSeries(k).addOrUpdate(new Second(curValue.getDateTime().getTime()), lastValue);
				   			} catch(Exception e) {
				   				AppClientCore.getInstance().getLogger().info("Error during graphics loading");
				   			}
						}
						else {
				   			try {
				   				// A null flag stores a null y value at that second instead of a
				   				// number.
				   				dataset.getSeries(k).addOrUpdate(new Second(curValue.getDateTime().getTime()), null);
				   			} catch(Exception e) {
				   				AppClientCore.getInstance().getLogger().info("Error during graphics loading");
				   			}
						}
		    			
					}
					
					preValue = curValue;
					firstValue = false;
				}
			}
			k++;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		// Saved on press so the release handler can tell which way the drag went.
		mousePointer = e.getLocationOnScreen();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		// A plain click, a leftward drag or a disabled zoom all land here. The fixed window and
		// gate ranges are put back, the same as with reset zoom.
		if (!zoomEnabled || !(mousePointer.getX() < e.getLocationOnScreen().getX())) {
			XYPlot plot = chart.getXYPlot();
			for (int i = 0; i < 2; i++) {
				DateAxis axis = (DateAxis) plot.getDomainAxis(i);
				axis.setAutoRange(false);
				if (!isHistoryData) {
					axis.setRange(currentStartCalendar.getTime(), currentEndCalendar.getTime());
				}
				else {
					axis.setRange(historyStartCalendar.getTime(), historyEndCalendar.getTime());
				}
			}
			for (int i = 0; i < leftAxisCollection.size(); i++) {
				((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(i).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
			}
			if (rightAxisShown) {
				for (int i = 0; i < rightAxisCollection.size(); i++) {
					int index = leftAxisCollection.size() + i;
					((ChartPanel)chartAreaPanel).getChart().getXYPlot().getRangeAxis(index).setRange(chartGates.get(i).getYMin(), chartGates.get(i).getYMax());
				}
			}
			
			showDataInCurrentTimeRange();
			
			setDomainAxisDivisions();
			setDataYAxisDivisions();
			((ChartPanel)chartAreaPanel).updateUI();
			
			resetZoomBtn.setEnabled(false);
			zoomed = false;
			return;
		}
		// A rightward drag means ChartPanel zoomed. Scrolling stops, ticks are recomputed for the
		// narrower ranges, and the reset and online buttons are enabled.
		zoomed = true;
		setDomainAxisDivisions();
		setDataYAxisDivisions();
		
		resetZoomBtn.setEnabled(true);
		onlineBtn.setEnabled(true);
	}
	
	/**
	 * Milliseconds of the already-loaded start, which showHistoryDialog sets to the requested
	 * range start.
	 */
	public long getAlreadyLoadedStartCalendarMs() {
		return alreadyLoadedStartCalendar.getTimeInMillis();
	}
	
	/**
	 * Fields go straight to Calendar.set, so Month follows Calendar's zero-based months.
	 */
	public void setAlreadyLoadedStartCalendar(int Year, int Month, int Day, int hh, int mm, int ss) {
		alreadyLoadedStartCalendar.set(Year, Month, Day, hh, mm, ss);
	}
	
	public long getAlreadyLoadedEndCalendarMs() {
		return alreadyLoadedEndCalendar.getTimeInMillis();
	}
	
	public void setAlreadyLoadedEndCalendar(int Year, int Month, int Day, int hh, int mm, int ss) {
		alreadyLoadedEndCalendar.set(Year, Month, Day, hh, mm, ss);
	}
	
	/**
	 * Accepts a message and does nothing with it.
	 */
	public void getMessage(MessageType message, JComponent sender) {
		
	}

	/**
	 * Returns the component passed to the constructor.
	 */
	public JComponent getParentJComponent() {
		return parent;
	}
}
