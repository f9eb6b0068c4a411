/*
 * Builds a Swing screen from a named template and keeps its components in step with the gate
 * values that feed them. The constructor asks the GUICreator singleton to build the components and
 * gates, wires listeners, gives the gates to the SafeComClient reader, starts a daemon animation
 * thread and paints once. New values come in through either updateGateValue overload, which writes
 * into the gate in guiGates with the same unique id and bumps that gate's counter in
 * guiUpdateRegister. A full refreshTemplate pass runs only when the last gate in the list is
 * updated, or when a null gate is passed. closeTemplate stops the animation and detaches the gates
 * from the reader.
 */
package it.wellator.sielco.winlog.webclient;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.winlog.webclient.exceptions.InvalidTemplateComponentException;
import it.wellator.sielco.winlog.webclient.exceptions.TopLevelException;
import it.wellator.sielco.winlog.webclient.gui.AnimationUpdater;
import it.wellator.sielco.winlog.webclient.gui.GUICreator;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJButton;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJCombo;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJEdit;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJFrame;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJFreeChart;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJGauge;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJGroupbox;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJHistView;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJImage;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJLabel;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJRadioButton;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJSwitch;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJToggleButton;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJTristateCheckbox;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJUpDown;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientStatusBar;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JComponent;

public class Template {
	// ------------------------------------------------------------------------------------------------+
	// Contained instances
	// ------------------------------------------------------------------------------------------------+
	protected String szTemplateName;

	/**
	 * Components built by GUICreator for this template; the same list is handed to
	 * AnimationUpdater and walked by refreshTemplate and linkListenersToCommands.
	 */
	private ArrayList<JComponent> guiComponents;
	/**
	 * Gates in the order GUICreator produced them; position i in this list pairs with slot i of
	 * guiUpdateRegister.
	 */
	private ArrayList<TemplateGate> guiGates;
	/**
	 * One update counter per gate, at the same index as in guiGates; each counter climbs from 0
	 * and wraps back to 0 when it reaches 5000.
	 */
	private int[] guiUpdateRegister;

	/**
	 * Unique id of the last gate in guiGates; only an update to this gate repaints the template.
	 * It stays null when the template has no gates.
	 */
	private String triggerGuiGateId = null;
	protected boolean bStopUpdate;
	private SafeComClient safeComClient = null;
	protected boolean connectionAvailable;

	private AnimationUpdater animation = null;

	// ------------------------------------------------------------------------------------------------+
	// Public methods
	// ------------------------------------------------------------------------------------------------+

	/**
	 * Default constructor
	 * 
	 * @see Template#Template(String)
	 */
	public Template() {

	}

	/**
	 * Overloaded constructor
	 * 
	 * @param szTemplateName
	 *            is the current template name
	 * @throws TopLevelException
	 * @throws InvalidTemplateComponentException
	 * @see Template#Template()
	 */
	public Template(String szTemplateName) throws TopLevelException, InvalidTemplateComponentException {
		AppClientCore appClient;
		Thread animationThread;
		// The name is lower-cased with the default locale before both the GUI build and the stored
		// field, so both see the same form.
		szTemplateName = szTemplateName.toLowerCase(Locale.getDefault());
		appClient = AppClientCore.getInstance();
		this.szTemplateName = szTemplateName;
		// buildGui must run before getGuiComponents and getGuiGates, which return what this build
		// produced.
		GUICreator.getInstance().buildGui(szTemplateName);
		this.guiComponents = GUICreator.getInstance().getGuiComponents();
		// Needs guiComponents already assigned, since it iterates that list.
		this.linkListenersToCommands();
		this.guiGates = GUICreator.getInstance().getGuiGates();
		// Called only after guiGates is assigned, because the register is sized from it.
		this.initGuiUpdateRegister();
		if (this.guiGates.size() > 0) {
			// Example: with gates whose ids are a, b and c, the trigger is c, so updates to a and
			// b are stored but repaint nothing until c changes.
			this.triggerGuiGateId = this.guiGates.get(this.guiGates.size() - 1).getUniqueId();
		}
		this.safeComClient = SafeComClient.getInstance();
		// With no reader yet, the gates are not registered with it here.
		if (SafeComClient.getInstance().getReader() != null) {
			SafeComClient.getInstance().getReader().setGuiGates(this.guiGates);
		}
		// The connection state is read once, when the template is built.
		this.connectionAvailable = appClient.isConnectionAvailable();
		this.animation = new AnimationUpdater(this.guiComponents);
		animationThread = new Thread(this.animation, "Animation updater");
		// As a daemon the animation thread does not keep the JVM running; it is started with the
		// highest thread priority.
		animationThread.setDaemon(true);
		animationThread.setPriority(Thread.MAX_PRIORITY);
		animationThread.start();
		// Initial paint, using the gate values as GUICreator left them.
		this.refreshTemplate();
	}

	/**
	 * Gets the instance TemplateName attribute
	 * 
	 * @return the instance TemplateName
	 */
	public String getSzTemplateName() {
		return this.szTemplateName;
	}

