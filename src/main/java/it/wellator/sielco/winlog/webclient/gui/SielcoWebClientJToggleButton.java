package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.CheckboxComponent;
import it.wellator.sielco.winlog.webclient.vo.template.RadioButtonComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Implementation of the checkboxes buttons using the JToggleButton component
 */

public class SielcoWebClientJToggleButton extends JToggleButton {
    private static final long serialVersionUID = -1729342894021906882L;

    protected JComponent parent;
	// labels to display for the different status
	protected String offLabel;
	protected String onLabel;
	protected String xLabel;
	// Condition
	private OnCondition onCondition;
	// conditions
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	private boolean isRadioBtn;

	private int tabOrder;


	public SielcoWebClientJToggleButton() {

	}

	/**
	 * Builds a checkbox-style toggle. It starts disabled, and the visibility and enabling set at
	 * the end only seed the state until update recomputes them from the gates.
	 */
	public SielcoWebClientJToggleButton(CheckboxComponent tc, JComponent parent) {
		this.parent = parent;
		// set base parameter for alignement, location, size
		super.setName(tc.getName());
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));

		if (!tc.getDescr().isEmpty())
			super.setToolTipText(tc.getDescr());

		super.setBackground(tc.getBkColor());

		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		super.setOpaque(true);

		super.setEnabled(false);

		// verify the different between a check and a radio
		this.isRadioBtn = false;

		// load data from the object
		this.onCondition = tc.getOnCondition();
		this.onLabel = tc.getLabel();
		this.offLabel = tc.getOffLabel();
		this.xLabel = tc.getXLabel();
		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();
		this.setTabOrder(tc.getTabOrder());


		super.setText(this.onLabel);

		// Visibility
		if (this.showList.size() > 0)
			super.setVisible(false);
		else
			super.setVisible(true);

		// Access
		if (this.enableList.size() <= 0 && this.access == 0)
			// always enabled
			super.setEnabled(true);
		else
			super.setEnabled(false);

	}

	/**
	 * Radio variant: there is no xLabel, and update folds every result other than 0 and 1 into 0.
	 */
	public SielcoWebClientJToggleButton(RadioButtonComponent tc, JComponent parent) {
		this.parent = parent;
		// set base parameter for alignement, location, size
		super.setName(tc.getName());
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));

		if (!tc.getDescr().isEmpty())
			super.setToolTipText(tc.getDescr());

		super.setBackground(tc.getBkColor());
		super.setOpaque(true);
		super.setEnabled(false);
		// verify the different between a check and a radio
		this.isRadioBtn = true;

		// load data from the object
		this.onCondition = tc.getOnCondition();
		this.onLabel = tc.getLabel();
		this.offLabel = tc.getOffLabel();
		this.xLabel = ""; // never used in a radio
		this.showList = tc.getShowList();

		super.setText(this.onLabel);

		// Visibility
		if (this.showList.size() > 0)
			super.setVisible(false);
		else
			super.setVisible(true);

	}

	/**
	 * The object sets the correct selection and text on the base of the status, then checks ShowVisibility and enable
	 * condition
	 *
	 * @param templateGates
	 *            Reference to the list of gates
	 */
	public void update(ArrayList<TemplateGate> templateGates) {
		// No device or read fault check is made here. The selection always follows the computed
		// result.
		int retCondition;

		// verify condition
		retCondition = checkStatus(templateGates);

		// A checkbox has a third state. Results other than 0 or 1 select the button and show
		// xLabel, or onLabel when xLabel is empty. A radio has only on and off.
		if (this.isRadioBtn && retCondition != 0 && retCondition != 1)
			retCondition = 0;

		switch (retCondition) {
		case 0:
			// OFF X
			this.getModel().setSelected(false);
			// An empty off label falls back to the on label.
			super.setText(this.offLabel.isEmpty() ? onLabel : offLabel);
			break;
		case 1:
			// ON
			this.getModel().setSelected(true);
			super.setText(onLabel);
			break;
		default:
			// X
			this.getModel().setSelected(true);
			super.setText(this.xLabel.isEmpty() ? onLabel : xLabel);
			break;
		}

		// set visibility if necessary
		super.setVisible(Utils.showObj(templateGates, this.showList));

		// set Enable if necessary
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));

	}

	/**
	 * Check if the status is true for OnCondition
	 *
	 * @return the type of condition achieved
	 */
	private int checkStatus(ArrayList<TemplateGate> guiGates) {
		TemplateGate conditionGate = null;
		int condition = 0; // start with off condition

		// get gate connected to the condition
		if (guiGates.size() > 0)
			conditionGate = guiGates.get(this.onCondition.getStatusGate());
		else
			conditionGate = null;

		// A numeric value passes the isCondition result code through unchanged, so it can reach
		// the X state. A digital value gives only 0 or 1.
		if (conditionGate instanceof NumericGate) {
			// check for on condition
			condition = this.onCondition.isCondition(((NumericGate) conditionGate).getValue());
		} else if (conditionGate instanceof DigitGate) {
			// check for digital condition
			if (this.onCondition.isCondition(((DigitGate) conditionGate).getValue()))
				condition = 1;
		}

		return condition;
	}

	public void getMessage(MessageType message, JComponent sender) {
		// unused

	}

	/**
	 * Return Parent JComponent
	 *
	 * @return the parent component
	 */
	public JComponent getParentJComponent() {
		return this.parent;
	}

	public int getTabOrder() {
		return tabOrder;
	}

	public void setTabOrder(int tabOrder) {
		this.tabOrder = tabOrder;
	}
}
