package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.FrameComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Panel that acts as a frame or button. Only the first click command decides its behaviour.
 * Apply/Restore buttons stay disabled until an edit sends NeedApply.
 */
public class SielcoWebClientJFrame extends JPanel implements MouseListener {

	private static final long serialVersionUID = -8232723633481873968L;
	private JComponent parent;
	private ArrayList<OnClickCommand> clickCommands;
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	private int animationX;
	private int animationY;
	private boolean applyButton = false;
	private boolean applied;
	private int tabOrder;

	public SielcoWebClientJFrame() {
		super();
	}

	/**
	 * Costruttore parte spontanea
	 * 
	 * @param tc
	 */
	public SielcoWebClientJFrame(FrameComponent tc, JComponent o) {
		// Elemento padre
		this.parent = o;
		// Set background
		super.setBackground(tc.getBkColor());
		// Set description
		if (!(tc.getDescr().isEmpty())) {
			super.setToolTipText(tc.getDescr());
		}
		// Set location
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		// Set size
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		// Definizione del layout del frame come border
		super.setBorder(this.readBorder(tc.getFrameStyle(), tc.getBkColor()));
		super.setOpaque(true);
		// Tab order
		this.tabOrder = tc.getTabOrder();
		// Animazioni x e y
		this.animationX = tc.getAnimationX();
		this.animationY = tc.getAnimationY();
		// Set cursor
		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}
		// Genero la lista di comandi su click
		this.clickCommands = tc.getClickCommands();
		// Only the command at index 0 is considered, here and in mouseClicked.
		OnClickCommand requestedCommand = this.searchCommandAction(0);
		// Abilitazione apply - restore
		if (requestedCommand != null) {
			if ((requestedCommand.getCommandAction() == ButtonCommands.Apply) || (requestedCommand.getCommandAction() == ButtonCommands.Restore)) {
				this.applyButton = true;
			}
		}
		// Solo per gli elementi applyButton popola.
		this.applied = this.applyButton;
		// Visibilita'
		this.showList = tc.getShowList();
		// Disabilitazione
		this.enableList = tc.getEnableList();
		// Access
		this.access = tc.getAccess();
		// Se ho almeno una visibilita' inserisco visibilita' false
		if (this.showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		// Se ho almeno una disabilitazione, access <> 0 o un pulsante apply/restore disabilito il controllo
		if ((this.enableList.size() > 0) || (this.access != 0) || this.applyButton) {
			super.setEnabled(false);
		} else {
			super.setEnabled(true);
		}
	}

	/**
	 * Every style uses a RAISED bevel. The recessed styles get their look by swapping the light
	 * and dark colours between the highlight and shadow slots.
	 */
	protected Border readBorder(FrameStyle style, Color bk) {
		switch (style) {
			case Piatto:
				// Solo background
				return null;
			case RilievoSottile:
				Color hl = new Color(227, 227, 227);
				Color sh = new Color(105, 105, 105);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, hl, bk, sh, bk);
			case BassorilievoSottile:
				hl = new Color(160, 160, 160);
				sh = new Color(255, 255, 255);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, hl, bk, sh, bk);
			case CorniceRialzata:
				hl = new Color(227, 227, 227);
				sh = new Color(105, 105, 105);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, hl, sh, sh, hl);
			case CorniceScavata:
				hl = new Color(160, 160, 160);
				sh = new Color(255, 255, 255);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, hl, sh, sh, hl);
			case RilievoMedio:
				Color outerH = new Color(255, 255, 255);
				Color innerH = new Color(227, 227, 227);
				Color outerL = new Color(105, 105, 105);
				Color innerL = new Color(160, 160, 160);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, outerH, innerH, outerL, innerL);
			case BassorilievoMedio:
				outerH = new Color(105, 105, 105);
				innerH = new Color(160, 160, 160);
				outerL = new Color(255, 255, 255);
				innerL = new Color(227, 227, 227);
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, outerH, innerH, outerL, innerL);
			default:
				return null;
		}
	}

	/**
	 * Questo metodo viene chiamato dal thread di aggiornamento
	 */
	public void updateStatus(ArrayList<TemplateGate> templateGates) {
		/**
		 * Visibilita' ed enable contemplati nell'aggiornamento dei valori delle gates
		 */
		super.setVisible(Utils.showObj(templateGates, this.showList));
		// An Apply/Restore button is enabled only when its conditions allow it and no apply is
		// pending.
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access) && !this.applied);
		/**
		 * Animazioni
		 */
		int x;
		// NOGATE means no animation gate. The gate value is truncated to a pixel
		// position, so 120.7 gives 120. Any exception, such as an index out of range or a
		// non-numeric gate, keeps the current coordinate.
		if (this.animationX != XMLNames.NOGATE) {
			try {
				TemplateGate curGate = templateGates.get(this.animationX);
				x = (int) ((NumericGate) curGate).getValue();
			} catch (Exception e) {
				x = super.getX();
			}
		} else {
			x = super.getX();
		}
		int y;
		if (this.animationY != XMLNames.NOGATE) {
			try {
				TemplateGate curGate = templateGates.get(this.animationY);
				y = (int) ((NumericGate) curGate).getValue();
			} catch (Exception e) {
				y = super.getY();
			}
		} else {
			y = super.getY();
		}
		// setLocation is skipped when the position is unchanged.
		if ((x != super.getX()) || (y != super.getY())) {
			super.setLocation(x, y);
		}
	}

	/**
	 * Restituisce la lista di comandi
	 * 
	 * @return the clickCommands
	 */
	public ArrayList<OnClickCommand> getClickCommands() {
		return this.clickCommands;
	}

	/**
	 * Returns the n-th command, or null when the list is shorter than n+1.
	 */
	protected OnClickCommand searchCommandAction(int n) {
		OnClickCommand curCommand;
		// Cerco command
		Iterator<OnClickCommand> commandIter = this.clickCommands.iterator();
		int i = 0;
		while (commandIter.hasNext()) {
			// get current
			curCommand = commandIter.next();
			if (i == n) {
				return curCommand;
			}
			i++;
		}
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Posso verificare il comando d'azione
		if ((this.clickCommands.size() == 0) || !this.isEnabled()) {
			return;
		}
		OnClickCommand requestedCommand = this.searchCommandAction(0);
		if (requestedCommand.getCommandAction() == ButtonCommands.OpenTemplate) {
			String templateToBeOpen = requestedCommand.getCommandParam();
			// An empty template name does nothing. Otherwise the current template is closed before
			// the new one opens.
			if (templateToBeOpen.length() > 0) {
				AppClientCore.getInstance().closeCurrentTemplate();
				AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
			}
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
	 * Gestione messaggi di apply e restore
	 */
	public void getMessage(MessageType message, JComponent sender) {
		// Apply and Restore both lock the button again. NeedApply unlocks it.
		if (message == MessageType.Apply) {
			/**
			 * In caso di Apply il pulsante di conferma si avvisa l'elemento padre e l'elemento padre setta applied a true (non puo' passare piu' la conferma)
			 */
			if (this.applyButton) {
				this.applied = true;
			}
		} else if (message == MessageType.Restore) {
			if (this.applyButton) {
				this.applied = true;
			}
		} else if (message == MessageType.NeedApply) {
			/**
			 * Sblocco il pulsante di apply
			 */
			this.applied = false;
		}
	};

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
