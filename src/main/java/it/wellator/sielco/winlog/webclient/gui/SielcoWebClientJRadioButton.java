package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.TemplateGateList;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.CheckBoxStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.RadioButtonComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Implementation of the radio button or right buttons using, in this case, the JRadioButton component Differents from
 * value are in differents properties, mainly use for Groupping
 */
public class SielcoWebClientJRadioButton extends JRadioButton implements MouseListener {
	private static final long serialVersionUID = -737117416838478534L;

	protected JComponent parent;
	// labels to display for the different status
	protected String offLabel;
	protected String onLabel;
	// Condition for normal
	private OnCondition onCondition;

	// defaul button style
	private CheckBoxStyle radioBtnStyle;
	// conditions
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	private boolean needApply;
	private TemplateGate gate = null;

	// last status of button
	private boolean lastState;

	// set when a change is waiting for apply
	private boolean modified = false;

	private int tabOrder;

	private JLabel label;

	public SielcoWebClientJRadioButton() {

	}

	/**
	 * Builds the button from its template. It starts disabled, and the visibility and enabling set
	 * at the end only seed the state until the first update recomputes them from the gates.
	 */
	public SielcoWebClientJRadioButton(RadioButtonComponent tc, JComponent parent) {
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

		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		this.onCondition = tc.getOnCondition();
		this.onLabel = tc.getLabel();
		this.offLabel = tc.getOffLabel();
		this.radioBtnStyle = tc.getCheckBoxStyle();
		// save condition
		this.needApply = tc.getNeedApply();
		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();
		this.tabOrder = tc.getTabOrder();

		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		// In RightBtn style the button shows no text of its own. A grey JLabel at 0,0 carries the
		// text, the button is 2 pixels taller, and it is right-aligned so its indicator stays on
		// the right. update must then write text to the label, not to the button.
		if (this.radioBtnStyle == CheckBoxStyle.RightBtn) {
			super.setText("");
			super.setSize(tc.getWidth(), tc.getHeight() + 2);
			label = new JLabel();
			label.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
			label.setPreferredSize(new Dimension(tc.getWidth(), tc.getHeight()));
			label.setLocation(0, 0);
			label.setBackground(tc.getBkColor());
			label.setOpaque(true);
			label.setText(onLabel);
			label.setForeground(new Color(109, 109, 109));
			super.add(label);

			super.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		else
			super.setText(onLabel);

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
	 * The object checks the gate connected to the OnCondition and selects or deselects the button, setting the on or
	 * off label, unless a change is waiting for apply. After that the show and enable conditions are applied.
	 * 
	 * @param templateGates
	 *            Reference to the list of gates
	 */
	public void update(ArrayList<TemplateGate> templateGates) {
		int retCondition;

		// The gate is resolved once, on the first update where the OnCondition is valid, and is
		// kept after that.
		if (this.gate == null && this.onCondition.isValid())
			this.gate = templateGates.get(this.onCondition.getStatusGate());

		if (this.gate != null) {
			// On device error or read fault the selection and label stay as they were. Only
			// visibility is refreshed and the button is disabled.
			if (gate.getDeviceStatus() == false || gate.getReadResult() == false) {
				// hide if device on error or read Fault
				super.setVisible(Utils.showObj(templateGates, this.showList));

				super.setEnabled(false);
				return;
			}
		}

		// verify condition
		retCondition = checkStatus(templateGates);

		// set visible status from condition
		if (!this.modified) {
			// While a change waits for Apply, the polled state does not overwrite the selection or
			// label, so the user's choice stays on screen.
			String text;

			switch (retCondition) {
			case 1:
				// ON
				if (!super.isSelected())
					super.setSelected(true);

				text = onLabel;
				if (this.radioBtnStyle == CheckBoxStyle.RightBtn)
					label.setText(text);
				else
					super.setText(text);
				break;
			// Any result other than 1 counts as off. An empty off label falls back to the on
			// label.
			case 0:
			default:
				// OFF X
				if (super.isSelected())
					super.setSelected(false);

				text = this.offLabel.isEmpty() ? onLabel : offLabel;
				if (this.radioBtnStyle == CheckBoxStyle.RightBtn)
					label.setText(text);
				else
					super.setText(text);
				break;
			}
		}

		// set visibility if necessary
		super.setVisible(Utils.showObj(templateGates, this.showList));

		// set Enable if necessary
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));
	}

