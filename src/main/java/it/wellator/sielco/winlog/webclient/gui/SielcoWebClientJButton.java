/*
 * Swing button built from a template ButtonComponent, with gate conditions controlling whether it
 * is visible and enabled. Only the first click command is acted on: it opens or closes a template,
 * or sends Apply or Restore to the parent through Utils. A button whose first command is Apply or
 * Restore starts disabled and stays disabled while applied is true. A NeedApply message clears
 * applied so the next updateStatus can enable it, and Apply or Restore sets it again. mouseClicked
 * runs only where this object is added as a mouse listener, which the constructor does not do.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.ButtonComponent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Modified JButton to supports TemplateGate and ShowList/EnableList
 * 
 * @see TemplateGate, ShowCondition, EnableCondition
 */
public class SielcoWebClientJButton extends JButton implements MouseListener {

	private static final long serialVersionUID = -8060476028641540440L;
	private JComponent parent;
	private ArrayList<OnClickCommand> clickCommands;
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	/**
	 * Decided once in the constructor from the first click command and never changed afterwards.
	 */
	private boolean applyButton = false;
	/**
	 * Only ever true for an apply button, and while true updateStatus keeps the button disabled.
	 */
	private boolean applied;
	private int tabOrder;

	public SielcoWebClientJButton() {
		super();
	}

	/**
	 * Construct a Sielco WebClient Button starting from a Template Component
	 * 
	 * @param tc Template Component to be converted
	 * @param parent Associated root component
	 */
	public SielcoWebClientJButton(ButtonComponent tc, JComponent parent) {

		super();
		this.parent = parent;

		super.setName(tc.getName());
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));

		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		super.setText(tc.getLabel());
		if (!tc.getDescr().isEmpty()) {
			super.setToolTipText(tc.getDescr());
		}
		super.setFont(tc.getFont());
		super.setOpaque(false);
		Insets insets = new Insets(0, 0, 0, 0);
		super.setMargin(insets);
		tabOrder = tc.getTabOrder();
		// A cursor code of 0 keeps the default cursor.
		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));
		this.clickCommands = tc.getClickCommands();

		// Only the command at index 0 defines the button's role; later commands are never read
		// here.
		OnClickCommand requestedCommand = searchCommandAction(0);
		if (requestedCommand != null && (requestedCommand.getCommandAction() == ButtonCommands.Apply || requestedCommand.getCommandAction() == ButtonCommands.Restore)) {
			applyButton = true;
		}

		// Apply buttons start as applied, so they stay disabled until a NeedApply arrives.
		applied = applyButton;

		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();

		// With any show condition the button starts hidden and appears only once updateStatus
		// finds the conditions met.
		if (this.showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		// Buttons with enable conditions, an access level or an apply role start disabled until
		// the first updateStatus.
		if (this.enableList.size() > 0 || this.access != 0 || applyButton) {
			super.setEnabled(false);
		} else {
			super.setEnabled(true);
		}
	}

	public void updateStatus(ArrayList<TemplateGate> templateGates) {

		// While AppClientCore reports a message showing, visibility and enabled state stay frozen.
		if (AppClientCore.getInstance().isMessageShowing()) {
			return;
		}

		super.setVisible(Utils.showObj(templateGates, showList));
		// Example: gates meet the enable list and access level, but applied is true, so the button
		// stays disabled.
		super.setEnabled(Utils.enableObj(templateGates, enableList, access) && (applied == false));

	}

	/**
	 * Get commands associated to the button
	 * 
	 * @return array list of commands
	 */
	public ArrayList<OnClickCommand> getClickCommands() {
		return this.clickCommands;
	}

	/**
	 * Take the requested command by index
	 * 
	 * @param n
	 *            index of requested command
	 * @return requested command
	 */
	protected OnClickCommand searchCommandAction(int n) {
		// Walks the list to position n and returns null if the list is shorter; with an empty list
		// and n = 0 the result is null.
		Iterator<OnClickCommand> commandIter = this.clickCommands.iterator();
		int i = 0;
		while (commandIter.hasNext()) {
			OnClickCommand curCommand = commandIter.next();
			if (i == n)
				return curCommand;
			i++;
		}
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// The size check also guarantees that searchCommandAction(0) below returns a command and
		// not null.
		if (this.clickCommands.size() == 0 || !this.isEnabled()) {
			return;
		}

		OnClickCommand requestedCommand = searchCommandAction(0);
		// Any other command action falls through all branches and the click does nothing.
		if (requestedCommand.getCommandAction() == ButtonCommands.OpenTemplate) {
			String templateToBeOpen = requestedCommand.getCommandParam();
			// An empty template name does nothing. Otherwise the new template opens over the current
			// one, which a Close button returns to.
			if (templateToBeOpen.length() > 0) {
				AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
			}
		} else if (requestedCommand.getCommandAction() == ButtonCommands.CloseTemplate) {
			AppClientCore.getInstance().closeCurrentTemplate();
		} else if (requestedCommand.getCommandAction() == ButtonCommands.Apply) {
			Utils.sendMessageToParent(MessageType.Apply, this, true, true);
		} else if (requestedCommand.getCommandAction() == ButtonCommands.Restore) {
			Utils.sendMessageToParent(MessageType.Restore, this, true, true);
		}

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Method for comunication between buttons and parent containers
	 * 
	 * @param message
	 * @param sender
	 */
	public void getMessage(MessageType message, JComponent sender) {
		// Apply and Restore change state only on apply buttons; on other buttons applied is
		// already false and stays so.
		if(message == MessageType.Apply) {
			if (applyButton) {
				applied = true;
			}
		} else if(message == MessageType.Restore) {
			if (applyButton) {
				applied = true;
			}
		} else if(message == MessageType.NeedApply) {
			applied = false;
		}
	}

	public JComponent getParentJComponent() {
		return parent;
	}

	public int getTabOrder() {
		return tabOrder;
	}

	public void setTabNum(int tabOrder) {
		this.tabOrder = tabOrder;
	}
}
