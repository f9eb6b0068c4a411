package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.anchors.ImgResourceAnchor;
import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.TemplateGateList;
import it.wellator.sielco.winlog.webclient.ColorEx;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.SwitchComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Implementation of the switch or movement using, in this case, the JLabel component but all visual function are come
 * from the base j component, in this case mouse event are no trasparent if the image have not alpha
 */
public class SielcoWebClientJSwitch extends JLabel implements MouseListener {
	private static final long serialVersionUID = -6605839264182263428L;

	protected JComponent parent;
	// Condition for on status
	private OnCondition onCondition;
	// Color for trasparent management
	protected Color transparentColor = null;
	// Path for the bitmap to display for the different status
	protected String imagePath;
	// 0 = released back on mouse release, otherwise toggled on press
	protected int mode;
	// conditions
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	private int access;
	// store lastStatus and restore to with the effective switch action
	private int lastState;
	// image to display
	private BufferedImage currentImage = null;
	// store associated gate
	private TemplateGate gate = null;
	// flag for modified and need apply
	private boolean needApply;
	private boolean modified = false;

	private int tabOrder;
	// pressed state internal
	private boolean pressed = false;

	public SielcoWebClientJSwitch() {

	}

	public SielcoWebClientJSwitch(SwitchComponent tc, JComponent parent) {
		this.parent = parent;

		if (!tc.getDescr().isEmpty())
			super.setToolTipText(tc.getDescr());
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setOpaque(false);

		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		this.onCondition = tc.getOnCondition();
		this.transparentColor = tc.getTransparentColor();
		// Class loader resource names use forward slashes, so backslash separators in the template
		// path are converted.
		this.imagePath = tc.getImagePath().replaceAll("\\\\", "/");
		this.mode = tc.getMode();
		// save condition
		this.needApply = tc.getNeedApply();
		this.showList = tc.getShowList();
		this.enableList = tc.getEnableList();
		this.access = tc.getAccess();
		this.tabOrder = tc.getTabOrder();

		// Size must be set before this call, because the image is built at the component's width
		// and height. At zero size the BufferedImage constructor throws, and the load is reported
		// as failed.
		displayStatusImage(0);

		// Visibility
		if (this.showList.size() > 0)
			super.setVisible(false);
		else
			super.setVisible(true);

		// Access
		if (this.enableList.size() <= 0 && this.access == 0)
			// always enabled
			super.setEnabled(true);
		else
			super.setEnabled(false);

	}

	/**
	 * The object check for ShowVisibility and enable condition, after that, the object check the sort of GUI_GATE
	 * assigned to the condition. If the connected gate is numeric convert value to double if the thresold is on then
	 * switch is "on" otherwise is "off". Change the status select new image. While the switch is pressed the image is
	 * not changed.
	 * 
	 * @param templateGates
	 *            Reference to the list of gates
	 */
	public void update(ArrayList<TemplateGate> templateGates) {
		int retCondition;

		// set visibility if necessary
		super.setVisible(Utils.showObj(templateGates, this.showList));

		// set Enable if necessary
		super.setEnabled(Utils.enableObj(templateGates, this.enableList, this.access));

		// Resolved once from the first valid OnCondition and cached.
		if (this.gate == null && this.onCondition.isValid())
			this.gate = templateGates.get(this.onCondition.getStatusGate());

		if (this.gate != null && (gate.getDeviceStatus() == false || gate.getReadResult() == false)) {
			// show or hide if device on error or read Fault
			super.setVisible(Utils.showObj(templateGates, this.showList));
			super.setEnabled(false);
			// State 2 selects the device-error frame. It also differs from 0 and 1, so the first
			// normal update after the fault always redraws.
			this.lastState = 2;
			displayStatusImage(this.lastState);
			// necessary for repaint
			super.update(getGraphics());
			return;
		}

		// if switch is modified don't do anything
		if (this.modified)
			return;

		// check if the associated gate is in the right status, change image if
		// last status change
		retCondition = checkStatus(templateGates);

		// if it is pressed and not released don't do anything and release
		// status is dependet only with the reference OBJ
		if (this.pressed)
			return;

		// set visible status from condition
		switch (retCondition) {
		// The image is reloaded only when the state changes, since each load reads and rescales
		// the whole strip.
		case 1:
			// On
			if (this.lastState != 1) {
				// image i on
				displayStatusImage(1);
				this.lastState = 1;
				super.repaint();
			}
			break;
		case 0:

		default:
			// OFF
			if (this.lastState != 0) {
				// image i off
				displayStatusImage(0);
				this.lastState = 0;
				super.repaint();
			}
			break;

		}

	}