	/**
	 * if the object has a TemplateGate writes new status if necessary
	 */
	private void writeValue() {
		double valueToWrite;

		if (this.gate == null)
			return;

		ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);

		TemplateGate gateToWrite = null;

		// create new gate to set
		if (this.gate instanceof NumericGate)
			gateToWrite = new NumericGate(this.gate.getName(), this.gate.getGateId());
		if (this.gate instanceof DigitGate)
			gateToWrite = new DigitGate(this.gate.getName(), this.gate.getGateId());

		// Numeric gates get the value OnCondition derives from the current gate value. Digital
		// gates get the inverse of the current gate value.
		if (gateToWrite instanceof NumericGate) {
			// set xy check if condition is true
			valueToWrite = this.onCondition.getValueCondition(((NumericGate) this.gate).getValue());

			((NumericGate) gateToWrite).setWriteValue(valueToWrite);
		} else if (gateToWrite instanceof DigitGate)
			((DigitGate) gateToWrite).setWriteValue(!((DigitGate) this.gate).getValue());

		// If the write queue is full the write is dropped, not retried.
		if (gateToWrite != null) {
			tgList.add(gateToWrite);

			// append to queue if not full
			if (!SafeComClient.getInstance().getWriteQueueManager().isQueueFull())
				SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
		}

	}

	/**
	 * Check if the status is true for OnCondition
	 * 
	 * @return the type of condition achieved
	 */
	private int checkStatus(ArrayList<TemplateGate> guiGates) {
		TemplateGate conditionGate = null;
		int condition = 0; // start with off condition

		// status gate not set
		if (this.onCondition.getStatusGate() == XMLNames.NOGATE)
			return 0;
		// get gate connected to the condition
		conditionGate = guiGates.get(this.onCondition.getStatusGate());

		if (guiGates.size() > 0)
			conditionGate = guiGates.get(this.onCondition.getStatusGate());
		else
			conditionGate = null;

		// A numeric value passes the isCondition result code through unchanged. A digital value
		// gives 1 when the condition holds, else 0. Any other gate type stays 0.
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

	/**
	 * @return return current OnCondition
	 */
	public OnCondition getOnCondition() {
		return this.onCondition;
	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseClicked(MouseEvent arg0) {
		// click event on button if not require apply send value immediatly
		// otherwise set modified. A disabled button ignores the click.
		if (!this.isEnabled())
			return;
		if (!this.needApply)
			writeValue();
		else {
			// With needApply the click only marks the button pending and tells the parent, which
			// later answers with Apply or Restore through getMessage.
			this.modified = true;
			Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
		}

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseEntered(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseExited(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mousePressed(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseReleased(MouseEvent arg0) {

	}

	public void getMessage(MessageType message, JComponent sender) {
		// function only if needApply is check
		// perform apply command
		if (message == MessageType.Apply) {
			// Only the selected button of a group writes on Apply. The pending flag is cleared
			// either way.
			if (this.modified && this.isSelected())
				writeValue();
			this.modified = false;
		}
		// restore change
		else if (message == MessageType.Restore)
			this.modified = false;
		else if (message == MessageType.NeedApply)
			// check if the parent is the same
			if (sender instanceof SielcoWebClientJRadioButton && sender != this)
				// check on the gate connected
				if (((SielcoWebClientJRadioButton) sender).getOnCondition().getStatusGate() == this.onCondition
						.getStatusGate())
					// if one modified deselect the other
					// exception is made for notset or notconnected template
					// StatusGate
					if (this.onCondition.getStatusGate() != XMLNames.NOGATE) {
						// Another radio button on the same status gate became pending, so this one
						// drops its selection and is marked pending too, leaving one choice per
						// gate. Buttons on the unset status gate NOGATE are excluded so they do
						// not clear each other.
						this.modified = true;
						this.setSelected(false);
					}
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
