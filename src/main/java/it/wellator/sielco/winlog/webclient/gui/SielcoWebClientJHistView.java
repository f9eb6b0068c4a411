/*
 * Shows historical rows in a table inside a panel built from a HistViewComponent template, with
 * optional Config and Filter buttons above it. The first update() call builds a ProgressDialog
 * with the table and the stored date range. It then hides and sizes columns and applies the class
 * filters kept in the template. Config asks for a new date range and, on a load request, rebuilds
 * the table in the same three steps. Filter offers the distinct values of each visible Class
 * column and reapplies the filters chosen. The template is shared state: filter choices are
 * written back to it and read again on every rebuild.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.VectorTableModel;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.template.HistViewComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SielcoWebClientJHistView extends JComponent implements ActionListener{	
	private static final long serialVersionUID = -8206433897882248052L;
	protected JComponent parent;
	/**
	 * Template that supplies geometry, colours, font, column visibility, widths and titles, and
	 * holds the current class filter values; showFilterDialog writes them and classFilter reads
	 * them.
	 */
	private HistViewComponent tc;
	private JPanel mainPanel;
	private JPanel topPanel;
	private JPanel bottomPanel;
	private JScrollPane tableAreaPanel;
	/**
	 * Replaced by a new instance on every range reload, so methods read this field at the moment
	 * of use instead of keeping a reference.
	 */
	private JTable table;
	
	/**
	 * Both fields are set whenever the top bar is built, but only buttons the template shows get a
	 * listener and are added to the bar.
	 */
	private JButton cfgButton;
	private JButton filterButton;
	
	/**
	 * Range last passed to downloadHistoricalDataFromServer, kept as copies; both start as the
	 * construction time, so the first load covers that single day.
	 */
	private GregorianCalendar currentStartCalendar;
	private GregorianCalendar currentEndCalendar;
	
	/**
	 * Becomes true once update() has run, so every later update() call does nothing.
	 */
	boolean isFirstUpdate;
	
	public SielcoWebClientJHistView(HistViewComponent tc, JComponent parent) {
		super();
		this.tc = tc;
		this.parent = parent;
		isFirstUpdate = false;
		currentStartCalendar = new GregorianCalendar();
		currentEndCalendar = new GregorianCalendar();
		this.mainPanel = new JPanel();
		// The vertical box stacks children in the order they are added: top bar, table, bottom
		// strip; showHistoryDialog relies on this order when it adds the last two again.
		this.mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		this.mainPanel.setSize(new Dimension(this.tc.getWidth(), this.tc.getHeight()));
		this.mainPanel.setBackground(this.tc.getBkColor());
		if (!tc.getDescr().isEmpty()) {
			this.mainPanel.setToolTipText(tc.getDescr());
		}
		this.mainPanel.setLocation(new Point(this.tc.getLeft(), this.tc.getTop()));		
		
		mainPanel.setBorder(BorderFactory.createCompoundBorder());
		
		// The top and bottom bars exist only when at least one button is shown; showHistoryDialog
		// tests the same condition before removing bottomPanel.
		if (tc.isShowCfgButton() || tc.isShowFilterButton()) {		
			topPanel = createNorthPane(mainPanel.getSize(), this.tc);
			mainPanel.add(topPanel, BorderLayout.NORTH);
		}
		
		table = new JTable();
		// With autoresize off, the preferred widths set in tableApplyLayout are kept and wide
		// tables scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setFont(tc.getFont());
		
		tableAreaPanel = new JScrollPane(table);
		tableAreaPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		mainPanel.add(tableAreaPanel);
		
		if (tc.isShowCfgButton() || tc.isShowFilterButton()) {
			bottomPanel = createSouthPane(mainPanel.getSize(), this.tc);
			mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		}
	}
	
	/**
	 * This component itself is never given children; the caller must place the returned panel to
	 * show the view.
	 */
	public JPanel getChartPanel() {
		return this.mainPanel;
	}
	
	public void update() {
		if (!isFirstUpdate) {
			isFirstUpdate = true;
			downloadHistoricalDataFromServer(currentStartCalendar, currentEndCalendar);
			tableApplyLayout();
			classFilter(tc);
		}		
	}

	/**
	 * Works in two passes. The first walks the model columns, removes hidden ones from the view
	 * only, so their data stays in the model for filtering, and gives the visible ones the
	 * template width. The second relabels the remaining view columns, where index i counts only
	 * columns still shown. Relabelling comes after the lookups because getColumn finds a column by
	 * its identifier, which for a default column is its header value, first set to the model name.
	 */
	private void tableApplyLayout() {
		for (int i=0; i<table.getModel().getColumnCount(); i++) {
			String columnName = table.getModel().getColumnName(i);
			if (!tc.isVisibleColumn(columnName)) {
				table.removeColumn(table.getColumn(columnName));
			} else {
				table.getColumn(columnName).setPreferredWidth(tc.getColumnSize(columnName));	
			}
		}
		for (int i=0; i<table.getColumnCount(); i++)  {			
			table.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(tc.getColumnName(i));
		}
		table.getTableHeader().setFont(tc.getFont());
		table.getTableHeader().repaint();
	}

	/**
	 * Uses absolute layout with a fixed height of 45 pixels. Config sits at x 2 and Filter at x
	 * 92, each 80 by 25, so Filter keeps its place when Config is hidden. Filter is disabled when
	 * no Class1 to Class7 column is visible, since classFilter then has no column to filter.
	 */
	private JPanel createNorthPane(Dimension dim, HistViewComponent tc) {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		pane. setLayout(null);
		
		// Created before the checks so both fields are non-null even when a button is hidden; the
		// shown ones are replaced below by configured instances.
		cfgButton = new JButton("Config");
		filterButton = new JButton("Filter");
		
		pane.setBackground(tc.getBkColor());
		
		pane.setPreferredSize(new Dimension(dim.width, 45));
		pane.setMinimumSize(new Dimension(dim.width, 45));
		pane.setMaximumSize(new Dimension(dim.width, 45));
		
		if (tc.isShowCfgButton()) {	
			cfgButton = new JButton("Config");
			cfgButton.setActionCommand("Config");
			cfgButton.addActionListener(this);
			cfgButton.setOpaque(true);
			cfgButton.setBackground(tc.getBkColor());		
			cfgButton.setFont(tc.getFont());
	
			cfgButton.setBounds(2, 10, 80, 25);
			cfgButton.setEnabled(true);
	
			pane.add(cfgButton);
		}
		
		if (tc.isShowFilterButton()) {
			filterButton = new JButton("Filter");
			filterButton.setActionCommand("Filter");
			filterButton.addActionListener(this);
			filterButton.setOpaque(true);
			filterButton.setFont(tc.getFont());
			filterButton.setBackground(tc.getBkColor());
			
			filterButton.setBounds(92, 10, 80, 25);
			if (!(tc.isVisibleColumn("Class1") || 
				tc.isVisibleColumn("Class2") ||
				tc.isVisibleColumn("Class3") || 
				tc.isVisibleColumn("Class4") || 
				tc.isVisibleColumn("Class5") || 
				tc.isVisibleColumn("Class6") || 
				tc.isVisibleColumn("Class7"))) {
				filterButton.setEnabled(false);
			} else {				
				filterButton.setEnabled(true);
			}
			
			pane.add(filterButton);
		}
		return pane;
	}
	
	/**
	 * An empty strip 20 pixels high, as wide as the panel; showHistoryDialog builds a new one on
	 * each reload so it lands below the new scroll pane.
	 */
	private JPanel createSouthPane(Dimension dim, HistViewComponent tc) {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		pane.setBackground(tc.getBkColor());
		pane.setSize(new Dimension(dim.width, 20));
		pane.setPreferredSize(new Dimension(dim.width, 20));
		pane.setMinimumSize(new Dimension(dim.width, 20));
		pane.setMaximumSize(new Dimension(dim.width, 20));
		return pane;
	}

	/**
	 * For each visible Class column, collects the distinct cell values over all model rows,
	 * including rows the current filter hides, after a leading no-filter entry, then opens the
	 * dialog. Class1 skips the text -1 and the others skip empty text, matching the inactive
	 * values classFilter checks: -1 for the int Class1, the empty string for the rest.
	 */
	private void showFilterDialog() {
		VectorTableModel model = (VectorTableModel) table.getModel();
		Vector<String> classe1 = new Vector<String>();
		Vector<String> classe2 = new Vector<String>();
		Vector<String> classe3 = new Vector<String>();
		Vector<String> classe4 = new Vector<String>();
		Vector<String> classe5 = new Vector<String>();
		Vector<String> classe6 = new Vector<String>();
		Vector<String> classe7 = new Vector<String>();
		// Holds the seven lists in Class order; hidden columns give empty lists so the positions
		// still line up.
		Vector comboStrValue = new Vector();
		
		if (tc.isVisibleColumn("Class1"))
			classe1.add("(no filter)           ");
		if (tc.isVisibleColumn("Class2"))
			classe2.add("(no filter)           ");
		if (tc.isVisibleColumn("Class3"))
			classe3.add("(no filter)           ");
		if (tc.isVisibleColumn("Class4"))
			classe4.add("(no filter)           ");
		if (tc.isVisibleColumn("Class5"))
			classe5.add("(no filter)           ");
		if (tc.isVisibleColumn("Class6"))
			classe6.add("(no filter)           ");
		if (tc.isVisibleColumn("Class7"))
			classe7.add("(no filter)           ");
		
		for (int i = 0; i < model.getRowCount(); i++) {
			if (tc.isVisibleColumn("Class1")) {
				@SuppressWarnings("unused")
				int colPos = model.getColumnPosition("Message");
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class1")));
				
				if (!alreadyInsert(classe1, cell) && !cell.equals("-1"))
					classe1.add(cell);
			}
			
			if (tc.isVisibleColumn("Class2")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class2")));
				if (!alreadyInsert(classe2, cell) && !cell.isEmpty())
					classe2.add(cell);
			}
			
			if (tc.isVisibleColumn("Class3")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class3")));
				if (!alreadyInsert(classe3, cell) && !cell.isEmpty())
					classe3.add(cell);
			}
			
			if (tc.isVisibleColumn("Class4")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class4")));
				if (!alreadyInsert(classe4, cell) && !cell.isEmpty())
					classe4.add(cell);
			}
				
			if (tc.isVisibleColumn("Class5")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class5")));
				if (!alreadyInsert(classe5, cell) && !cell.isEmpty())
					classe5.add(cell);
			}
			
			if (tc.isVisibleColumn("Class6")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class6")));
				if (!alreadyInsert(classe6, cell) && !cell.isEmpty())
					classe6.add(cell);
			}
			
			if (tc.isVisibleColumn("Class7")) {
				String cell = String.valueOf(model.getValueAt(i, model.getColumnPosition("Class7")));
				if (!alreadyInsert(classe7, cell) && !cell.isEmpty())
					classe7.add(cell);	
			}
		}	
		
		comboStrValue.add(classe1);
		comboStrValue.add(classe2);
		comboStrValue.add(classe3);
		comboStrValue.add(classe4);
		comboStrValue.add(classe5);
		comboStrValue.add(classe6);
		comboStrValue.add(classe7);
		
		HistViewFilterDialog dlg = new HistViewFilterDialog(null, true, comboStrValue);
		
		// All seven filters are copied back together and then reapplied through a new sorter.
		if (dlg.isChangeFilterRequest()) {
			tc.setClass1(dlg.getFilter1());
			tc.setClass2(dlg.getFilter2());
			tc.setClass3(dlg.getFilter3());
			tc.setClass4(dlg.getFilter4());
			tc.setClass5(dlg.getFilter5());
			tc.setClass6(dlg.getFilter6());
			tc.setClass7(dlg.getFilter7());
			
			classFilter(tc);
		}
	}



	@SuppressWarnings("rawtypes")
	private boolean alreadyInsert(Vector v, String elem) {
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.get(i);
			if (s.equals(elem))
				return true;
		}
		return false;
	}

	/**
	 * The dialog gets the current range and its length in seconds; for example, 00:00 to 06:00 on
	 * one day gives 21600. On a load request the scroll pane and bottom strip are removed, rebuilt
	 * for the new range, and added back in their original order.
	 */
	private void showHistoryDialog() {
		ChartHistoryDialog dlg = new ChartHistoryDialog(null, true, 
				currentStartCalendar, 
				currentEndCalendar, 
				(currentEndCalendar.getTimeInMillis() - currentStartCalendar.getTimeInMillis()) / 1000);
		if (dlg.isLoadDataRequested()) {
			mainPanel.remove(tableAreaPanel);
			if (tc.isShowCfgButton() || tc.isShowFilterButton()) {
				mainPanel.remove(bottomPanel);
			}
			mainPanel.validate();
			tableAreaPanel = null;
			table = null;
			// A fresh table starts with every model column and no sorter, so tableApplyLayout and
			// classFilter do not act on columns removed or filters set on the old table.
			table = new JTable();	
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setFont(tc.getFont());
			// Also moves currentStartCalendar and currentEndCalendar to the new range.
			downloadHistoricalDataFromServer(dlg.getRangeStart(), dlg.getRangeEnd());
			tableAreaPanel = new JScrollPane(table);
			tableAreaPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			tableApplyLayout();
			classFilter(tc);
			mainPanel.add(tableAreaPanel);
			if (tc.isShowCfgButton() || tc.isShowFilterButton()) {
				bottomPanel = createSouthPane(mainPanel.getSize(), this.tc);
				mainPanel.add(bottomPanel, BorderLayout.SOUTH);
			}
			mainPanel.revalidate();
			mainPanel.repaint();
		}
	}

	/**
	 * Stores copies of the range, so later changes to the calendars passed in do not alter it,
	 * then counts the calendar days it spans.
	 */
	private void downloadHistoricalDataFromServer(Calendar start, Calendar end) {		
		currentStartCalendar = (GregorianCalendar) start.clone();
		currentEndCalendar = (GregorianCalendar) end.clone();
		
		int startDay = start.get(GregorianCalendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January is passed on as 0.
		int startMonth = start.get(GregorianCalendar.MONTH);
		int startYear = start.get(GregorianCalendar.YEAR);
		
		GregorianCalendar scanDate = new GregorianCalendar(startYear, startMonth, startDay, 0, 0, 0);
		int lenght = 1;
		
		// count the days between start and end, both included
		while (!((scanDate.get(GregorianCalendar.DAY_OF_MONTH) == end.get(GregorianCalendar.DAY_OF_MONTH)) &&
				(scanDate.get(GregorianCalendar.MONTH) == end.get(GregorianCalendar.MONTH)) &&
				(scanDate.get(GregorianCalendar.YEAR) == end.get(GregorianCalendar.YEAR)))) 
		{
			// Example: a start of 30 March and an end of 1 April give 3. The end date must not
			// fall before the start date, otherwise the loop never reaches it.
			scanDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
			lenght++;
		}
		
		boolean alarmPage;
		
		if (tc.getPageType() == 0)
			alarmPage = true;
		else
			alarmPage = false;
		
		// The dialog is built with the table, the start date as day, zero-based month and year,
		// the day count, and whether page type is 0; afterwards callers read the table model as a
		// VectorTableModel.
		@SuppressWarnings("unused")
		ProgressDialog progress = new ProgressDialog(null, "Downloading data...", true, startDay, startMonth, startYear, lenght, table, alarmPage);
	}



	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The commands are the strings set on the buttons in createNorthPane.
		if ("Config".equals(arg0.getActionCommand()))
			showHistoryDialog();
		else if ("Filter".equals(arg0.getActionCommand()))
			showFilterDialog();
	}
	

	/**
	 * Each call installs a new sorter, which drops any earlier filter and sort order. It then ANDs
	 * one whole-cell match for each visible Class column with an active value: Class1 is active
	 * unless its int is -1, the others unless empty. With none active, andFilter over the empty
	 * list lets every row through. Example: Class1 = 3 and Class2 = A keep only rows whose Class1
	 * cell is exactly 3 and whose Class2 cell is exactly A. If anything throws, the exception is
	 * dropped and the new sorter stays unfiltered, so all rows show.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void classFilter(HistViewComponent tc) {

		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(sorter);

		List<RowFilter<Object, Object>> andFilters = new ArrayList<RowFilter<Object, Object>>(13);

		try {

			VectorTableModel model = (VectorTableModel) table.getModel();

			if (tc.isVisibleColumn("Class1")) {
				if (tc.getClass1() != -1) {
					andFilters.add(wholeCellFilter(String.valueOf(tc.getClass1()), model.getColumnPosition("Class1")));
				}
			}

			if (tc.isVisibleColumn("Class2")) {
				if (!tc.getClass2().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass2(), model.getColumnPosition("Class2")));
				}
			}

			if (tc.isVisibleColumn("Class3")) {
				if (!tc.getClass3().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass3(), model.getColumnPosition("Class3")));
				}
			}

			if (tc.isVisibleColumn("Class4")) {
				if (!tc.getClass4().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass4(), model.getColumnPosition("Class4")));
				}
			}

			if (tc.isVisibleColumn("Class5")) {
				if (!tc.getClass5().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass5(), model.getColumnPosition("Class5")));
				}
			}

			if (tc.isVisibleColumn("Class6")) {
				if (!tc.getClass6().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass6(), model.getColumnPosition("Class6")));
				}
			}

			if (tc.isVisibleColumn("Class7")) {
				if (!tc.getClass7().isEmpty()) {
					andFilters.add(wholeCellFilter(tc.getClass7(), model.getColumnPosition("Class7")));
				}
			}

			((ArrayList<RowFilter<Object, Object>>) andFilters).trimToSize();
			RowFilter<Object, Object> rowFilter = RowFilter.andFilter(andFilters);
			sorter.setRowFilter(rowFilter);
		} catch (Exception e) {

		}

	}

	/**
	 * Matches the whole cell as plain text: the value is quoted and anchored, so "1" does not
	 * match "12".
	 */
	private static RowFilter<Object, Object> wholeCellFilter(String value, int column) {
		return RowFilter.regexFilter("^" + Pattern.quote(value) + "$", column);
	}

	
	public void getMessage(MessageType message, JComponent sender) {
		
	}
	
	public JComponent getParentJComponent() {
		return parent;
	}
}