	/**
	 * Gets the instance GuiGates attribute
	 * 
	 * @return the gui rtdb gates list
	 * @see Template#setGuiGates(ArrayList)
	 */
	public ArrayList<TemplateGate> getGuiGates() {
		return this.guiGates;
	}

	/**
	 * Sets the instance guiGates attribute
	 * 
	 * @param guiGates
	 *            is a gui gates list
	 * @see Template#getGuiGates()
	 */
	public void setGuiGates(ArrayList<TemplateGate> guiGates) {
		this.guiGates = guiGates;
	}

	/**
	 * Gets the instance StopUpdate flag
	 * 
	 * @return the bStopUpdate flag
	 */
	public boolean isBStopUpdate() {
		return this.bStopUpdate;
	}

	/**
	 * Sets the instance StopUpdate flag
	 * 
	 * @param stopUpdate
	 */
	public void setBStopUpdate(boolean stopUpdate) {
		this.bStopUpdate = stopUpdate;
	}

	/**
	 * Closes the template freeing the necessary resources
	 */
	public void closeTemplate() {
		// Stops the animation and detaches this template's gates from the reader, then resets the
		// request queue. Without a reader (not started yet) there is neither gate nor request to drop.
		this.animation.stopUpdater();
		if (this.safeComClient.getReader() != null) {
			this.safeComClient.getReader().removeTemplateGates(this.guiGates);
			this.safeComClient.getRequestQueueManager().reset();
		}
	}

