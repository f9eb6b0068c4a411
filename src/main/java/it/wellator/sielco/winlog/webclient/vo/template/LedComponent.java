/*
 * Builds an LED as a two-image component. It first resolves the on and off image paths, each from
 * a resource ID, a common file or a project file tag. It then creates status 0 with the off image,
 * plus one status for each on-condition with the on image, and the off image as well when flashing
 * is set. It uses the superclass constructor that skips ImageComponent's own list building. The
 * status list is filled before defaultImage takes status 0's images and the default delay is fixed
 * at 100.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.ImageStatus;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class LedComponent extends ImageComponent {
	private static final long serialVersionUID = -567226234227260762L;
		
	public LedComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException,InvalidResourceException {		
		super(xmlElement,true);		
		// BmpBkC is read here with no fallback, so a missing tag ends construction with
		// NullStringException.
		transparentColor=readColorFromXML(xte.getGenericStringTag("BmpBkC"));
		createOnOffStatusList();
		defaultImage=statusList.get(0).getImageList();
		defaultDelay=100;
	}
		
	protected void createOnOffStatusList() throws NullStringException,InvalidResourceException {
		String onFilePath;
		// Lookup order is resource, then common file, then project file; for example, OnBmpRes
		// "red" gives deploy\res\leds\red.png.
		try {
			onFilePath=getFilePathFromResourceId(xte.getGenericStringTag("OnBmpRes"));			
		} catch (NullStringException e) {
			try {				
				onFilePath="deploy\\common\\"+xte.getGenericStringTag("OnWBmpFile");
			} catch (NullStringException e1) {				
				// If the project tag is missing too, the exception leaves the constructor.
				onFilePath="deploy\\project\\"+xte.getGenericStringTag("OnPBmpFile");
			}			
		}
		
		String offFilePath;
		try {
			offFilePath=getFilePathFromResourceId(xte.getGenericStringTag("OffBmpRes"));
		} catch (NullStringException e) {
			try {
				
				offFilePath="deploy\\common\\"+xte.getGenericStringTag("OffWBmpFile");
			} catch (NullStringException e1) {				
				offFilePath="deploy\\project\\"+xte.getGenericStringTag("OffPBmpFile");
			}
		}
				
		// status 0 is the "off" state, one "on" status is added for each on-condition
		ImageStatus imgStatus=new ImageStatus("0,0,0,0");
		imgStatus.setDimension(super.getWidth(), super.getHeight());
		imgStatus.setTransparentColor(transparentColor);
		imgStatus.addImagePath(offFilePath);	
		statusList.add(imgStatus);
		ArrayList<String> xmlList=xte.getOnCondition();
		Iterator<String> xmlIterator=xmlList.iterator();		
		while (xmlIterator.hasNext()) {
			String onCondition=xmlIterator.next();
			// Adds 1 as the leading field, where the off status string uses 0.
			onCondition="1,"+onCondition;
			imgStatus=new ImageStatus(onCondition);
			imgStatus.setDimension(super.getWidth(), super.getHeight());
			imgStatus.setTransparentColor(transparentColor);
			imgStatus.addImagePath(onFilePath);			
			try {
				// flashing alternates the on and off images
				int i=xte.getGenericIntTag("Flashing");
				switch (i) {
				case 0:
					break;
				case 1:
					imgStatus.addImagePath(offFilePath);
					imgStatus.setCycleTime(4);
					break;
				default:
					imgStatus.addImagePath(offFilePath);
					imgStatus.setCycleTime(i-1);
					break;
				}				
			} catch (NullStringException e) {}						
			statusList.add(imgStatus);
		}		
	}
	
	private String getFilePathFromResourceId(String resource) {
		return "deploy\\res\\leds\\"+resource+".png";
	}
}
