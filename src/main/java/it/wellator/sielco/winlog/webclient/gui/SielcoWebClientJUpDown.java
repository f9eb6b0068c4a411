/*
 * Label holding two arrow buttons that step one numeric gate up or down, clamped to limits, laid
 * out from an UpDownComponent template. update caches the gate, sets visibility, and disables the
 * buttons while the gate's device or read fails. actionPerformed takes the gate's current value,
 * derives the new one from the pressed button and the limits, and queues a write. Arrows point
 * north and south when direction is 1, and east and west otherwise.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.TemplateGateList;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.UpDownComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Oggetto grafico Up-Down (freccia Up e freccia Down) per incrementare/decrementare la variabile
 * numerica associata.
 * 
 */
public class SielcoWebClientJUpDown extends JLabel implements ActionListener {

  private static final long serialVersionUID = 435022498571942662L;
  protected JComponent parent;
  // oggetti grafici presenti nel componente
  private JButton upButton=null;
  private JButton downButton=null;

  // varibili locali
  private double lowLimit;
  private double upLimit;
  private double step;
  private int direction;
  private ArrayList<ShowCondition> showList;
  private ArrayList<EnableCondition> enableList;
  private int access;
  /**
   * Index of the bound gate in the list passed to update; NOGATE means no gate is bound.
   */
  private int gateIndex;
  private TemplateGate gate = null;
  private int tabOrder;
  
  public SielcoWebClientJUpDown() {
    super();
  }
  
  public SielcoWebClientJUpDown(UpDownComponent tc, JComponent parent) {
    super();
    
    // Salvataggio del Parent del componente
    this.parent = parent;

    if (!tc.getDescr().isEmpty())
      super.setToolTipText(tc.getDescr());
    
    super.setLocation(new Point(tc.getLeft(), tc.getTop()));
    super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
    super.setOpaque(false);
    
    if (tc.getCursor() != 0)
      super.setCursor(Utils.getCursor(tc.getCursor()));
    
    // inizializzazione varibili locali
    this.lowLimit = tc.getLowLimit();
    this.upLimit = tc.getUpLimit();
    this.step = tc.getStep();
    this.direction = tc.getDirection();
    this.showList = tc.getShowList();
    this.enableList = tc.getEnableList();
    this.access = tc.getAccess();
    this.gateIndex = tc.getGateIndex();
    this.setTabOrder(tc.getTabOrder());
    
    // Crea gli oggetti del componente grafico
    if(direction == 1) {
      upButton = new javax.swing.plaf.basic.BasicArrowButton(BasicArrowButton.NORTH);
      downButton = new javax.swing.plaf.basic.BasicArrowButton(BasicArrowButton.SOUTH);
    }
    else {
      upButton = new javax.swing.plaf.basic.BasicArrowButton(BasicArrowButton.EAST);
      downButton = new javax.swing.plaf.basic.BasicArrowButton(BasicArrowButton.WEST);
    }
    // Each button takes half the height: with a height of 30, the down button starts at y 15; with
    // 31, both are 15 high and the last pixel row stays empty.
    upButton.setLocation(new Point(0,0));
    upButton.setSize(new Dimension(tc.getWidth(),tc.getHeight()/2));    
    // actionPerformed matches these command strings to choose the step direction.
    upButton.setActionCommand("up");
    upButton.addActionListener(this);
    
    this.add(upButton);

    downButton.setLocation(new Point(0,tc.getHeight()/2));
    downButton.setSize(new Dimension(tc.getWidth(),tc.getHeight()/2));    
    downButton.setActionCommand("down");
    downButton.addActionListener(this);
    this.add(downButton);
        
    //Gestione show Condition
    if(this.showList.size()>0) {
       super.setVisible(false);
    }
    else super.setVisible(true);
    
    
    //Gestione enable
    if ((this.enableList.size() > 0) || (this.access != 0)) {
    	// This sets only the label itself; update later sets the buttons' own enabled state.
    	super.setEnabled(false);
    }
    else {
    	super.setEnabled(true);
    }   
    
  }
    
  public void update(ArrayList<TemplateGate> templateGates) {
    boolean show = false;
    boolean enable = false;
    
    // The gate is cached on the first update. Index NOGATE means no gate is bound, so clicks do
    // nothing.
    if ((this.gate == null) && (this.gateIndex != XMLNames.NOGATE))
        this.gate = templateGates.get(this.gateIndex);
    
    // Show Condition
    show = Utils.showObj(templateGates, this.showList);
   
    // Enable
    enable = Utils.enableObj(templateGates, this.enableList, this.access);
    
    // Verifica lo stato della variabile associata
    if (this.gate != null) {
      // An offline device or a failed read disables the buttons but still lets the show conditions
      // decide visibility.
      if (!gate.getDeviceStatus()) {
        enable=false;
      }
      else {
        if (!gate.getReadResult()) {
          enable=false;
        }
      }
    }
    
    // Visibility is applied to the label and to each button.
    super.setVisible(show);
    upButton.setVisible(show);
    downButton.setVisible(show);
    upButton.setEnabled(enable);
    downButton.setEnabled(enable);
  }
  
  // azione da eseguire al click su di un pulsante
  public void actionPerformed(ActionEvent event) {
    
    if (this.gate == null)
      return;
    
    ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);
    NumericGate gateToWrite = null;
    // A non-numeric gate leaves gateToWrite null, so the method returns below without writing.
    if (this.gate instanceof NumericGate)
      gateToWrite = new NumericGate(this.gate.getName(), this.gate.getGateId());
    
    
    if (gateToWrite instanceof NumericGate) {
      double valueToWrite;
      double actualValue;
      
      // Example with lowLimit 0, upLimit 10 and step 3: at 9, up gives 12, clamped to 10; at 2,
      // down gives -1, clamped to 0; at 12, either button writes 10, because an out-of-range value
      // is first pulled back to the nearest limit.
      actualValue = ((NumericGate)this.gate).getValue();
      valueToWrite = actualValue;
      // Calcolo valore da scrivere
      if ((upLimit != lowLimit) && (actualValue > upLimit))
        valueToWrite = upLimit;
      else if ((upLimit != lowLimit) && (actualValue < lowLimit))
        valueToWrite = lowLimit;
      else if ("up".equals(event.getActionCommand())) {
        valueToWrite = actualValue + step;
        if ((upLimit != lowLimit) && (valueToWrite > upLimit))
          valueToWrite = upLimit;
      }
      else if ("down".equals(event.getActionCommand())) {
        valueToWrite = actualValue - step;
        if ((upLimit != lowLimit) && (valueToWrite < lowLimit))
          valueToWrite = lowLimit;
      }
        
      // A command other than "up" or "down" writes the current value unchanged.
      gateToWrite.setWriteValue(valueToWrite);
    }
    
    if (gateToWrite == null) return;
    
    tgList.add(gateToWrite);
    // When the write queue is full, the click is dropped without notice.
    if (!SafeComClient.getInstance().getWriteQueueManager().isQueueFull()) {
      SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
    }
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
