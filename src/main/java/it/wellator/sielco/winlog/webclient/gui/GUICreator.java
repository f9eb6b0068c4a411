package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.anchors.ImgResourceAnchor;
import it.wellator.sielco.winlog.exceptions.ButtonCommandException;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.Template;
import it.wellator.sielco.winlog.webclient.bo.TemplateBO;
import it.wellator.sielco.winlog.webclient.bo.TemplateConcreteBO;
import it.wellator.sielco.winlog.webclient.dao.TemplateJDOMDAO;
import it.wellator.sielco.winlog.webclient.exceptions.InvalidTemplateComponentException;
import it.wellator.sielco.winlog.webclient.exceptions.TopLevelException;
import it.wellator.sielco.winlog.webclient.vo.BkImage;
import it.wellator.sielco.winlog.webclient.vo.ChartTemplateGate;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGateFactory;
import it.wellator.sielco.winlog.webclient.vo.WLTemplateComponentFactory;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdom.JDOMException;

/**
 * Singleton that builds the main frame from a template and prints the current root panel as a
 * single page. Root panels form a stack whose index 0 is the current one.
 */
public class GUICreator implements Printable {

	private ArrayList<SielcoWebClientJPanel> rootPanels;

	private JFrame topLevelFrame = null;

	private ArrayList<JComponent> guiComponents;

	private ArrayList<TemplateGate> guiGates;

	private ArrayList<Thread> chartThreads;

	private MainStatusBar statusBar = null;

	private Dimension frameDimension = null, topModalDimension;

	private boolean isFullScreen = false;
	private TopModalPanel topModalPanel = null;

	private JPanel templatePanel = null;

	private JScrollPane scrollPanel = null;

	private String frameTitle = null;

	private boolean firstTemplateOpen = false;

	private static GUICreator singletonReference = null;

	private String templateName = null;

	/**
	 * A null title is allowed; buildGui then puts a default title on the frame. Closing the frame
	 * exits the JVM.
	 */
	private GUICreator(final String frameTitle) {
		this.rootPanels = new ArrayList<SielcoWebClientJPanel>();
		if (this.topLevelFrame != null) {
			this.topLevelFrame.dispose();
		}
		this.frameTitle = frameTitle;
		this.topLevelFrame = new JFrame();
		this.topLevelFrame
				.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.topLevelFrame.setLayout(new BorderLayout(0, 0));
		this.topLevelFrame.setFocusable(true);
	}

	/**
	 * The first call creates the instance, so a title passed to a later getInstance(String) is
	 * ignored.
	 */
	public static synchronized GUICreator getInstance() {

		if (singletonReference == null)
			singletonReference = new GUICreator(null);
		return singletonReference;
	}

	/**
	 * Only the first call to either getInstance decides the frame title.
	 */
	public static synchronized GUICreator getInstance(final String frameTitle) {
		if (singletonReference == null)
			singletonReference = new GUICreator(frameTitle);
		return singletonReference;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		throw new CloneNotSupportedException();
	}

	public SielcoWebClientJPanel getRootPanel() {

		return this.rootPanels.isEmpty() ? null : this.rootPanels.get(0);
	}

	/**
	 * Inserting at index 0 makes the new panel what getRootPanel returns and pushes older ones
	 * down; closeTemplate removes index 0 again.
	 */
	public void setRootPanel(final SielcoWebClientJPanel topPanel) {

		this.rootPanels.add(0, topPanel);
	}

