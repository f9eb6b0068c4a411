/*
 * Displays a label that shows one animated set of frame labels, stacked over each other and chosen
 * from the template's status list by the current gate values. updateStatus takes the gate list. It
 * sets visibility and enabled state from the show and enable conditions, moves the label when
 * position gates are bound, then picks the first status whose condition holds, falling back to the
 * default frames. paintComponent() acts as a tick rather than a Swing paint: every delay-th call
 * shows the next frame and hides the previous one. A click opens the template named by the click
 * commands after closing the current one.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.ImageStatus;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.ImageComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Image graphic object
 */
public class SielcoWebClientJImage extends JLabel implements MouseListener {	
	private static final long serialVersionUID = -2793647571619182694L;
	
	private JComponent parent;
	private ArrayList<OnClickCommand> clickCommands;
	
	protected ArrayList<ImageStatus> statusList; 
	
	protected ArrayList<JLabel> defaultImage; 
	protected int defaultDelay;
	
	/**
	 * Status active at the last check; null means the default frames were chosen.
	 */
	protected ImageStatus prevStatus = null;
	
	/**
	 * Frame labels of the current status; only the one at currentFrame is visible.
	 */
	private ArrayList<JLabel> frames = new ArrayList<JLabel>();
	
	protected int currentFrame = 0;
	/**
	 * Number of paintComponent() calls between frame changes, taken from the status cycle time or
	 * the default delay.
	 */
	private int delay = 1;
	private int updateCounter = 0;
	
	protected Color transparentColor = null;
	protected Color substitutionColor = null;
	
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	
	private int animationX;
	private int animationY;
	
	/**
	 * True while the default frames are installed, so repeated null statuses do not rebuild them.
	 */
	private boolean defaultImageShow = false;

	private int tabOrder;
	
	public SielcoWebClientJImage(ImageComponent tc, JComponent parent) {
		super();
		this.parent = parent;
		if (!tc.getDescr().isEmpty()) {
			super.setToolTipText(tc.getDescr());
		}
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setOpaque(false);
		
		// A cursor code of 0 leaves the default cursor.
		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}
		
		this.statusList = tc.getStatusList();
		this.defaultImage = tc.getDefaultImage();
		this.defaultDelay = tc.getDefaultDelay();
		this.transparentColor = tc.getTransparentColor();
		this.substitutionColor = tc.getSubstitutionColor();
		this.clickCommands = tc.getClickCommands();		
		
		this.animationX = tc.getAnimationX();
		this.animationY = tc.getAnimationY();
		
		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();
		
		this.setTabOrder(tc.getTabOrder()); 
		
