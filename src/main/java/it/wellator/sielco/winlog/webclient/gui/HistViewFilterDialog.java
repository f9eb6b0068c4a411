/*
 * Shows a dialog where the user picks up to seven class filters, each from a combo box filled by
 * one inner Vector of the values argument. The constructor builds the panes, sizes and places the
 * dialog, then shows it at once. When bModal is true, the constructor returns only after OK or
 * Cancel disposes the dialog. OK copies the selections into the filter fields and raises
 * changeFilterRequest, while Cancel leaves them as they were. Callers read the getters afterwards,
 * and index 0 of each combo stands for no filter.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HistViewFilterDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -7087652638725414904L;

	protected boolean changeFilterRequest = false;

	protected JComboBox classe1 = new JComboBox();

	protected JComboBox classe2 = new JComboBox();

	protected JComboBox classe3 = new JComboBox();

	protected JComboBox classe4 = new JComboBox();

	protected JComboBox classe5 = new JComboBox();

	protected JComboBox classe6 = new JComboBox();

	protected JComboBox classe7 = new JComboBox();

	/**
	 * Holds -1 until OK picks a non-first entry of class 1; the string filters use "" in the same
	 * way.
	 */
	protected int filter1 = -1;

	protected String filter2 = "";

	protected String filter3 = "";

	protected String filter4 = "";

	protected String filter5 = "";

	protected String filter6 = "";

	protected String filter7 = "";

	/**
	 * values must hold at least seven Vectors, one per class in order, since createFilterPane
	 * reads indexes 0 through 6 without checking the size.
	 */
	public HistViewFilterDialog(Frame frame, boolean bModal, Vector values) {
		super(frame, bModal);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("Filter");

		JPanel backPane = new JPanel();
		backPane.setLayout(new BoxLayout(backPane, BoxLayout.PAGE_AXIS));

		this.getContentPane().add(backPane);
		backPane.add(this.createFilterPane(values));

		JButton btnOk = new JButton("OK");
		btnOk.setPreferredSize(new Dimension(100, 25));
		btnOk.setActionCommand("ok");
		btnOk.addActionListener(this);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setPreferredSize(new Dimension(100, 25));
		btnCancel.setActionCommand("cancel");
		btnCancel.addActionListener(this);

		JPanel btnPanel = new JPanel();
		btnPanel.add(btnOk);
		btnPanel.add(btnCancel);

		backPane.add(btnPanel);

		// pack has to run first, because getWidth and getHeight stay zero until the dialog is laid
		// out.
		this.pack();
		// Centres using only the main frame's size, not its position: a 800x600 frame and a
		// 300x200 dialog give location (250, 200).
		Dimension frameDimensions = GUICreator.getInstance().getTopLevelFrame()
				.getSize();
		this.setLocation((frameDimensions.width - this.getWidth()) / 2,
				(frameDimensions.height - this.getHeight()) / 2);
		this.setResizable(false);
		// For a modal dialog this call blocks until dispose, so the filter fields are final when
		// the constructor returns.
		this.setVisible(true);
	}

	private JPanel createFilterPane(Vector values) {
		// Zero rows with two columns lets the grid grow one row per class, holding the combo on
		// the left and its label on the right.
		GridLayout layout = new GridLayout(0, 2);
		layout.setHgap(10);
		layout.setVgap(5);

		JPanel ret = new JPanel();
		ret.setLayout(layout);
		ret.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
				.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED),
				"Class"));

		JLabel labelClasse1 = new JLabel(" Class 1");
		labelClasse1.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse2 = new JLabel(" Class 2");
		labelClasse2.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse3 = new JLabel(" Class 3");
		labelClasse3.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse4 = new JLabel(" Class 4");
		labelClasse4.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse5 = new JLabel(" Class 5");
		labelClasse5.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse6 = new JLabel(" Class 6");
		labelClasse6.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel labelClasse7 = new JLabel(" Class 7");
		labelClasse7.setHorizontalAlignment(SwingConstants.CENTER);
		Vector strValue;

		strValue = (Vector) values.get(0);
		// A class with an empty value list gets no row at all, and its combo stays empty.
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe1.addItem(strValue.get(i));
			}
			ret.add(classe1);
			ret.add(labelClasse1);
		}
		strValue = (Vector) values.get(1);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe2.addItem(strValue.get(i));
			}
			ret.add(classe2);
			ret.add(labelClasse2);
		}
		strValue = (Vector) values.get(2);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe3.addItem(strValue.get(i));
			}
			ret.add(classe3);
			ret.add(labelClasse3);
		}
		strValue = (Vector) values.get(3);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe4.addItem(strValue.get(i));
			}
			ret.add(classe4);
			ret.add(labelClasse4);
		}
		strValue = (Vector) values.get(4);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe5.addItem(strValue.get(i));
			}
			ret.add(classe5);
			ret.add(labelClasse5);
		}
		strValue = (Vector) values.get(5);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe6.addItem(strValue.get(i));
			}
			ret.add(classe6);
			ret.add(labelClasse6);
		}
		strValue = (Vector) values.get(6);
		if (strValue.size() != 0) {
			for (int i = 0; i < strValue.size(); i++) {
				classe7.addItem(strValue.get(i));
			}
			ret.add(classe7);
			ret.add(labelClasse7);
		}

		// Two empty labels fill one blank row below the last class row.
		for (int i = 0; i < 2; i++) {
			ret.add(new JLabel(""));
		}
		return ret;
	}

	public void actionPerformed(ActionEvent event) {
		if ("ok".equals(event.getActionCommand())) {
			// A combo with zero or one item leaves its filter unchanged, so a class with a single
			// value can never be chosen as a filter.
			if (classe1.getItemCount() > 1) {
				if (classe1.getSelectedIndex() == 0) {
					this.filter1 = -1;
				} else {
					// Class 1 is the only numeric filter, so its entries past index 0 must be
					// decimal integer strings or parseInt throws.
					this.filter1 = Integer.parseInt((String) classe1
							.getSelectedItem());
				}
			}
			if (classe2.getItemCount() > 1) {
				if (classe2.getSelectedIndex() == 0) {
					this.filter2 = "";
				} else {
					this.filter2 = (String) classe2.getSelectedItem();
				}
			}
			if (classe3.getItemCount() > 1) {
				if (classe3.getSelectedIndex() == 0) {
					this.filter3 = "";
				} else {
					this.filter3 = (String) classe3.getSelectedItem();
				}
			}
			if (classe4.getItemCount() > 1) {
				if (classe4.getSelectedIndex() == 0) {
					this.filter4 = "";
				} else {
					this.filter4 = (String) classe4.getSelectedItem();
				}
			}
			if (classe5.getItemCount() > 1) {
				if (classe5.getSelectedIndex() == 0) {
					this.filter5 = "";
				} else {
					this.filter5 = (String) classe5.getSelectedItem();
				}
			}
			if (classe6.getItemCount() > 1) {
				if (classe6.getSelectedIndex() == 0) {
					this.filter6 = "";
				} else {
					this.filter6 = (String) classe6.getSelectedItem();
				}
			}
			if (classe7.getItemCount() > 1) {
				if (classe7.getSelectedIndex() == 0) {
					this.filter7 = "";
				} else {
					this.filter7 = (String) classe7.getSelectedItem();
				}
			}
			// Set only on the OK path, so Cancel and closing the window leave it false.
			changeFilterRequest = true;
			this.dispose();

		} else if ("cancel".equals(event.getActionCommand())) {
			this.dispose();
		}

	}

	/**
	 * Returns the primitive flag autoboxed as a Boolean.
	 */
	public Boolean isChangeFilterRequest() {
		return this.changeFilterRequest;
	}

	public int getFilter1() {
		return filter1;
	}

	public String getFilter2() {
		return filter2;
	}

	public String getFilter3() {
		return filter3;
	}

	public String getFilter4() {
		return filter4;
	}

	public String getFilter5() {
		return filter5;
	}

	public String getFilter6() {
		return filter6;
	}

	public String getFilter7() {
		return filter7;
	}
}