	/**
	 * Loads the template, builds its component tree into a new root panel, links the tab order and
	 * shows the frame. Errors while reading the template are only logged or printed, so tc is
	 * still null when it reaches the component factory.
	 */
	public void buildGui(String templateName) throws TopLevelException,
			InvalidTemplateComponentException {

		if (this.frameTitle == null) {
			this.frameTitle = "Acme Winlog WebClient :: v.3.02.00";
		}
		this.topLevelFrame.setTitle(this.frameTitle);
		this.templateName=templateName;
		String szXMLPath = "F:\\WLXml\\xml\\";
		
		TemplateBO template = new TemplateConcreteBO(szXMLPath,
				templateName, new TemplateJDOMDAO(),
				new WLTemplateComponentFactory());

		TemplateComponent tc = null;

		try {
			tc = template.getTemplateComponents();

			// Runs only after the template was read, and before any component below is created.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			AppClientCore.getInstance().getLogger().fatal(
					"Template " + templateName + " not found");
		} catch (TCException e) {
			e.printStackTrace();
		} catch (ButtonCommandException e) {
			e.printStackTrace();
		} catch (NullStringException e) {
			e.printStackTrace();
		} catch (TCFactoryException e) {
			AppClientCore.getInstance().getLogger().fatal(e.getMessage());
		} catch (InvalidStyleStringException e) {
			e.printStackTrace();
		} catch (InvalidResourceException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		JComponent jComp = null;
		try {
			jComp = GUIComponentFactory.createGUIComponent(tc, null);
		} catch (InvalidTemplateComponentException e) {
			throw new InvalidTemplateComponentException();
		}

		// The top-level template component has to produce a SielcoWebClientJPanel.
		if (jComp instanceof SielcoWebClientJPanel == false) {
			throw new TopLevelException();
		}

		// A second instance is created here; the one checked above is only passed on as
		// parentComponent.
		SielcoWebClientJPanel rootPanel = (SielcoWebClientJPanel) GUIComponentFactory
				.createGUIComponent(tc, null);

		// Load the template gates
		this.guiGates = rootPanel.getTemplateGates();

		// Setta il layout del panel al null per poter usare un posizionamento
		// assoluto
		rootPanel.setLayout(null);

		// Se il panel ha un'immagine di background la aggiunge
		if (rootPanel.hasBkImage()) {
			JLabel bkImage;
			ArrayList<BkImage> images = rootPanel.getBkImages();
			/*
			 * Invertiamo l'ordine delle immagini nel caso ci troviamo in
			 * presenza di un template con versione minore o uguale a
			 * 03.02.0A.
			 */
			if (rootPanel.getVersion() <= Integer.decode("0x03020A").intValue()) {
				// The background labels are added in list order, so reversing the list changes
				// which one is added first.
				Collections.reverse(images);
			}
			for (Iterator<BkImage> i = images.iterator(); i.hasNext();) {
				BkImage curImage = i.next();

				bkImage = new JLabel();
				bkImage.setLocation(curImage.bkImgPosition);
				bkImage.setSize(curImage.bkImgSize);

				// costruisce il path completo dell'immagine
				String szImagePath = "deploy\\" + curImage.bkImgPath;
				// Class loader resource names use '/', so a path like "deploy\img\a.png" becomes
				// "deploy/img/a.png".
				szImagePath = szImagePath.replaceAll("\\\\", "/");
				ClassLoader cl = ImgResourceAnchor.class.getClassLoader();
				// A missing resource gives a null URL. The NullPointerException from ImageIcon is
				// caught, the path is printed, and the label is still added with no icon.
				URL imageURL = cl.getResource(szImagePath);
				try {

					ImageIcon imageIcon = new ImageIcon(imageURL);
					Image img = imageIcon.getImage();
					bkImage.setIcon(new ImageIcon(img.getScaledInstance(bkImage
							.getWidth(), bkImage.getHeight(),
							Image.SCALE_FAST)));
				} catch (NullPointerException e) {
					System.out.println(szImagePath);
					e.printStackTrace();
				}
				rootPanel.add(bkImage);
			}
		}

		this.guiComponents = new ArrayList<JComponent>();
		this.chartThreads = new ArrayList<Thread>();

		Vector<Component> tabList = new Vector<Component>();

		// The returned order can contain null gaps, and each addGUIElement call records components
		// in guiComponents and gates in guiGates. Both lists have to exist before this call.
		tabList = this.addGUIElement(tc, jComp, rootPanel);

		// Settare il tab order
		int i;
		// Links each component to the next one and the last back to the first, e.g. A,B,C gives
		// A→B, B→C, C→A. Null gaps and non-JComponent entries are skipped by the empty catch
		// blocks.
		for (i = 0; i < tabList.size(); i++) {

			// Cast esplicito verso JComponent perche' Component non ha
			// setNextFocusableComponent.
			if (i == tabList.size() - 1) {
				try {
					((JComponent) tabList.get(i))
							.setNextFocusableComponent(tabList.get(0));
				} catch (Exception e) {

				}
			} else {
				try {
					((JComponent) tabList.get(i))
							.setNextFocusableComponent(tabList.get(i + 1));
				} catch (Exception e) {

				}
			}
		}

		// Setta come panel radice il panel appena costruito
		this.setRootPanel(rootPanel);

		// Crea la barra di stato
		if (this.statusBar == null) {
			// Created only once, so later templates reuse the same status bar.
			this.statusBar = new MainStatusBar();
			this.topLevelFrame.getContentPane().add(this.statusBar.getBox(),
					BorderLayout.SOUTH);
		}

		// Crea un pannello dentro uno scrollpanel e ci aggiunge dentro il panel
		// contenente il template
		// e poi lo aggiunge al frame principale al centro
		this.templatePanel = new JPanel();
		this.templatePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		this.templatePanel.add(getRootPanel());
		this.scrollPanel = new JScrollPane(this.templatePanel);
		this.topLevelFrame.getContentPane().add(this.scrollPanel,
				BorderLayout.CENTER);

		// Fa il pack del frame
		if (frameDimension == null && !this.isFullScreen
				&& !this.firstTemplateOpen) {
			// Packs only on the first open with an "auto" size. Later templates keep the current
			// frame size.
			this.topLevelFrame.pack();
		}
		
		// Captured after pack so it reflects the packed size. Later templates reuse the size from
		// the first open.
		if (!firstTemplateOpen)
			topModalDimension = (frameDimension != null) ? frameDimension : this.topLevelFrame.getSize();

		// Aggiungo il pannello modale e lo porto sullo z-order piu' alto
		this.topModalPanel = new TopModalPanel(this.topModalDimension);

		rootPanel.add(this.topModalPanel);
		// Z-order 0 is painted on top, so the modal panel covers every other child of the root
		// panel.
		rootPanel.setComponentZOrder(this.topModalPanel, 0);

		// Controlla il frame della finestra, se e' stata settata una
		// finestra di dimensioni specifiche o fullscreen fa i relativi set
		if (frameDimension != null || this.isFullScreen) {

			if (this.isFullScreen == true) {
				if (this.firstTemplateOpen == false) {
					// 800x600 becomes the un-maximized size and the frame is then maximized. This
					// only happens on the first open.
					this.topLevelFrame.setSize(this.frameDimension);
					this.topLevelFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			} else if (this.isFullScreen == false && frameDimension != null
					&& this.firstTemplateOpen == false) {
				this.topLevelFrame.setSize(this.frameDimension);
			}
		}

		// Set after sizing, so later calls skip pack, sizing and the topModalDimension capture.
		this.firstTemplateOpen = true;
		
		//Ripristino il flag di firstRead
		AppClientCore.getInstance().setFirstReadDone(false);
		this.topLevelFrame.setVisible(true);
	}

	/**
	 * Example: parent 800x600 and child 200x100 give location (300,250). The asserts run only when
	 * assertions are enabled; a larger child gets negative coordinates.
	 */
	public void centerComponentToParent(Component child, Dimension parentSize) {

		assert (child.getHeight() <= parentSize.getHeight());
		assert (child.getWidth() <= parentSize.getWidth());

		Point childLocation = new Point();
		childLocation.x = ((int) parentSize.getWidth() - child.getWidth()) / 2;
		childLocation.y = ((int) parentSize.getHeight() - child.getHeight()) / 2;

		child.setLocation(childLocation);
	}

	/**
	 * Recursively adds the children of tc into rootPanel, which is the container for this level.
	 * It returns their tab order, with descendants placed before the component itself. compIndex
	 * stays 0, so each component is inserted at index 0 and sits above everything added earlier.
	 */
	private Vector<Component> addGUIElement(final TemplateComponent tc,
			JComponent parentComponent, final JComponent rootPanel)
			throws InvalidTemplateComponentException {

		JComponent jComp;
		TemplateComponent child;
		int compIndex = 0;
		ArrayList<TemplateComponent> children = tc.getChildren();

		Iterator<TemplateComponent> iter = children.iterator();
		Vector<Component> order = new Vector<Component>();

		int offset = 0;
		while (iter.hasNext()) {

			child = iter.next();

			jComp = GUIComponentFactory.createGUIComponent(child, rootPanel);

			// imposta il layout manager del panello a null per poter
			// utilizzare il posizionamento assoluto
			if (jComp instanceof JPanel) {
				((JPanel) jComp).setLayout(null);
			}
			/*
			 * Se siamo di fronte a uno SWCLJFreeChart: aggiungiamo il suo
			 * chart panel al rootPanel e ne registriamo i gates
			 */

			if (jComp instanceof SielcoWebClientJFreeChart) {
				// The chart's own panel goes into the container in place of the wrapper, and its
				// gates are merged into guiGates.
				rootPanel.add(
						((SielcoWebClientJFreeChart) jComp).getChartPanel(),
						compIndex);
				this.addChartTemplateGates((SielcoWebClientJFreeChart) jComp);
			}
			else if (jComp instanceof SielcoWebClientJHistView) {
				rootPanel.add(
						((SielcoWebClientJHistView) jComp).getChartPanel(),
						compIndex);
			} else {
				rootPanel.add(jComp, compIndex);
			}

			// TAB ORDER
			Vector<Component> childOrder = new Vector<Component>();
			childOrder = this.addGUIElement(child, parentComponent, jComp);
			order.addAll(childOrder);
			offset += childOrder.size();

			// Children are recorded before their parent (post-order).
			this.guiComponents.add(jComp);
			/*
			 * With no tab order in the template the component goes last,
			 * after its siblings and the descendants already listed.
			 */
			int orderIndex;
			if (child.getTabOrder() == -1) {
				orderIndex = order.size();
			} else {
				orderIndex = offset + child.getTabOrder();
			}

			// An index past the end pads the vector with nulls, and an occupied index is
			// overwritten. Example: an empty order and tabOrder 2 give [null,null,jComp].
			if (order.size() < orderIndex)
				order.setSize(orderIndex);
			if (orderIndex >= order.size()) {
				order.add(orderIndex, jComp);
			} else {
				order.set(orderIndex, jComp);
			}
		}
		order.trimToSize();
		return order;
	}

	public void closeTemplate(Template templateObject) {

		// closes the template
		templateObject.closeTemplate();

		// The root panel sits in a scroll pane, which is what the frame holds.
		this.topLevelFrame.remove(this.scrollPanel);

		// elimina il panel radice dalla lista e cosi' facendo
		// fa in modo che possa essere gc
		SielcoWebClientJPanel rp = this.rootPanels.remove(0);
		rp = null;

		// Imposta il background come visibile
		if (this.rootPanels.isEmpty() == false) {
			this.scrollPanel = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this.rootPanels.get(0));
			this.topLevelFrame.getContentPane().add(this.scrollPanel, BorderLayout.CENTER);
			this.scrollPanel.setVisible(true);
		}
		this.topLevelFrame.validate();
		this.topLevelFrame.repaint();
	}

