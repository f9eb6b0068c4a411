/*
 * Builds two date spinners that step by the minute and OK and Cancel buttons, then shows itself
 * from the constructor. OK checks the order of the dates, stores both as new calendars, sets the
 * request flag and closes. Cancel or the close box only close the dialog. The range getters return
 * null unless isLoadDataRequested is true.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Lets the user pick the start and end of a history range. When modal, the constructor blocks
 * until the dialog closes, so the range can be read right after it returns.
 */
public class ChartHistoryDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 2291537466735164912L;

	/**
	 * Set only by a valid OK; it stays false after Cancel and after the window is closed.
	 */
	protected boolean loadDataRequested = false;

	protected JSpinner startSpinner;

	protected JSpinner endSpinner;

	protected GregorianCalendar rangeStart;

	protected GregorianCalendar rangeEnd;

	/**
	 * @param start range shown at first
	 * @param end range shown at first
	 * @param span seconds from start to end (the dialog shows start and end instead)
	 */
	public ChartHistoryDialog(Frame frame, boolean bModal, Calendar start, Calendar end, long span) {
		super(frame, bModal);

		// Closing the window disposes it, which also ends the modal wait inside the constructor.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("History");

		startSpinner = createSpinner(start.getTime());
		endSpinner = createSpinner(end.getTime());

		// Zero rows means as many rows as needed; the two columns pair each label with its
		// spinner.
		JPanel rangePane = new JPanel(new GridLayout(0, 2, 10, 5));
		rangePane.setBorder(BorderFactory.createTitledBorder("Range"));
		rangePane.add(new JLabel(" Start"));
		rangePane.add(startSpinner);
		rangePane.add(new JLabel(" End"));
		rangePane.add(endSpinner);

		JButton btnOk = new JButton("OK");
		btnOk.setActionCommand("ok");
		btnOk.addActionListener(this);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setActionCommand("cancel");
		btnCancel.addActionListener(this);

		JPanel btnPanel = new JPanel();
		btnPanel.add(btnOk);
		btnPanel.add(btnCancel);

		JPanel backPane = new JPanel(new GridLayout(0, 1));
		backPane.add(rangePane);
		backPane.add(btnPanel);
		this.getContentPane().add(backPane);

		this.pack();
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		// For a modal dialog this call blocks until dispose, so everything above must be built
		// first.
		this.setVisible(true);
	}

	private JSpinner createSpinner(Date date) {
		// The range has no lower or upper bound; the arrows step by one minute, while the editor
		// also shows seconds.
		JSpinner spinner = new JSpinner(new SpinnerDateModel(date, null, null, Calendar.MINUTE));
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy HH:mm:ss"));
		return spinner;
	}

	public void actionPerformed(ActionEvent event) {
		if ("ok".equals(event.getActionCommand())) {
			Date start = (Date) startSpinner.getValue();
			Date end = (Date) endSpinner.getValue();
			// Callers count days forward from start to end, so end must not come first.
			if (end.before(start)) {
				JOptionPane.showMessageDialog(this, "End must not be before start");
				return;
			}
			// Equal start and end pass the check and give a zero-length range; the dialog stays
			// open only when the end is earlier.
			rangeStart = new GregorianCalendar();
			rangeStart.setTime(start);
			rangeEnd = new GregorianCalendar();
			rangeEnd.setTime(end);
			loadDataRequested = true;
			this.dispose();
		} else if ("cancel".equals(event.getActionCommand())) {
			this.dispose();
		}
	}

	public boolean isLoadDataRequested() {
		return loadDataRequested;
	}

	public GregorianCalendar getRangeStart() {
		return rangeStart;
	}

	public GregorianCalendar getRangeEnd() {
		return rangeEnd;
	}
}