        // A label with show conditions starts hidden, and one with enable conditions or a nonzero
        // access level starts disabled, until updateStatus evaluates them.
        if (showList.size() > 0) {
            this.setVisible(false);
        } else {
            this.setVisible(true);
        }
        if (enableList.size() > 0 || this.access != 0) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
        }
		
		repaint();
	}

	/**
	 * A non-null status always replaces the frames; null installs the defaults only when they are
	 * not already showing. The old frames are copied out and hidden before the list is refilled,
	 * because the same list object is reused for the new set.
	 */
	protected void createImageList(ImageStatus status) {
		boolean update = false;
		ArrayList<JLabel> f;
		
		if (status != null) 
		{
			f = (ArrayList<JLabel>) frames.clone();
			frames.clear();
			
			if (f.size()>0) { // hide previous image
				for (int i=0; i<f.size(); i++) {
					f.get(i).setVisible(false);
				}
			}
			
			frames.addAll(status.getImageList());
			this.delay = status.getCycleTime();
			
			defaultImageShow = false;
			update = true;
			
		} else if (defaultImageShow == false) {
			
			f = (ArrayList<JLabel>) frames.clone();
			frames.clear();
			
			if (f.size()>0) { // hide previous image
				for (int i=0; i<f.size(); i++) {
					f.get(i).setVisible(false);
				}
			}
			
			defaultImageShow = true;			
			frames.addAll(defaultImage);
			this.delay = defaultDelay;
			
			update = true;
		}
		
		if (update)
		{
			// Frames stack at 0,0, each sized to this component, with only the first visible, and
			// the animation starts again from it.
			currentFrame = 0;
			for (int i=0; i<frames.size(); i++) {
				JLabel img = frames.get(i);	
				img.setLocation(new Point(0, 0));
				img.setSize(new Dimension(this.getWidth(), this.getHeight()));
				img.setOpaque(false);
				if (i==0)
					img.setVisible(true);
				else
					img.setVisible(false);
				
				this.add(img); // add the label to the component
				
			}
		}
	}
	
	/**
	 * Statuses are tried in list order and the first whose condition holds wins; each is tested
	 * against the gate at its own statusGate index, or against null when the gate list is empty.
	 * When the result goes from a status to none, createImageList(null) runs twice, and the second
	 * call does nothing because defaultImageShow is already true.
	 */
	protected void checkImageStatus(ArrayList<TemplateGate> gates) {		
		ImageStatus trueStatus = null;
		
		Iterator<ImageStatus> iter = statusList.iterator();

        while (iter.hasNext()) {
        	ImageStatus curStatus = iter.next();
        	TemplateGate curGate = null;
        	if (gates.size() > 0) {
        		curGate = gates.get(curStatus.getStatusGate());
        	}
        	if (curStatus.isCondition(curGate)) {
        		trueStatus = curStatus;
        		break;
        	}
        } // while
        
        if (trueStatus != prevStatus) {
        	createImageList(trueStatus);
        }
        
        if (trueStatus == null) {
        	createImageList(null);
        }
        
        prevStatus = trueStatus;
		
	}
	
	
	protected void paintComponent() {
		if (AppClientCore.getInstance().isMessageShowing() || !isVisible() )
			return;
		
		// Example with delay 3 and three frames: calls 1 and 2 only count, call 3 shows frame 1
		// and hides frame 0, and after frame 2 the next step wraps to 0. The new frame is shown
		// before the old one is hidden, so no call leaves both hidden.
		if (frames.size() > 1) {
			updateCounter++;
			
			if (updateCounter >= delay) {
				updateCounter = 0;
				
				int lastFrame = currentFrame;
				
				currentFrame++;
				if (currentFrame >= frames.size())
					currentFrame = 0;
				
				try {
					frames.get(currentFrame).setVisible(true);
					frames.get(lastFrame).setVisible(false);
				}
				catch(IndexOutOfBoundsException e) {
					AppClientCore.getInstance().getLogger().info(e);
				}								
			}
		}
		else {
			// With a single frame there is nothing to cycle; an empty frame list throws here and
			// the exception is ignored.
			try {
				frames.get(currentFrame).repaint();
			}
			catch(Exception e) {
			
			}
		}
	}

	public void updateStatus(ArrayList<TemplateGate> gates) {
	    this.setVisible(Utils.showObj(gates, showList));
        this.setEnabled(Utils.enableObj(gates, enableList, access));
        
        int x = this.getX();
        int y = this.getY();
        
        // NOGATE means the position is not bound to a gate
        if (animationX != XMLNames.NOGATE) {
            TemplateGate curGate;
            
            try {
                // Gate values are cast to int pixels, dropping any fraction; a missing index or a
                // non-numeric gate keeps the current coordinate.
                curGate = gates.get(animationX);
                x = (int) ((NumericGate) curGate).getValue();
            } catch (Exception e) {
               x = this.getX();
            }
        }
        if (animationY != XMLNames.NOGATE) {
            TemplateGate curGate;
            try {
                curGate = gates.get(animationY);
                y = (int) ((NumericGate) curGate).getValue();
            } catch (Exception e) {
                y = this.getY();
            }
        }

        if (x != this.getX() || y != this.getY()) {
            this.setLocation(x, y);
        }
        
		// Frame selection runs on every update, even while hidden; only the tick in
		// paintComponent() skips hidden labels.
		this.checkImageStatus(gates);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		String templateToBeOpen = Utils.queryOpenTemplateCommand(clickCommands, isEnabled());

		if (templateToBeOpen != null) {
			AppClientCore.getInstance().closeCurrentTemplate();
			AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
		}		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}

	public void getMessage(MessageType message, JComponent sender) {
		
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