	/**
	 * A chart gate is appended only if no gate in guiGates has the same uniqueId. Gates appended
	 * earlier in this loop count too. What gets appended is a new gate built from its name and id
	 * by type code. Gates of other types are skipped.
	 */
	private void addChartTemplateGates(final SielcoWebClientJFreeChart chart) {

		boolean bAppend = false;
		int j = 0;
		TemplateGate tg = null;
		ArrayList<ChartTemplateGate> chartGates = chart.getChartGates();

		// Se il chart non ha gates associati si esce
		if (chartGates == null)
			return;

		// recupera i gates del grafico
		for (Iterator<ChartTemplateGate> i = chartGates.iterator(); i.hasNext();) {

			tg = i.next().getChartGate();

			// se il gate non e' gia' presente lo aggiunge
			if (this.guiGates.isEmpty() == false) {
				for (j = 0; j < this.guiGates.size(); j++) {
					if (this.guiGates.get(j).getUniqueId().equals(
							tg.getUniqueId())) {
						bAppend = false;
						break;
					} else {
						bAppend = true;
					}
				}
			} else {
				bAppend = true;
			}

			if (bAppend) {

				if (tg instanceof NumericGate) {
					this.guiGates.add(TemplateGateFactory.createGate(tg
							.getNameAndId(), "NUM"));
				} else if (tg instanceof DigitGate) {
					this.guiGates.add(TemplateGateFactory.createGate(tg
							.getNameAndId(), "DIG"));
				} else if (tg instanceof CompositeGate) {
					this.guiGates.add(TemplateGateFactory.createGate(tg
							.getNameAndId(), "CMP"));
				} else if (tg instanceof EventGate) {
					this.guiGates.add(TemplateGateFactory.createGate(tg
							.getNameAndId(), "EVN"));
				}
				bAppend = false;
			}
		}
		this.guiGates.trimToSize();
	}

