package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.TemplateGateList;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.CaseStyle;
import it.wellator.sielco.winlog.webclient.enumerations.HAlignStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.EditComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Text field bound to one gate by index. The update thread refreshes it only while it is not
 * focused and holds no pending edit. Values are queued for writing on Tab or Enter, or on an Apply
 * message when needApply is set.
 */
public class SielcoWebClientJEdit extends JTextField implements KeyListener, FocusListener {

	private static final long serialVersionUID = -99944824903066558L;
	protected JComponent parent;
	protected int gateIndex;
	private CaseStyle caseStyle;
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private boolean needApply;
	private int access;
	private TemplateGate gate = null;
	private boolean modified = false;
	private String lastText = "";
	private Color bkColor;
	private int tabOrder;

	public SielcoWebClientJEdit() {
		super();
	}

	/**
	 * Costruttore parte spontanea
	 * 
	 * @param tc
	 * @param o
	 */
	public SielcoWebClientJEdit(EditComponent tc, JComponent o) {
		// Elemento padre
		this.parent = o;
		// Set background
		this.bkColor = tc.getBkColor();
		// The template colour is kept in bkColor so it can be put back after the red error
		// background.
		super.setBackground(this.bkColor);
		// Set txt color
		super.setForeground(tc.getTxtColor());
		// Set description
		if (!(tc.getDescr().isEmpty())) {
			super.setToolTipText(tc.getDescr());
		}
		// Set font
		super.setFont(tc.getFont());
		// Set location
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		// Set size
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		// Parametri per la modifica del valore
		this.gateIndex = tc.getGateIndex();
		// Definizione delle politiche di visualizzazione del contenuto per il tipo stringa
		this.caseStyle = tc.getCaseStyle();
		// Allineamento
		this.setHAlign(tc.getHAlign());
		// Tab order
		this.tabOrder = tc.getTabOrder();
		// Set cursor
		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}
		// Apply
		this.needApply = tc.getNeedApply();
		// Visibilita'
		this.showList = tc.getShowList();
		// Disabilitazione
		this.enableList = tc.getEnableList();
		// Access
		this.access = tc.getAccess();
		// Reset tasto tab
		super.setFocusTraversalKeysEnabled(false);
		// Se ho almeno una visibilita' inserisco visibilita' false
		if (this.showList.size() > 0) {
			// Hidden until the first update evaluates showList.
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		// Se ho almeno una disabilitazione o access <> 0 disabilito il controllo
		if ((this.enableList.size() > 0) || (this.access != 0)) {
			super.setEnabled(false);
		} else {
			super.setEnabled(true);
		}

		// Not focusable until updateGatesValues has run once, so no input is possible before a
		// first value is shown.
		super.setFocusable(false);
	}

	/**
	 * @return the gateIndex
	 */
	public int getGateIndex() {
		return this.gateIndex;
	}

