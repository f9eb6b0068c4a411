/*
 * Combo box built from a template ComboComponent, with one entry per ComboItem text. Each update
 * call passes the current gate list. With no pending user choice, the combo selects the first item
 * whose condition matches its gate's value. Once the user picks an item, checkStatus writes that
 * item's value to its gate through SafeComClient's write queue. Without needApply the write
 * happens on the next update; with it, the write waits until the parent sends Apply. The fields
 * itemModified, modified and write carry this state between update calls, and Restore drops a
 * pending choice.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.TemplateGateList;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.ComboItem;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.ComboComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SielcoWebClientJCombo extends JComboBox<Object> {
	private static final long serialVersionUID = 3945482867928422705L;
	protected JComponent parent;
	private ArrayList<ComboItem> comboItems;
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	/**
	 * Read from the template; when true, a user choice waits for an Apply message before it is
	 * written.
	 */
	private boolean needApply;
	private boolean write = false;
	/**
	 * True while a NeedApply has been sent and no Apply or Restore has yet arrived.
	 */
	private boolean modified = false;
	/**
	 * -1 means no pending user choice; otherwise it holds the index of the item the user picked.
	 */
	private int itemModified = -1;
	private ItemChangeListener eventListener = null;
	private int tabOrder;

	public SielcoWebClientJCombo() {
		super();
	}

	public SielcoWebClientJCombo(ComboComponent tc, JComponent parent) {

		super();
		this.parent = parent;

		super.setName(tc.getName());
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));

		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		if (!tc.getDescr().isEmpty()) {
			super.setToolTipText(tc.getDescr());
		}
		super.setFont(tc.getFont());
		super.setOpaque(false);

		this.comboItems = tc.getComboItems();
		// The items must be added before the item listener is attached below. Adding the
		// first item selects it, and that event would otherwise be recorded as a user choice and
		// written to the gate.
		fillComboList();

		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.needApply = tc.getNeedApply();
		this.access = tc.getAccess();
		this.setTabOrder(tc.getTabOrder());
		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		eventListener = new ItemChangeListener();
		super.addItemListener(eventListener);

		if (this.showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		// A non-zero access level also starts the combo disabled, until update evaluates it.
		if (this.enableList.size() > 0 || this.access != 0) {
			super.setEnabled(false);
		} else {
			super.setEnabled(true);
		}

	}

	/**
	 * Fill items of the combo from a list of ComboItem
	 */
	protected void fillComboList() {
		Iterator<ComboItem> itemIterator = this.comboItems.iterator();
		while (itemIterator.hasNext()) {
			ComboItem curItem = itemIterator.next();
			super.addItem(curItem.getTesto());
		}
	}

	class ItemChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent event) {
			// Only SELECTED events are recorded, so the DESELECTED event for the previous item is
			// ignored.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				itemModified = SielcoWebClientJCombo.this.getSelectedIndex();
			}
		}
	}

	/**
	 * Update the Combo capabilities
	 * 
	 * @param templateGates
	 */
	public void update(ArrayList<TemplateGate> templateGates) {
		int index = checkStatus(templateGates);
		// Follows the gates only when nothing is pending. Example: gates match item 2 while item 0
		// is shown and itemModified is -1, so item 2 is selected.
		if ((index != -1) && (itemModified == -1) && (super.getSelectedIndex() != index) && (modified == false)) {
			// The listener is detached so this programmatic selection is not recorded as a user
			// choice.
			super.removeItemListener(eventListener);
			super.setSelectedIndex(index);
			super.addItemListener(eventListener);
		}
		
		super.setVisible(Utils.showObj(templateGates, this.showList));
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));

	}

	/**
	 * Manage ListItems. If the user changed the selection, write it to the gate
	 * (or wait for apply) and return -1; otherwise return the index of the
	 * first item whose condition is met, or -1 if none is.
	 */
	private int checkStatus(ArrayList<TemplateGate> guiGates) {

		// With no gates nothing is written and the selection is left alone; a pending choice
		// survives to a later call.
		if (guiGates.size() == 0) {
			return -1;
		}

		if (itemModified != -1) {
			if (this.needApply == false) {
				write = true;
			} else {
				// modifica superiore all'abilitazione...
				if (modified == false && write == false) {
					// modified blocks repeat NeedApply messages on later updates until Apply or
					// Restore resets it.
					modified = true;
					Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
				}
			}

			if (write) {
				int index = itemModified;
				// Each item's port ID indexes the gate list; for example, an item with port ID 3
				// writes to guiGates.get(3).
				TemplateGate conditionGate = guiGates.get(comboItems.get(index).getPortID());
				ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);
				TemplateGate gate = null;
				// A fresh gate with the same name and id carries only the write value. A gate of
				// another type leaves gate null, so nothing is queued, but the flags below still
				// reset.
				if (conditionGate instanceof NumericGate) {
					gate = new NumericGate(conditionGate.getName(), conditionGate.getGateId());
				}
				if (conditionGate instanceof DigitGate) {
					gate = new DigitGate(conditionGate.getName(), conditionGate.getGateId());
				}
				if (gate instanceof NumericGate) {
					double v = ((NumericGate) conditionGate).getValue();
					// The item computes the value to write from the gate's current value.
					double valueToWrite = comboItems.get(index).getConditionValue(v);
					((NumericGate) gate).setWriteValue(valueToWrite);
				} else if (gate instanceof DigitGate) {
					boolean b = ((DigitGate) conditionGate).getValue();
					((DigitGate) gate).setWriteValue(comboItems.get(index).getConditionValue(b));
				}
				if (gate != null) {
					tgList.add(gate);
					// When the write queue is full the pending state is kept, and the write is
					// queued on a later call.
					if (SafeComClient.getInstance().getWriteQueueManager().isQueueFull() == false) {
						SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
					} else
						return -1;
				}
				// Clearing these flags lets the next update go back to following the gates.
				itemModified = -1;
				write = false;
				modified = false;
			}
			// Returning -1 keeps update from overriding the user's choice while it is pending.
			return -1;

		} else { // ciclo per verificare lo status

			int i = 0;
			boolean condition = false;
			// The first matching item wins; if items 0 and 1 both match, index 0 is returned.
			while (condition == false && i < comboItems.size()) {
				TemplateGate conditionGate = null;
				if (guiGates.size() > 0) {
					int j = comboItems.get(i).getPortID();
					conditionGate = guiGates.get(j);
				}
				// A gate of neither type leaves condition false, and the loop moves on to the next
				// item.
				if (conditionGate instanceof NumericGate) {
					condition = comboItems.get(i).isCondition(((NumericGate) conditionGate).getValue());
				} else if (conditionGate instanceof DigitGate) {
					condition = comboItems.get(i).isCondition(((DigitGate) conditionGate).getValue());
				}
				if (condition == false)
					i++;
			}

			//selection check
			if (condition)
				return i;
			else
				return -1;
		}
	}

	/**
	 * Method for comunication between combos and parent containers
	 * 
	 * @param message
	 * @param sender
	 */
	public void getMessage(MessageType message, JComponent sender) {
		// Apply turns a choice that is waiting into a write on the next update; with nothing
		// waiting, write is left as it was.
		if (message == MessageType.Apply) {
			if (modified) {
				write = true;
			}
			modified = false;
		} else if (message == MessageType.Restore) {
			// Restore drops the choice without writing, so the next update selects again from the
			// gates.
			modified = false;
			itemModified = -1;
		}
	}

	public JComponent getParentJComponent() {
		return parent;
	}

	public int getTabOrder() {
		return tabOrder;
	}

	public void setTabOrder(int tabOrder) {
		this.tabOrder = tabOrder;
	}

}
