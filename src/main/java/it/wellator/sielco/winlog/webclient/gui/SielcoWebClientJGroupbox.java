/*
 * Builds a titled group-box panel from a GroupboxComponent description. The constructor sets
 * background, tooltip, position, size, tab order and cursor. It also adds a bevelled titled border
 * whose title alignment follows the description's horizontal alignment. Show conditions decide the
 * initial visibility and are re-evaluated whenever updateStatus is called with the current gates.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.enumerations.HAlignStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.GroupboxComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SielcoWebClientJGroupbox extends JPanel {

	private static final long serialVersionUID = 1919414706098435457L;

	private JComponent parent;

	private ArrayList<ShowCondition> showList;

	private int tabOrder;

	/**
	 * This constructor sets no showList, and updateStatus reads that list, which only the
	 * two-argument constructor assigns.
	 */
	public SielcoWebClientJGroupbox() {
	}

	public SielcoWebClientJGroupbox(GroupboxComponent tc, JComponent parent) {
		this.parent = parent;
		super.setBackground(tc.getBkColor());

		if (!tc.getDescr().isEmpty()) {
			super.setToolTipText(tc.getDescr());
		}

		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		// Size grows by 2 in each dimension, so 200x100 becomes 202x102.
		super.setSize(new Dimension(tc.getWidth() + 2, tc.getHeight() + 2));
		
		setTabOrder(tc.getTabOrder());

		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}

		this.showList = tc.getShowList();
		// With show conditions present the box stays hidden until the first updateStatus evaluates
		// them.
		if (showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}

		int titleJustification;
		// Center and Right map directly; Left and any other value fall back to left justification.
		switch (tc.getHAlign()) {
		case Center:
			titleJustification = TitledBorder.CENTER;
			break;
		case Right:
			titleJustification = TitledBorder.RIGHT;
			break;
		case Left:
		default:
			titleJustification = TitledBorder.LEFT;
			break;
		}
		// Grey and white are paired as highlight and shadow colours for the raised bevel behind
		// the title.
		Border bevel = BorderFactory.createBevelBorder(
				BevelBorder.RAISED, new Color(160, 160, 160),
				new Color(255, 255, 255), new Color(255, 255, 255),
				new Color(160, 160, 160));
		super.setBorder(BorderFactory.createTitledBorder(bevel, tc.getLabel(),
				titleJustification, TitledBorder.TOP, tc.getFont(),
				tc.getTxtColor()));
		super.setOpaque(true);
	}

	public void updateStatus(ArrayList<TemplateGate> guiGates) {
		// Without show conditions visibility is never recomputed, so the box keeps the visible
		// state set in the constructor.
		if (showList.size() > 0)
			super.setVisible(Utils.showObj(guiGates, showList));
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
