/*
 * The third state lives in its own flag next to the selection, and getState reads that flag first.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Check box with a third, "don't care" state, drawn as a cross over the unticked box. A click
 * leaves the third state as if the box were unticked, so it becomes SELECTED.
 */
public class TristateCheckBox extends JCheckBox {

	private static final long serialVersionUID = -3317467021418262283L;

	public static final int NOT_SELECTED = 0;
	public static final int SELECTED = 1;
	public static final int DONT_CARE = 2;

	private boolean dontCare = false;

	public int getState() {
		if (this.dontCare)
			return DONT_CARE;
		return this.isSelected() ? SELECTED : NOT_SELECTED;
	}

	public void setState(int state) {
		this.dontCare = (state == DONT_CARE);
		// DONT_CARE leaves the box unticked, so the cross is drawn over an empty box; any value
		// other than 1 or 2 gives NOT_SELECTED.
		this.setSelected(state == SELECTED);
		this.repaint();
	}

	/**
	 * Runs after the click has toggled the box.
	 */
	@Override
	protected void fireActionPerformed(ActionEvent event) {
		this.dontCare = false;
		super.fireActionPerformed(event);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.dontCare) {
			// The cross is inset by about 3 pixels: on a 20 by 20 box both lines run between 3 and
			// 16.
			int w = this.getWidth() - 4, h = this.getHeight() - 4;
			g.setColor(this.getForeground());
			g.drawLine(3, 3, w, h);
			g.drawLine(w, 3, 3, h);
		}
	}
}