	/**
	 * <b> SETS THE VALUE ACQUIRED BY THE PARSER, NEEDED FOR THE FINAL
	 * RESOLUTION.</b><br />
	 * <br />
	 * <i>If auto is specified no dimension is set and the frame is opened with
	 * its minimum size so that all components are visible</i><br />
	 * <b>frameSize <i>parameter</i></b> <i>can be one of the following</i><br />
	 * <li><i>auto</i></li> <li><i>fullscreen</i></li> <li><i>800x600</i></li> <br />
	 * <br />
	 * <i> Invalid values sets auto automatically</i>
	 * 
	 * @param frameSize
	 */
	public void setFrameDimension(String frameSize) {
		// A null frameSize throws NullPointerException. "800x" splits into one token and "x600"
		// fails to parse; both fall back to auto. A width of 2800 or more, or a height of 2000 or
		// more, also falls back to auto.
		if (frameSize.equals("auto")) {
			this.frameDimension = null;
			this.isFullScreen = false;
		} else if (frameSize.equals("fullscreen")) {
			// 800x600 is used as the frame size before it is maximized.
			this.frameDimension = new Dimension(800, 600);
			this.isFullScreen = true;
		} else {
			int width, height;
			String[] tokens = frameSize.split("x");
			// token[0] will be the width
			// token[1] will be the height
			if (tokens.length != 2) {
				this.frameDimension = null;
				this.isFullScreen = false;
			} else {
				try {
					width = Integer.parseInt(tokens[0]);
					height = Integer.parseInt(tokens[1]);
					if (width >= 2800 || height >= 2000) {
						this.frameDimension = null;
						this.isFullScreen = false;
					} else {
						this.frameDimension = new Dimension(width, height);
					}
				} catch (NumberFormatException e) {
					this.frameDimension = null;
					this.isFullScreen = false;
				}
			}
		}
	}