	/**
	 * Check if the status is true for OnCondition
	 * 
	 * @return the type of condition achieved
	 */
	private int checkStatus(ArrayList<TemplateGate> guiGates) {
		TemplateGate conditionGate = null;
		int condition = 0; // start with off condition

		// status gate not set
		if (this.onCondition.getStatusGate() == XMLNames.NOGATE)
			return 0;

		// get gate connected to image
		conditionGate = guiGates.get(this.onCondition.getStatusGate());

		if (guiGates.size() > 0)
			conditionGate = guiGates.get(this.onCondition.getStatusGate());
		else
			conditionGate = null;

		if (conditionGate instanceof NumericGate) {
			// check for on condition
			condition = this.onCondition.isCondition(((NumericGate) conditionGate).getValue());
		} else if (conditionGate instanceof DigitGate) {
			// check for digital condition
			if (this.onCondition.isCondition(((DigitGate) conditionGate).getValue()))
				condition = 1;
		}

		return condition;
	}

	/**
	 * Display status image, set new bitmap image
	 * 
	 * @param status
	 *            Status code --> 0(OFF) ,1(ON), 2(device error)
	 */
	protected void displayStatusImage(int status) {
		// The path is resolved against ImgResourceAnchor's class loader. A missing resource or
		// unreadable image only prints a message and keeps the previous image, which is null until
		// one loads.
		URL imageURL = ImgResourceAnchor.class.getClassLoader().getResource(this.imagePath);

		try {
			currentImage = makeTransparentIcon(ImageIO.read(imageURL), status);
		} catch (Exception e) {
			System.err.println("Switch: " + this.imagePath + " not loaded");
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The label is not opaque, so its base paint leaves the background uncovered, and the
		// status image is drawn over it at 0,0.
		super.paintComponent(g);
		g.drawImage(currentImage, 0, 0, this);

	}

	/**
	 * The input image holds three status images side by side; the one for the status is scaled to the component size.
	 */
	protected BufferedImage makeTransparentIcon(BufferedImage inputImage, int status) {
		// The strip holds three equal frames: OFF, ON and device error. Example: a 300x50 strip
		// gives w=100, so status 2 starts at xS=200. Integer division drops any leftover columns.
		int w = inputImage.getWidth() / 3;
		int h = inputImage.getHeight();
		// new coordinate for x,y based on status
		int xS = w * status;
		int yS = 0;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();

		// Create an image that supports transparent pixels
		BufferedImage tmpImage = gc.createCompatibleImage(inputImage.getWidth(), inputImage.getHeight(),
				Transparency.TRANSLUCENT);

		// draw input element
		Graphics2D g2d = tmpImage.createGraphics();
		g2d.setColor(new Color(0, 0, 0, 0));
		g2d.fillRect(0, 0, tmpImage.getWidth(), tmpImage.getHeight());
		g2d.drawImage(inputImage, 0, 0, this);
		g2d.dispose();

		BufferedImage outImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		g2d = outImage.createGraphics();
		g2d.setColor(new Color(0, 0, 0, 0));
		// Scales one frame to the component size. Example: a 100x50 frame in a 200x100 component
		// is scaled by 2.0 both ways.
		g2d.scale((float) getWidth() / (tmpImage.getWidth() / 3), (float) getHeight() / tmpImage.getHeight());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.drawImage(inputImage.getSubimage(xS, yS, w, h), 0, 0, this);

		// add the alpha
		if (this.transparentColor != null) {
			ColorEx transpColorEx = new ColorEx(this.transparentColor);

			// Pixels within perceptive distance 20 of the transparent colour are set to 0x000000,
			// which in TYPE_INT_ARGB is fully transparent. The index maps to x = i % width and y =
			// i / width. For width 40, i = 85 gives x=5, y=2.
			for (int i = 0; i < outImage.getWidth() * outImage.getHeight(); i++) {
				int x = i % outImage.getWidth();
				int y = i / outImage.getWidth();
				if (transpColorEx.perceptiveDistanceFrom(new Color(outImage.getRGB(x, y))) < 20.0)
					outImage.setRGB(x, y, 0x000000);
			}
		}
		g2d.dispose();

		return outImage;
	}

	/**
	 * MouseListener Interface implementation
	 *
	 * Click have no effect pressed and released effect are managed
	 */
	public void mouseClicked(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseEntered(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseExited(MouseEvent arg0) {

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mousePressed(MouseEvent arg0) {

		// A disabled switch ignores both press and release.
		if (!this.isEnabled())
			return;

		// Without needApply the write goes out here, before lastState changes below. In mode 0 the
		// release writes again, this time with lastState 1. With needApply the press only marks the
		// switch pending and tells the parent, and Apply writes.
		if (!this.needApply)
			writeValue();
		else {
			this.modified = true;
			Utils.sendMessageToParent(MessageType.NeedApply, this, true, false);
		}

		// Mode 0 is momentary: ON is shown while held, and update leaves the image alone until
		// release. Other modes only show the inverted image, and lastState is not changed here.
		if (this.mode == 0) {
			// reset for comunication
			this.pressed = true;
			// set press status and repaint
			this.lastState = 1;
			displayStatusImage(this.lastState);
			super.repaint();
		} else {
			// temporary invert
			if (this.lastState == 1)
				displayStatusImage(0);
			else
				displayStatusImage(1);
		}

		// necessary for repaint
		super.update(getGraphics());

	}

	/**
	 * MouseListener Interface implementation
	 */
	public void mouseReleased(MouseEvent arg0) {
		if (!this.isEnabled())
			return;

		// Release acts only on a press that began in mode 0.
		if (this.mode == 0 && this.pressed) {
			// before comunicate last state
			this.pressed = false;

			if (!this.needApply)
				writeValue();

			if (this.lastState == 1)
				displayStatusImage(0);
			else
				displayStatusImage(1);
			// necessary for repaint
			super.update(getGraphics());
		}
	}

	/**
	 * Writes the new status of the associated gate
	 */
	private void writeValue() {
		double valueToWrite;

		// safe control if called
		if (this.gate == null)
			return;

		ArrayList<TemplateGate> tgList = new ArrayList<TemplateGate>(1);

		TemplateGate gateToWrite = null;

		// create new gate to set
		if (this.gate instanceof NumericGate)
			gateToWrite = new NumericGate(this.gate.getName(), this.gate.getGateId());
		if (this.gate instanceof DigitGate)
			gateToWrite = new DigitGate(this.gate.getName(), this.gate.getGateId());

		if (gateToWrite instanceof NumericGate) {
			// set xy check if condition is true
			valueToWrite = this.onCondition.getValueCondition(((NumericGate) this.gate).getValue());

			((NumericGate) gateToWrite).setWriteValue(valueToWrite);
		} else if (gateToWrite instanceof DigitGate) {

			if (this.onCondition.isCondition(((DigitGate) gateToWrite).getValue()))
				// set ON if current gate is On
				// set OFF if current gate is off
				((DigitGate) gateToWrite).setWriteValue(this.lastState == 1);
			else
				// set On if last state was off
				// set OFF is last state was on
				((DigitGate) gateToWrite).setWriteValue(this.lastState == 0);
		}

		// If the write queue is full the write is dropped, not retried.
		if (gateToWrite != null) {
			tgList.add(gateToWrite);

			// append to queue if not full
			if (!SafeComClient.getInstance().getWriteQueueManager().isQueueFull())
				SafeComClient.getInstance().getWriteQueueManager().append(new TemplateGateList(tgList));
		}

	}

	public void getMessage(MessageType message, JComponent sender) {
		// function if apply is receiver
		// perform apply command
		if (message == MessageType.Apply) {
			// Apply writes only when a change is pending. Restore drops the change without
			// writing.
			if (this.modified) {
				writeValue();
				this.modified = false;
			}
		}
		// restore change: the pressed image gives way to the image of lastState again
		else if (message == MessageType.Restore && this.modified) {
			this.modified = false;
			displayStatusImage(this.lastState);
			super.repaint();
		}
	}

	/**
	 * Return Parent JComponent
	 * 
	 * @return the parent component
	 */
	public JComponent getParentJComponent() {
		return this.parent;
	}

	public int getTabOrder() {
		return tabOrder;
	}

	public void setTabOrder(int tabOrder) {
		this.tabOrder = tabOrder;
	}
}