	/**
	 * Questo metodo viene chiamato dal thread di aggiornamento
	 */
	public void updateGatesValues(ArrayList<TemplateGate> templateGates) {
		/**
		 * Visibilita', enable e color contemplato nell'aggiornamento dei valori delle gates
		 */
		super.setFocusable(true);
		super.setVisible(Utils.showObj(templateGates, this.showList));
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));
		// Se la struttura e' vuota o non esiste la carico
		if (this.gate == null && this.getGateIndex() != XMLNames.NOGATE) {
			this.gate = templateGates.get(this.gateIndex);
		}
		if (this.gate != null) {
			// Background is red when either device status or read result is false. The status is
			// read from the cached object, while the text is read from the list on every update.
			if (this.gate.getDeviceStatus() && this.gate.getReadResult()) {
				setBackground(this.bkColor);
			} else {
				setBackground(Color.RED);
			}
		}
		/**
		 * Il controllo e' aggiornato solo se non e' in foco
		 */
		if (!this.isFocusOwner() && !this.modified && (this.getGateIndex() != XMLNames.NOGATE)) {
			// Cerco la gate referenziata
			TemplateGate curGate = templateGates.get(this.gateIndex);
			// Write object
			if (curGate instanceof StringGate) {
				switch (this.caseStyle) {
					case Uppercase:
						setText(((StringGate) curGate).getValue().toUpperCase());
						break;
					case Lowercase:
						setText(((StringGate) curGate).getValue().toLowerCase());
						break;
					case Password:
						// One asterisk per character hides the content but not its length.
						int strLen = ((StringGate) curGate).getValue().length();
						String str = "";
						for (int i = 0; i < strLen; i++) {
							str = str + "*";
						}
						setText(str);
						break;
					default:
						setText(((StringGate) curGate).getValue());
						break;
				}
			} else if (curGate instanceof NumericGate) {
				switch (this.caseStyle) {
					case Password:
						// The mask length follows Double.toString. For example, 12.5 gives "12.5"
						// and "****", and 3 gives "3.0" and "***".
						int strLen = Double.toString(((NumericGate) curGate).getValue()).length();
						String str = "";
						for (int i = 0; i < strLen; i++) {
							str = str + "*";
						}
						setText(str);
						break;
					default:
						setText(Double.toString(((NumericGate) curGate).getValue()));
						break;
				}
			} else if (curGate instanceof DigitGate) {
				switch (this.caseStyle) {
					case Password:
						// Nel caso di ingresso digitale per evitare di mostrare lo stato
						// causa password per l'edit password si sostituisce sempre con 1 char
						setText("*");
						break;
					default:
						setText(((DigitGate) curGate).getValue() ? "1" : "0");
						break;
				}
			}
			// lastText is the baseline for change detection and the value Restore goes back to.
			this.lastText = this.getText();
		}
	}

	protected void setHAlign(HAlignStyle hStyle) {
		int ha = SwingConstants.LEFT;
		switch (hStyle) {
			case Center:
				ha = SwingConstants.CENTER;
				break;
			case Right:
				ha = SwingConstants.RIGHT;
				break;
			default:
				break;
		}
		setHorizontalAlignment(ha);
	}

	@Override
	public void keyTyped(KeyEvent key) {
		String charecter = String.valueOf(key.getKeyChar());
		// tab pressione
		if (key.getKeyChar() == 0x9) {
			super.setFocusTraversalKeysEnabled(true);
			// Without needApply, the value is written at once, and only if the text differs from
			// the baseline.
			if (this.needApply == false) {
				if (!this.getText().equals(this.lastText)) {
					this.writeValue();
					this.lastText = this.getText();
				}
			}
			this.transferFocus();
		} else if (key.getKeyChar() == 0xa) {
			if (this.needApply == false) {
				if (!this.getText().equals(this.lastText)) {
					this.writeValue();
					this.lastText = this.getText();
				}
			}
			Utils.sendMessageToParent(MessageType.LostFocus, this, true, false);
		} else {
			/**
			 * Controllo editazione di stringhe numeriche
			 */
			if (this.gate instanceof NumericGate) {
				// Only digits and a single '.' pass, so a minus sign cannot be typed.
				if (charecter.equalsIgnoreCase(".")) {
					// controllo se c'e' gia'
					if (this.getText().contains(".")) {
						key.consume();
					}
				} else {
					String regex = "[0-9]";
					if (!Pattern.matches(regex, charecter)) {
						// invalid data
						key.consume();
					}
				}
			} else if (this.gate instanceof DigitGate) {
				// Only '0' or '1' is accepted.
				String regex = "[01]";
				if (this.getText().length() > 0 && this.getSelectedText() != null && !Pattern.matches(regex, charecter)) {
					key.consume();
				} else if (this.getText().length() == 0 && !Pattern.matches(regex, charecter)) {
					// invalid data
					key.consume();
				} else if (this.getText().length() > 0 && !Pattern.matches(regex, charecter)) {
					key.consume();
				} else if (this.getText().length() > 0 && this.getSelectedText() == null) {
					// Oltre 1 car non si accetta altro
					key.consume();
				}
			}
			// This runs for every typed key that is not Tab or Enter. A key consumed above marks the
			// field modified only if the text has changed all the same, as Backspace has by now.
			if (this.needApply == true && (!key.isConsumed() || !this.getText().equals(this.lastText))) {
				/**
				 * Mark owner -> modified
				 */
				this.modified = true;
				/**
				 * In caso di applyformflag = true il flag di applicazione deocnferma si abilita nell'elemento padre
				 */
				Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
			}
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Resets the baseline so focusLost compares against the text shown on entry, unless an edit
		// waits for Apply: the baseline then stays the gate value that Restore brings back.
		if (!this.modified)
			this.lastText = this.getText();
		// Disabilitazione tasto tab per gestione
		super.setFocusTraversalKeysEnabled(false);
	}

	@Override
	public void focusLost(FocusEvent e) {
		/**
		 * Check perdita focus: se il testo e' cambiato -> modified
		 */
		if (this.needApply == true) {
			if (!this.getText().equals(this.lastText)) {
				/**
				 * Mark owner -> modified
				 */
				this.modified = true;
				/**
				 * In caso di applyformflag = true il flag di applicazione deocnferma si abilita nell'elemento padre
				 */
				Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent key) {

	}

	@Override
	public void keyReleased(KeyEvent key) {
	}

	/**
	 * Builds a fresh gate with the name and id of the referenced one and queues it as a
	 * one-element list. Does nothing when no gate is cached.
	 */
	private void writeValue() {
		if (this.gate == null) {
			return;
		}
		ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);
		// Si crea una nuova gate con nome e reference della gate referenziata
		TemplateGate writeGate = null;
		if (this.gate instanceof NumericGate) {
			writeGate = new NumericGate(this.gate.getName(), this.gate.getGateId());
		}
		if (this.gate instanceof DigitGate) {
			writeGate = new DigitGate(this.gate.getName(), this.gate.getGateId());
		}
		if (this.gate instanceof StringGate) {
			writeGate = new StringGate(this.gate.getName(), this.gate.getGateId());
		}
		// Write object
		try {
			if (writeGate instanceof NumericGate) {
				// Empty text or a lone "." makes parseDouble throw NumberFormatException: nothing is
				// written.
				double valueToWrite = Double.parseDouble(this.getText());
				((NumericGate) writeGate).setWriteValue(valueToWrite);
			} else if (writeGate instanceof DigitGate) {
				// "1" gives true; any other integer gives false.
				boolean valueToWrite = Integer.parseInt(this.getText()) == 1;
				((DigitGate) writeGate).setWriteValue(valueToWrite);
			} else if (writeGate instanceof StringGate) {
				((StringGate) writeGate).setWriteValue(this.getText());
			}
		} catch (NumberFormatException e) {
			return;
		}

		if (writeGate != null) {
			tgList.add(writeGate);
			// Aggiunta
			if (!SafeComClient.getInstance().getWriteQueueManager().isQueueFull()) {
				SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
			}
		}
	}

	/**
	 * Gestione messaggi di apply e restore
	 */
	public void getMessage(MessageType message, JComponent sender) {
		// Apply writes only when the text differs from the baseline and the field is marked
		// modified. Restore puts back the baseline and clears modified.
		if (message == MessageType.Apply) {
			if (!(this.getText().equals(this.lastText))) {
				if (this.modified) {
					this.writeValue();
					this.lastText = this.getText();
					this.modified = false;
				}
			}
		} else if (message == MessageType.Restore) {
			this.setText(this.lastText);
			this.modified = false;
		}
	}

	public JComponent getParentJComponent() {
		return this.parent;
	}

	/**
	 * @return the tabOrder
	 */
	public int getTabOrder() {
		return this.tabOrder;
	}

	/**
	 * @param tabOrder the tabOrder to set
	 */
	public void setTabOrder(int tabOrder) {
		this.tabOrder = tabOrder;
	}

}