	/**
	 * @return Returns the guiComponents.
	 */
	public ArrayList<JComponent> getGuiComponents() {

		return this.guiComponents;
	}

	/**
	 * @return Returns the guiGates.
	 */
	public ArrayList<TemplateGate> getGuiGates() {
		return this.guiGates;
	}

	/**
	 * @return Returns the chartThreads.
	 */
	public ArrayList<Thread> getChartThreads() {
		return this.chartThreads;
	}

	public TopModalPanel getTopModalPanel() {
		return this.topModalPanel;
	}

	public JScrollPane getBackPanel() {
		return this.scrollPanel;
	}

	public MainStatusBar getStatusBar() {
		return this.statusBar;
	}

	public Dimension getFrameDimension() {
		return this.frameDimension;
	}

	public JFrame getTopLevelFrame() {
		return this.topLevelFrame;
	}

	@Override
	public int print(final Graphics g, final PageFormat pf, final int page)
			throws PrinterException {

		// Everything is printed on one page, so only page 0 exists.
		if (page > 0) {
			return NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) g;
		// Moves the origin inside the printable area so the page margins are kept.
		g2d.translate(pf.getImageableX(), pf.getImageableY());

		AffineTransform at = new AffineTransform();
		at.translate(0, 0);
		double xScale = pf.getImageableWidth() / this.getRootPanel().getWidth();
		double yScale = pf.getImageableHeight()
				/ this.getRootPanel().getHeight();
		// One scale for both axes keeps the aspect ratio and fits the smaller side. Example: a
		// 468x648 area and a 936x600 panel give 0.5.
		double aspectScale = Math.min(xScale, yScale);
		g2d.scale(aspectScale, aspectScale);
		this.getRootPanel().printAll(g2d);
		return PAGE_EXISTS;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
