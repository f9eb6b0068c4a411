/*
 * Builds the Swing panel for a template's root component. The constructor copies the name,
 * background, size and position, access level, style, version and the template's gate list. It
 * also turns each XmlBkImage into a BkImage holding a Point, a Dimension and a path. Getters
 * expose these values to the rest of the client, including the background images and whether there
 * are any.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.enumerations.RootElementStyle;
import it.wellator.sielco.winlog.webclient.vo.BkImage;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.XmlBkImage;
import it.wellator.sielco.winlog.webclient.vo.template.RootComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SielcoWebClientJPanel extends JPanel {

	private static final long serialVersionUID = 8281667477763126440L;
	protected JComponent parent;
	protected int access;
	protected RootElementStyle style;// the style
	protected ArrayList<TemplateGate> templateGates;
	/**
	 * Filled only by the constructor, so it is empty after the no-argument constructor.
	 */
	protected ArrayList<BkImage> bkImages = new ArrayList<BkImage>();
	protected int Version;
	
	public SielcoWebClientJPanel(){

	}

		public SielcoWebClientJPanel(RootComponent tc, JComponent parent) {
		
			this();
			
			this.parent=parent;
			
			this.setName(tc.getName());
			this.setBackground(tc.getBkColor());
			this.setOpaque(true);			

			// Preferred, maximum and (below) minimum size are all set to the template size, so
			// layouts keep the panel at that size.
			this.setPreferredSize(new Dimension(tc.getWidth(), tc.getHeight()));
			this.setMaximumSize(new Dimension(tc.getWidth(), tc.getHeight()));
			this.setLocation(tc.getLeft(), tc.getTop());

			access = tc.getAccess();// the access level
			style = tc.getStyle();// the style
			// The same list object that labels receive in updateGatesValues, so callers see the
			// gate values held there.
			templateGates = tc.getTemplateGates();

			this.setMinimumSize(new Dimension(tc.getWidth(), tc.getHeight()));
			
			Version = tc.getVersion();
			
			ArrayList<XmlBkImage> images = tc.getBkImages();
			
			Iterator<XmlBkImage> i = images.iterator();
			// Copies coordinates and path one to one; the order of the XML list is kept.
			while(i.hasNext()){
				XmlBkImage bkg = i.next();
				
				BkImage image = new BkImage();
				image.bkImgPosition = new Point(bkg.bkImgLeft, bkg.bkImgTop);
				image.bkImgSize = new Dimension(bkg.bkImgWidth, bkg.bkImgHeight);
				image.bkImgPath = bkg.bkImgPath;
				
				bkImages.add(image);
			}
		}

		public int getAccess() {
			return access;
		}

		public void setAccess(int access) {
			this.access = access;
		}

		public RootElementStyle getStyle() {
			return style;
		}

		public void setStyle(RootElementStyle style) {
			this.style = style;
		}

		public ArrayList<TemplateGate> getTemplateGates() {
			return templateGates;
		}
		
		/**
		 * True when at least one background image was read from the template.
		 */
		public boolean hasBkImage(){
			if(bkImages.isEmpty())
				return false;
			else
				return true;
		}

		public ArrayList<BkImage> getBkImages() {
			return bkImages;
		}
		
		public void getMessage(MessageType message, JComponent sender) {
			
		}
		
		public JComponent getParentJComponent(){
			return parent;
		}
		public int getVersion() {
			return Version;
		}

}
