/*
 * showWithErrorMessage sets the text before showing the panel; hidePanel only hides it, keeping
 * the last text until the next show.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel laid over the whole template while the link to the server is down. It greys the template,
 * shows the error message in its centre and, lying on top, takes the clicks meant for the controls
 * below. It starts hidden.
 */
public class TopModalPanel extends JPanel {

	private static final long serialVersionUID = 4302712284593360717L;

	private JLabel messageLabel = new JLabel("", SwingConstants.CENTER);

	public TopModalPanel(Dimension size) {
		super(new BorderLayout());
		// The root panel has no layout manager, so the bounds must be set here.
		this.setBounds(0, 0, size.width, size.height);
		// The panel is not opaque, so Swing paints the template below first and the grey fill is
		// laid over it.
		this.setOpaque(false);
		this.messageLabel.setForeground(Color.WHITE);
		this.add(this.messageLabel, BorderLayout.CENTER);
		// An empty listener is enough: Swing sends mouse events to the deepest component that has
		// a mouse listener, so this panel gets them instead of the controls below.
		this.addMouseListener(new MouseAdapter() {
		});
		this.setVisible(false);
	}

	public void showWithErrorMessage(String message) {
		this.messageLabel.setText(message);
		this.setVisible(true);
	}

	public void hidePanel() {
		this.setVisible(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Alpha 160 of 255 covers about 63% of the template's colour with dark grey.
		g.setColor(new Color(64, 64, 64, 160));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}
}
