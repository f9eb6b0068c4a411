/*
 * Builds a gauge widget from a GaugeComponent description and keeps it in step with live gate
 * data. The constructor copies geometry, colours, segment settings, style, border and background
 * image from the description. It also stores the gate index, click commands, show/enable
 * conditions and access level that later calls need. Each update reads the gate at gateIndex: on a
 * device or read failure it shows a centred status icon and returns early; otherwise it hides the
 * icon, pushes numeric or composite values into the gauge, and recomputes visibility and enabled
 * state. A mouse click can replace the current template with another.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.anchors.ImgResourceAnchor;
import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.enumerations.GaugeStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.GaugeComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class SielcoWebClientJGauge extends JCustomGauge implements MouseListener {

	private static final long serialVersionUID = -6494128618784674342L;

	protected JComponent parent;

	private ArrayList<OnClickCommand> clickCommands;

	private double normalizingFactor = 0;

	private double realMinimum = 0;

	private int gateIndex = 0;

	private JLabel comLabel;

	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;

	private int access;

	public SielcoWebClientJGauge(GaugeComponent tc, JComponent parent) {
		// The range bounds are cast to int, so fractional limits are truncated before reaching the
		// base gauge.
		super((int) tc.getRangeLow(), (int) tc.getRangeHigh());
		this.parent = parent;

		super.setName(tc.getName());
		// Width is widened by both bitmap offsets and the location is shifted left by the minimum
		// offset. For example, width 100, min offset 5, max offset 7 and left 50 give a size of
		// 112 at x = 45.
		super.setSize(new Dimension(tc.getWidth() + tc.getBmpMinOffset() + tc.getBmpMaxOffset(), tc.getHeight()));
		super.setLocation(new Point(tc.getLeft() - tc.getBmpMinOffset(), tc.getTop()));

		super.setForeground(tc.getFillColor());
		super.setFont(tc.getFont());
		if (!tc.getDescr().isEmpty()) {
			super.setToolTipText(tc.getDescr());
		}
		super.setOrientation(getOrientationConstant(tc.getDirection()));
		super.setStringPainted(false);
		super.setBorderPainted(true);
		super.setOpaque(false);
		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}

		super.setNumberOfSegments(tc.getNumberOfSegments());
		super.setSegmentSpace(tc.getSegmentSpaces());

		super.setTypeStyle(tc.getPbStyle());
		super.setReverse(tc.isReverse());

		// Only non-standard styles look up a background image; Standard skips the resource lookup
		// entirely.
		if (tc.getPbStyle() != GaugeStyle.Standard) {
			super.setBackgroundIcon(setBackgroundImage(tc.getImagePath()));
		}

		super.setBorder(readBorder(tc.getFrame()));
		super.setBorder3D(readBorder3D(tc.getFrame()));
		super.setInternalFillColor(tc.getBkColor());
		// Only direction 0 counts as horizontal; any other code is treated as vertical here.
		super.setHorizontal(tc.getDirection() == 0);
		super.setValueLabel(tc.getLabel());

		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}

		// The status label is 16x16 and is centred using the description's width and height, not
		// the widened size. Width 100 and height 40 place it at (42, 12).
		comLabel = new JLabel();
		comLabel.setSize(16, 16);
		comLabel.setOpaque(true);
		comLabel.setLocation(tc.getWidth() / 2 - 8, tc.getHeight() / 2 - 8);
		add(comLabel);
		comLabel.setVisible(false);

		this.realMinimum = (tc.getNORMALIZED_MINIMUM());
		this.normalizingFactor = tc.computeNormalizingFactor();

		this.gateIndex = tc.getGateIndex();
		this.clickCommands = tc.getClickCommands();
		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();

		// With any show condition present the gauge starts hidden until update evaluates the
		// conditions.
		if (showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		
		// Starts enabled only when there are no enable conditions and access is 0.
		if (enableList.size() <= 0 && access == 0) {
			super.setEnabled(true);
		} else {
			super.setEnabled(false);
		}
	}

	/**
	 * The base gauge gets the truncated int while setRealValue keeps the full double, so 42.7
	 * becomes 42 and 42.7.
	 */
	private void setValue(double value) {
		super.setValue((int) value);
		super.setRealValue(value);
	}

	/**
	 * Codes 0 and 1 map to themselves; any other code falls back to 0.
	 */
	protected int getOrientationConstant(int code) {
		int retValue = 0;
		switch (code) {
		case 0:
			retValue = 0;
			break;
		case 1:
			retValue = 1;
			break;
		default:
			break;
		}
		return retValue;
	}

	/**
	 * The name is lowercased with the default locale and backslashes become forward slashes before
	 * it is resolved through ImgResourceAnchor's class loader. Any exception is caught, logged to
	 * stderr, and null is returned.
	 */
	protected ImageIcon setBackgroundImage(String imageName) {
		try {
			return new ImageIcon(ImgResourceAnchor.class.getClassLoader()
					.getResource(imageName.toLowerCase(Locale.getDefault()).replaceAll("\\\\", "/")));
		} catch (Exception e) {
			System.err.println("Image: " + imageName.replaceAll("\\\\", "/") + " not loaded");
			return null;
		}
	}

	/**
	 * Raised styles give 1, sunken styles give -1, and flat or unlisted styles give 0.
	 */
	protected int readBorder3D(FrameStyle style) {
		switch (style) {
		case Piatto:
			return 0;
		case RilievoSottile:
		case CorniceRialzata:
		case RilievoMedio:
			return 1;
		case BassorilievoSottile:
		case CorniceScavata:
		case BassorilievoMedio:
			return -1;
		default:
			return 0;
		}
	}

	/**
	 * Piatto yields no border, and any style not listed gets a black line border.
	 */
	protected Border readBorder(FrameStyle style) {
		switch (style) {
		case Piatto:
			return null;
		case RilievoSottile:
		case RilievoMedio:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED);
		case BassorilievoSottile:
		case BassorilievoMedio:
			return BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		case CorniceRialzata:
			return BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		case CorniceScavata:
			return BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		default:
			return BorderFactory.createLineBorder(new Color(0, 0, 0));
		}
	}

	/**
	 * gateIndex must lie inside templateGates unless it equals NOGATE, which skips the value
	 * step.
	 */
	public void update(ArrayList<TemplateGate> templateGates) {
		// Update value
		if (gateIndex != XMLNames.NOGATE) {
			TemplateGate curGate = templateGates.get(gateIndex);
			// The device check runs before the read check, so a device failure shows its icon even
			// when the read also failed. Returning here keeps the previous value and skips the
			// visibility and enabled step below.
			if (!curGate.getDeviceStatus()) {
				if (!comLabel.isVisible()) {
					comLabel.setVisible(true);
				}
				comLabel.setIcon(Utils.winlogNoCom);
				return;
			}
			if (!curGate.getReadResult()) {
				if (!comLabel.isVisible()) {
					comLabel.setVisible(true);
				}
				comLabel.setIcon(Utils.webClientNoCom);
				return;
			}
			// Good data hides the status icon again.
			if (comLabel.isVisible()) {
				comLabel.setVisible(false);
			}
			// Only numeric and composite gates change the value; other gate types leave it
			// untouched.
			if (curGate instanceof StringGate) {
			} else if (curGate instanceof NumericGate) {
				setValue(((NumericGate) curGate).getValue());
			} else if (curGate instanceof CompositeGate) {
				setValue(((CompositeGate) curGate).getValue());
			} else if (curGate instanceof DigitGate) {
			} else if (curGate instanceof EventGate) {
			}
		}
		// Update visible and enabled
		super.setVisible(Utils.showObj(templateGates, showList));
		super.setEnabled(Utils.enableObj(templateGates, enableList, access));
	}

	public JComponent getParentJComponent() {
		return parent;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The enabled state is passed along with the commands; a non-null template name closes the
		// current template before opening the new one.
		String templateToBeOpen = Utils.queryOpenTemplateCommand(clickCommands, super.isEnabled());
		if (templateToBeOpen != null) {
			AppClientCore.getInstance().closeCurrentTemplate();
			AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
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

	public void getMessage(MessageType message, JComponent sender) {
	}
}
