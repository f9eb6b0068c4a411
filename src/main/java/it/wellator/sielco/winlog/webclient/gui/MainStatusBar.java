/*
 * Builds a one-row horizontal status bar. From left to right it holds a connection icon, a message
 * area, print and login buttons, the current user and a clock. A Swing timer rebuilds the clock
 * text and the user label once a second from the login manager reached through AppClientCore. The
 * status bar is also the action listener for both buttons and tells them apart by action command
 * string. Callers add the container from getBox to their window, then drive the icon and message
 * area through showWinlogStatus, showErrorMessage and removeMessage.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class MainStatusBar implements ActionListener {
	/**
	 * Pixel height shared by every panel and button. Fixed-width panels set minimum, preferred and
	 * maximum to the same size so the horizontal Box cannot stretch or squeeze them.
	 */
	private final int STATUS_BAR_HEIGHT = 28;

	private Box box;
	private JPanel messagePanel = null;
	private JLabel messageLabel = new JLabel(" ", SwingConstants.CENTER);
	private JLabel winlogLabel = new JLabel();
	private JPanel userPanel = new JPanel();
	/**
	 * Read from the box before any panel is coloured, so removeMessage can put back the background
	 * that showErrorMessage replaces.
	 */
	private Color defaultColor;

	private ImageIcon winlogOkIcon;
	private ImageIcon winlogWarningIcon;

	private Color risedColor1 = new Color(160, 160, 160);
	private Color risedColor2 = new Color(230, 230, 230);

	public MainStatusBar() {
		winlogOkIcon = new ImageIcon(MainStatusBar.class.getResource("winlog_on.png"));
		winlogWarningIcon = new ImageIcon(MainStatusBar.class.getResource("warning.png"));

		// The timer below reuses this formatter, so the first text and every refresh share one
		// pattern: unpadded day and month, then 24-hour time with seconds.
		DateFormat df = new SimpleDateFormat("d/M/y HH:mm:ss");
		JLabel timeLabel = new JLabel(df.format(new Date()));

		box = Box.createHorizontalBox();
		box.add(Box.createRigidArea(new Dimension(5, 0)));
		defaultColor = box.getBackground();

		JPanel winlogPanel = new JPanel();
		// The label has no icon until showWinlogStatus is first called, so the slot starts blank.
		winlogLabel.setSize(16, 16);
		winlogPanel.setMaximumSize(new Dimension(28, STATUS_BAR_HEIGHT));
		winlogPanel.setPreferredSize(new Dimension(28, STATUS_BAR_HEIGHT));
		winlogPanel.setMinimumSize(new Dimension(28, STATUS_BAR_HEIGHT));
		winlogPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, risedColor1, risedColor2, risedColor1,
				risedColor2));
		winlogPanel.add(winlogLabel);
		box.add(winlogPanel);

		box.add(Box.createRigidArea(new Dimension(5, 0)));
		
		messagePanel = new JPanel();
		// Unlike the panels on either side, this one has only a minimum size, so it is the part
		// that takes up spare width as the window grows.
		messagePanel.setMinimumSize(new Dimension(500, STATUS_BAR_HEIGHT));
		messagePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, risedColor1, risedColor2, risedColor1,
				risedColor2));
		messagePanel.add(messageLabel);
		box.add(messagePanel);

		box.add(Box.createRigidArea(new Dimension(5, 0)));

		JButton printButton = new JButton(new ImageIcon(MainStatusBar.class.getResource("Print.png")));
		printButton.setPreferredSize(new Dimension(STATUS_BAR_HEIGHT, STATUS_BAR_HEIGHT));
		// actionPerformed matches these exact command strings, so a change here must be made there
		// too.
		printButton.setActionCommand("print_screen");
		printButton.addActionListener(this);
		box.add(printButton);

		box.add(Box.createRigidArea(new Dimension(5, 0)));

		JButton loginButton = new JButton(new ImageIcon(MainStatusBar.class.getResource("Login.png")));
		loginButton.setPreferredSize(new Dimension(STATUS_BAR_HEIGHT, STATUS_BAR_HEIGHT));
		loginButton.setActionCommand("login");
		loginButton.addActionListener(this);
		box.add(loginButton);

		box.add(Box.createRigidArea(new Dimension(5, 0)));

		final JLabel userLabel = new JLabel("User: -", SwingConstants.CENTER);
		userPanel.setMaximumSize(new Dimension(151, STATUS_BAR_HEIGHT));
		userPanel.setPreferredSize(new Dimension(151, STATUS_BAR_HEIGHT));
		userPanel.setMinimumSize(new Dimension(151, STATUS_BAR_HEIGHT));
		userPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, risedColor1, risedColor2, risedColor1,
				risedColor2));
		userPanel.add(userLabel);
		box.add(userPanel);

		JPanel timePanel = new JPanel();
		timePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, risedColor1, risedColor2, risedColor1,
				risedColor2));
		timePanel.add(timeLabel);
		timePanel.setMaximumSize(new Dimension(110, STATUS_BAR_HEIGHT));
		timePanel.setPreferredSize(new Dimension(110, STATUS_BAR_HEIGHT));
		timePanel.setMinimumSize(new Dimension(110, STATUS_BAR_HEIGHT));
		box.add(timePanel);

		// Swing timers fire on the event dispatch thread, so the labels can be updated directly
		// here. The timer is not kept in a field, so nothing in this class stops it.
		new Timer(1000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				timeLabel.setText(df.format(new Date()));
				// An empty username shows the same "User: -" placeholder the label starts with.
				if (AppClientCore.getInstance().getLoginManager().getUsername().length() > 0) {
					userLabel.setText("User: " + AppClientCore.getInstance().getLoginManager().getUsername());
				} else {
					userLabel.setText("User: -");
				}
			}
		}).start();
	}

	public void showErrorMessage(String content) {
		messagePanel.setBackground(new Color(255, 0, 0));
		// Without opaque the panel would not paint its background, and the red would not show.
		messagePanel.setOpaque(true);
		messageLabel.setForeground(new Color(255, 255, 255));
		messageLabel.setText(content);
	}

	public void removeMessage() {
		messagePanel.setBackground(defaultColor);
		// A single space rather than an empty string keeps the label at text height, so the bar
		// does not change shape when the message clears.
		messageLabel.setText(" ");
		messagePanel.repaint();
	}

	public Container getBox() {
		return this.box;
	}

	public void showWinlogStatus(boolean status) {
		if(status) {
			winlogLabel.setIcon(winlogOkIcon);
		} else {
			winlogLabel.setIcon(winlogWarningIcon);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if ("print_screen".equals(event.getActionCommand())) {
			// The printer and page format come from AppClientCore when a previous print stored
			// them, so each print starts from the last confirmed choices.
			PrinterJob job = PrinterJob.getPrinterJob();

			PageFormat pf, shownPf;
			if (AppClientCore.getInstance().getPrintPrinter() != null) {
				try {
					// If the stored service is rejected, the job keeps its default printer and
					// printing still goes ahead.
					job.setPrintService(AppClientCore.getInstance().getPrintPrinter());
				} catch (PrinterException e) {
				}
			}

			if (AppClientCore.getInstance().getPrintPageFormat() == null)
				pf = job.defaultPage();
			else
				pf = AppClientCore.getInstance().getPrintPageFormat();

			shownPf = pf;
			pf = job.pageDialog(pf);
			// The page is rendered by the GUICreator singleton, using whichever format the dialog
			// returned.
			job.setPrintable(GUICreator.getInstance(), pf);

			// Printing runs only when pf is not the format the dialog was opened on, so cancelling
			// the dialog prints nothing.
			if (pf != shownPf) {
				job.setJobName(GUICreator.getInstance().getTopLevelFrame().getTitle() + " - " + GUICreator.getInstance().getTemplateName());
				// The printer picked in the dialog is remembered for the next print.
				AppClientCore.getInstance().setPrintPrinter(job.getPrintService());
				try {
					job.print();
				} catch (PrinterException e) {
					showErrorMessage("Print error");
				}
			}
			// Stored even after a cancel, when pf is still the format that was shown, so the
			// stored format is then unchanged.
			AppClientCore.getInstance().setPrintPageFormat(pf);
		}

		if ("login".equals(event.getActionCommand())) {
			LoginDialog dlg = null;
			// The button toggles: a positive permission counts as logged in and a click logs out;
			// otherwise a LoginDialog is created.
			if (AppClientCore.getInstance().getLoginManager().getPermission() > 0) {
				AppClientCore.getInstance().getLoginManager().logout();
			} else {
				dlg = new LoginDialog(null, true);
			}
		}
	}
}
