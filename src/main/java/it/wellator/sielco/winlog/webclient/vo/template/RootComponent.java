/*
 * Reads the root of a template: the list of template gates and the background images. The
 * constructor fills the gates first, then parses each background string into an XmlBkImage, whose
 * path is prefixed by whether the file is common or project.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.XmlBkImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class RootComponent extends TemplateComponent {
	private static final long serialVersionUID = 2408651217947393650L;
	protected ArrayList<TemplateGate> aGates;
	/**
	 * Starts empty and gets one entry per background string, in order.
	 */
	protected ArrayList<XmlBkImage> BkImages=new ArrayList<XmlBkImage>();
	
	public RootComponent(Element e) throws TCException,NullStringException,InvalidStyleStringException {
		super(e);				
		createTemplateGatesList();
		getBackgroundImages();
	}	
		
	public ArrayList<TemplateGate> getTemplateGates() {
		return aGates;
	}		
	
	protected void createTemplateGatesList() throws NullStringException {
		aGates=xte.getTemplateGates();		
	}
	
	/**
	 * Fills BkImages rather than returning them; the constructor calls it once. For example, "10,
	 * 20, 100, 50, Logo.PNG, W" gives left 10, top 20, width 100, height 50 and the path
	 * common\logo.png.
	 */
	protected void getBackgroundImages() throws NullStringException {
		 ArrayList<String> xmlBkg=xte.getBkImages();
		 Iterator<String> xmlIterator=xmlBkg.iterator();
		 while (xmlIterator.hasNext())
		 {
			 // format: left,top,width,height,file,W|P
			 String[] aszBkImg=xmlIterator.next().split(",");			
			 XmlBkImage image=new XmlBkImage();
			 // Each field is trimmed first, so spaces around commas are allowed; a non-numeric
			 // field throws NumberFormatException.
			 image.bkImgLeft=Integer.parseInt(aszBkImg[0].trim());
			 image.bkImgTop=Integer.parseInt(aszBkImg[1].trim());
			 image.bkImgWidth=Integer.parseInt(aszBkImg[2].trim());
			 image.bkImgHeight=Integer.parseInt(aszBkImg[3].trim());
			 // The flag must be W or P. Any other value leaves bkImgPath unassigned.
			 if ("W".equals(aszBkImg[5].trim()))
				 image.bkImgPath="common\\"+aszBkImg[4].trim().toLowerCase();
			 else if ("P".equals(aszBkImg[5].trim()))
				 image.bkImgPath="project\\"+aszBkImg[4].trim().toLowerCase();
			 BkImages.add(image);
		 }										
	}
	public ArrayList<XmlBkImage> getBkImages() {
		return BkImages;
	}
}
