/*
 * Swing panel that shows a tristate checkbox with a text label, laid out from a CheckboxComponent
 * template and kept in step with one gate's value. The update method receives the gate list, sets
 * visibility and enablement, and caches the status gate on the first valid call. It disables the
 * control while that gate's device or read fails, and otherwise maps the result of checkStatus (0,
 * 1 or any other value) to off, on or "X" with the matching label text. A click either writes at
 * once through writeValue or, when needApply is set, marks the control modified and asks the
 * parent for an Apply. getMessage then writes on Apply or drops the pending change on Restore.
 */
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
import it.wellator.sielco.winlog.webclient.vo.template.CheckboxComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Pulsante checkbox con supporto per il terzo stato. A differenza del semplice
 * checkbox che ha 2 stati ( ON/OFF) il pulsante tristateCheckbox supporta
 * anche il terzo stato "X" quando la variabile digitale associata è nello stato
 * OFF per alcune condizioni e nello stato ON per altre (o non rappresenta nessuno
 * dei 2 casi)
 * 
 */
public class SielcoWebClientJTristateCheckbox  extends JPanel implements MouseListener {

  private static final long serialVersionUID = -1729342894021906882L;
  protected JComponent parent;
  protected String offLabel;
  protected String onLabel;
  protected String xLabel;
  private OnCondition onCondition;
  private CheckBoxStyle checkBoxStyle;
  private ArrayList<ShowCondition> showList;
  private ArrayList<EnableCondition> enableList;
  private int access;
  private boolean needApply;
  /**
   * Cached by the first update in which onCondition is valid; while null, writeValue does nothing
   * and the device and read checks are skipped.
   */
  private TemplateGate gate = null;
  /**
   * True only after update has shown the on state; the off and "X" states both leave it false, and
   * writeValue bases the written digital value on it.
   */
  private boolean lastState;
  /**
   * Set by a click when needApply is true; while set, update leaves the box and label as the user
   * left them, so a pending change is not overwritten by fresh gate values.
   */
  private boolean modified = false;
  private int tabOrder;
  private JLabel label;
  private TristateCheckBox checkBox;
  
  public SielcoWebClientJTristateCheckbox() {
    super();
  }
  
  public SielcoWebClientJTristateCheckbox(CheckboxComponent tc, JComponent parent) {
    super();
    
    this.parent = parent;
    super.setBackground(tc.getBkColor());
    if (!tc.getDescr().isEmpty())
      super.setToolTipText(tc.getDescr());
    
    super.setLocation(new Point(tc.getLeft(), tc.getTop()));
    super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
    super.setBorder(null);
    super.setOpaque(true);
    if (tc.getCursor() != 0)
      super.setCursor(Utils.getCursor(tc.getCursor()));
    
    this.onCondition = tc.getOnCondition();
    this.onLabel = tc.getLabel();
    this.offLabel = tc.getOffLabel();
    this.xLabel = tc.getXLabel();
    this.checkBoxStyle = tc.getCheckBoxStyle();
    this.needApply = tc.getNeedApply();
    this.showList = tc.getShowList();
    this.enableList = tc.getEnableList();
    this.access = tc.getAccess();
    this.setTabOrder(tc.getTabOrder());
    
    // The box is fixed at 13x13 pixels, and the layout offsets below depend on that size.
    checkBox = new TristateCheckBox();
    checkBox.addMouseListener(this);
    checkBox.setSize(new Dimension(13, 13));
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    checkBox.setVerticalAlignment(SwingConstants.CENTER);
    checkBox.setState(TristateCheckBox.NOT_SELECTED);
    
    super.add(checkBox);
    
    label = new JLabel();
    label.setBackground(tc.getBkColor());
    label.setEnabled(false);
    label.setOpaque(true);
    label.setText(onLabel);
    // Example with width 100 and height 20: RightBtn puts the box at x 87, y 3, with a 78-wide
    // label at x 3; any other style puts the box at x 0, y 3, with an 81-wide label at x 19.
    if (this.checkBoxStyle == CheckBoxStyle.RightBtn) {
      checkBox.setLocation(new Point(tc.getWidth() - 13, (tc.getHeight() - 13) / 2));
      label.setSize(new Dimension(tc.getWidth() - 22, tc.getHeight()));
      label.setLocation(3, 0);
    } 
    else {
      checkBox.setLocation(new Point(0, (tc.getHeight() - 13) / 2));
      label.setSize(new Dimension(tc.getWidth() - 19, tc.getHeight()));
      label.setLocation(19, 0);
    }
    
    super.add(label);
    // With show conditions the panel starts hidden until update evaluates them.
    if (this.showList.size() > 0)
      super.setVisible(false);
    else
      super.setVisible(true);
    // Enable conditions or a non-zero access start the control disabled; update evaluates them
    // again on each call.
    if ((this.enableList.size() > 0) || (this.access != 0)) {
      checkBox.setEnabled(false);
      label.setEnabled(false);
    } 
    else {
      checkBox.setEnabled(true);
      label.setEnabled(true);
    }
  }
  