	/**
	 * Override of the "finalize" method : only delegates to the superclass
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Link all the listeners to the command components
	 */
	protected void linkListenersToCommands() {
		JComponent curComponent;
		// Each component is registered as its own listener, so these classes must implement the
		// listener types they are cast to.
		Iterator<JComponent> iter = this.guiComponents.iterator();
		while (iter.hasNext()) {
			curComponent = iter.next();
			// Commands
			if (curComponent instanceof SielcoWebClientJButton) {
				curComponent.addMouseListener((SielcoWebClientJButton) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJImage) {
				curComponent.addMouseListener((SielcoWebClientJImage) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJLabel) {
				curComponent.addMouseListener((SielcoWebClientJLabel) curComponent);
			}
			if (curComponent instanceof SielcoWebClientStatusBar) {
				curComponent.addMouseListener((SielcoWebClientStatusBar) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJGauge) {
				curComponent.addMouseListener((SielcoWebClientJGauge) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJSwitch) {
				curComponent.addMouseListener((SielcoWebClientJSwitch) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJFrame) {
				curComponent.addMouseListener((SielcoWebClientJFrame) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJTristateCheckbox) {
				curComponent.addMouseListener((SielcoWebClientJTristateCheckbox) curComponent);
			}
			if (curComponent instanceof SielcoWebClientJRadioButton) {
				curComponent.addMouseListener((SielcoWebClientJRadioButton) curComponent);
			}
			// Inputs
			if (curComponent instanceof SielcoWebClientJEdit) {
				curComponent.addKeyListener((SielcoWebClientJEdit) curComponent);
				curComponent.addFocusListener((SielcoWebClientJEdit) curComponent);
			}
		}
	}

	/**
	 * Sets the rtdb gate value with the id gotten from the connector
	 * 
	 * @param gateId
	 *            is the gate unique id
	 * @param gateValue
	 *            is the new gate value
	 */
	public void updateGateValue(String gateId, Object gateValue) {
		TemplateGate curGate = null;
		Integer updateCounter = 0;
		// Linear search by unique id; the break stops at the first gate whose id matches.
		for (int i = 0; i < this.guiGates.size(); i++) {
			curGate = this.guiGates.get(i);
			if (curGate.getUniqueId().equals(gateId)) {
				// The runtime type of the value picks the setter: Boolean goes to digit or event
				// gates, Double to numeric or composite gates. A String is cast to StringGate
				// without a check, so the matched gate is assumed to be one. In every branch where
				// the gate type does not match, the value is left unchanged, yet the counter is
				// still bumped.
				if (gateValue instanceof Boolean) {
					if (curGate instanceof DigitGate) {
						((DigitGate) curGate).setValue((Boolean) gateValue);
					} else if (curGate instanceof EventGate) {
						((EventGate) curGate).setValue((Boolean) gateValue);
					}
				} else if (gateValue instanceof Double) {
					if (curGate instanceof NumericGate) {
						((NumericGate) curGate).setValue((Double) gateValue);
					} else if (curGate instanceof CompositeGate) {
						((CompositeGate) curGate).setValue((Double) gateValue);
					}
				} else if (gateValue instanceof String) {
					((StringGate) curGate).setValue((String) gateValue);
				}
				this.guiGates.set(i, curGate);
				// Example: a counter at 4999 becomes 5000, is reset to 0 and stored as 0.
				updateCounter = this.guiUpdateRegister[i];
				updateCounter++;
				if (updateCounter == 5000) {
					updateCounter = 0;
				}
				this.guiUpdateRegister[i] = updateCounter;
				// Only the trigger gate causes a repaint. Other gates just hold their new value
				// until the trigger gate updates.
				if (curGate.getUniqueId().equals(this.triggerGuiGateId)) {
					this.refreshTemplate();
				}
				break;
			}
		}
	}

	/**
	 * Sets the rtdb gate value
	 * 
	 * @param tg
	 *            is the gate with the new value
	 */
	public void updateGateValue(TemplateGate tg) {
		// A null gate is a request to repaint with the current values, without changing any gate.
		if (tg == null) {
			this.refreshTemplate();
			return;
		}
		String gateId = tg.getUniqueId();
		TemplateGate curGate = null;
		Integer updateCounter = 0;
		for (int i = 0; i < this.guiGates.size(); i++) {
			curGate = this.guiGates.get(i);
			if (curGate.getUniqueId().equals(gateId)) {
				// The type of the incoming gate picks the copy. The matched gate in the list is
				// cast to that same type, so both must agree.
				if (tg instanceof NumericGate) {
					((NumericGate) curGate).setValue(((NumericGate) tg).getValue());
				} else if (tg instanceof DigitGate) {
					((DigitGate) curGate).setValue(((DigitGate) tg).getValue());
				} else if (tg instanceof CompositeGate) {
					((CompositeGate) curGate).setValue(((CompositeGate) tg).getValue());
				} else if (tg instanceof StringGate) {
					((StringGate) curGate).setValue(((StringGate) tg).getValue());
				} else if (tg instanceof EventGate) {
					((EventGate) curGate).setValue(((EventGate) tg).getValue());
				}
				// Status is copied from the incoming gate after the value, whichever branch ran.
				curGate.setStatus(tg);
				this.guiGates.set(i, curGate);
				updateCounter = this.guiUpdateRegister[i];
				updateCounter++;
				if (updateCounter == 5000) {
					updateCounter = 0;
				}
				this.guiUpdateRegister[i] = updateCounter;
				if (curGate.getUniqueId().equals(this.triggerGuiGateId)) {
					this.refreshTemplate();
				}
				break;
			}
		}
	}

	/**
	 * Gets the current gui components list
	 * 
	 * @return the guiComponents list
	 */
	public ArrayList<JComponent> getGuiComponents() {
		return this.guiComponents;
	}

	// ------------------------------------------------------------------------------------------------+
	// Private methods
	// ------------------------------------------------------------------------------------------------+

	/**
	 * Updates the template of the current panel with the last gate values
	 */
	private void refreshTemplate() {
		Component curComp = null;
		// Each component gets the whole gate list and reads what it needs from it. In the else-if
		// chain only the first matching type is called, so the order counts if one class extends
		// another. SielcoWebClientJHistView is updated without gates, and components of unlisted
		// types are skipped.
		for (int i = 0; i < this.guiComponents.size(); i++) {
			curComp = this.guiComponents.get(i);
			if (curComp instanceof SielcoWebClientJFrame) {
				((SielcoWebClientJFrame) curComp).updateStatus(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJGroupbox) {
				((SielcoWebClientJGroupbox) curComp).updateStatus(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJButton) {
				((SielcoWebClientJButton) curComp).updateStatus(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJEdit) {
				((SielcoWebClientJEdit) curComp).updateGatesValues(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJLabel) {
				((SielcoWebClientJLabel) curComp).updateGatesValues(this.guiGates);
			} else if (curComp instanceof SielcoWebClientStatusBar) {
				((SielcoWebClientStatusBar) curComp).updateStatus(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJImage) {
				((SielcoWebClientJImage) curComp).updateStatus(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJFreeChart) {
				((SielcoWebClientJFreeChart) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJHistView) {
				((SielcoWebClientJHistView) curComp).update();
			} else if (curComp instanceof SielcoWebClientJTristateCheckbox) {
				((SielcoWebClientJTristateCheckbox) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJToggleButton) {
				((SielcoWebClientJToggleButton) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJGauge) {
				((SielcoWebClientJGauge) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJCombo) {
				((SielcoWebClientJCombo) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJRadioButton) {
				((SielcoWebClientJRadioButton) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJSwitch) {
				((SielcoWebClientJSwitch) curComp).update(this.guiGates);
			} else if (curComp instanceof SielcoWebClientJUpDown) {
				((SielcoWebClientJUpDown) curComp).update(this.guiGates);
			}
		}
		// Runs once, after all components have been updated.
		AppClientCore.getInstance().refreshZOrder();
	}

	/**
	 * Initialises the guiUpdateRegister array for counting the number of updates per gate
	 */
	private void initGuiUpdateRegister() {
		// One counter per gate, so the array length equals guiGates.size() when this runs; every
		// slot starts at zero.
		this.guiUpdateRegister = new int[this.guiGates.size()];
		for (int i = 0; i < this.guiUpdateRegister.length; i++) {
			this.guiUpdateRegister[i] = 0;
		}
	}

}