  public void update(ArrayList<TemplateGate> templateGates) {
    String text;
    int retCondition;
    
    super.setVisible(Utils.showObj(templateGates, this.showList));
    checkBox.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));
    label.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));
    
    // The gate is looked up only once, by the status gate index, and later updates reuse it.
    if ((gate == null) && (this.onCondition.isValid()))
      gate = templateGates.get(this.onCondition.getStatusGate());
    
    // Verifica lo stato della variabile associata
    if (gate != null) {
      // An offline device or a failed read disables both parts and returns before checkStatus, so
      // the shown state and label keep their last values.
      if (!gate.getDeviceStatus()) {
        super.setVisible(Utils.showObj(templateGates, this.showList));
        checkBox.setEnabled(false);
        label.setEnabled(false);
        return;
      }
      else {
        if (!gate.getReadResult()) {
          super.setVisible(Utils.showObj(templateGates, this.showList));
          checkBox.setEnabled(false);
          label.setEnabled(false);
          return;
        }
      }
    }
    
    retCondition = checkStatus(templateGates);
    
    // Skipped while a change waits for Apply.
    if (!modified) {
      // Se la variabile associata al Checkbox è uno stato digitale
      // la visualizzazione dello stato del checkbox è in base al valore della
      // variabile mentre per le variabili di tipo numerico dipende dal risultato del confronto 
      // della variabile associata all'oggetto 
      
      switch (retCondition) {
        
        // False -> Off status 
        case 0 :
    	  if (checkBox.getState() != TristateCheckBox.NOT_SELECTED)
    	    checkBox.setState(TristateCheckBox.NOT_SELECTED);
          // An empty off label falls back to the on label; the "X" branch does the same with
          // xLabel.
          if (offLabel.isEmpty()) text = onLabel; else text = offLabel;
          lastState = false;
          break;
    	  
        // True -> On status
        case 1 :
          if (checkBox.getState() != TristateCheckBox.SELECTED)
    	    checkBox.setState(TristateCheckBox.SELECTED);
          text = onLabel;
          lastState = true;
          break;
    	  
    	// X status  
        default : 
          if (checkBox.getState() != TristateCheckBox.DONT_CARE)
    	    checkBox.setState(TristateCheckBox.DONT_CARE);
    	  if (xLabel.isEmpty()) text = onLabel; else text = xLabel;
    	  lastState = false;
          break;
      }
      
      label.setText(text);
    }
  }
  
  /**
   * Builds a new gate with the cached gate's name and id, sets its write value from the condition,
   * and enqueues it as a one-item list; if the queue is full the write is dropped without notice.
   */
  private void writeValue() {
    
    if (gate == null) return;
    
    ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);
    TemplateGate gateToWrite = null;
  
    if (gate instanceof NumericGate)
      gateToWrite = new NumericGate(gate.getName(), gate.getGateId());
    
    if (gate instanceof DigitGate)
      gateToWrite = new DigitGate(gate.getName(), gate.getGateId());
    
    if (gateToWrite instanceof NumericGate) {
      double valueToWrite;
    
      // The value to write comes from onCondition applied to the gate's current value.
      valueToWrite = this.onCondition.getValueCondition(((NumericGate) gate).getValue());
      ((NumericGate)gateToWrite).setWriteValue(valueToWrite);
    } 
    else if (gateToWrite instanceof DigitGate) {
      // Il valore del nuovo gate non ancora letto indica la polarità della condizione
      if (this.onCondition.isCondition(((DigitGate)gateToWrite).getValue()))
        ((DigitGate)gateToWrite).setWriteValue(lastState);
      else
        ((DigitGate)gateToWrite).setWriteValue(!lastState);
    }
    
    // A gate that is neither NumericGate nor DigitGate leaves gateToWrite null, so nothing is
    // queued.
    if (gateToWrite != null) {
      tgList.add(gateToWrite);
      if (!SafeComClient.getInstance().getWriteQueueManager().isQueueFull()) {
        SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
      }
    }
  }
  
  /**
   * Returns 0 for NOGATE, for an empty list, or for a gate of another type. A digital gate gives 1
   * or 0, while a numeric gate returns isCondition's result unchanged, so any value other than 0
   * or 1 selects the "X" state in update.
   */
  private int checkStatus(ArrayList<TemplateGate> guiGates) {
    int condition = 0;
    
    // obj non dipendente dai dati fisici
    if ((this.onCondition.getStatusGate()) == XMLNames.NOGATE)
      return 0;
    
    TemplateGate conditionGate;
    
    if (guiGates.size() > 0)
      conditionGate = guiGates.get(this.onCondition.getStatusGate());
    else
      conditionGate = null;
    
    if (conditionGate instanceof NumericGate) {
      condition = this.onCondition.isCondition(((NumericGate) conditionGate).getValue());
    }
    else {
      if (conditionGate instanceof DigitGate) {
        if (this.onCondition.isCondition(((DigitGate) conditionGate).getValue()))
          condition = 1;
      }
    }
    
    return condition;
  }

  public void mouseClicked(MouseEvent e) {
    // A disabled box ignores the click.
    if (!checkBox.isEnabled())
      return;
    // Without needApply the click writes at once; otherwise the write waits for an Apply message.
    if (!needApply) {
      writeValue();
    } 
    else {
      modified = true;
      Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
    }
  }

  public void mouseEntered(MouseEvent e) {
    
  }

  public void mouseExited(MouseEvent e) {
    
  }

  public void mousePressed(MouseEvent e) {
    
  }

  public void mouseReleased(MouseEvent e) {
    
  }

  /**
   * Apply writes only when a change is pending; both Apply and Restore clear modified, so the next
   * update redraws the box from the gate value.
   */
  public void getMessage(MessageType message, JComponent sender) {
    if (message == MessageType.Apply) {
      if (modified) {
        writeValue();
        modified = false;
      }
    } 
    else if (message == MessageType.Restore) {
      modified = false;
    }
  }

  public JComponent getParentJComponent() {
    return parent;
  }

  /**
   * @return the tabOrder
   */
  public int getTabOrder() {
    return tabOrder;
  }

  /**
   * @param tabOrder the tabOrder to set
   */
  public void setTabOrder(int tabOrder) {
    this.tabOrder = tabOrder;
  }
}
