/*
 * Builds the image data for a template component from its XML element. The main constructor picks
 * the transparent and substitution colors, then runs createStatusList, createCycleTimeList and
 * assignImageToStatusList in that order, because the last one walks both lists the first two fill.
 * The result is a set of statuses, each with its own sizes, colors, image paths and cycle time,
 * plus a shared list of default images and a default delay. The two-argument constructor skips all
 * of this so a subclass can fill the same fields itself.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.AbstractImage;
import it.wellator.sielco.winlog.webclient.vo.CycleTimeStatus;
import it.wellator.sielco.winlog.webclient.vo.ImageStatus;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;

import org.jdom.Element;

public class ImageComponent extends TemplateComponent {
	private static final long serialVersionUID = 191975386367095659L;
	/**
	 * Statuses in the order read; each one receives the images and cycle time whose index equals
	 * its status ID.
	 */
	protected ArrayList<ImageStatus>	statusList=new ArrayList<ImageStatus>();
	protected ArrayList<CycleTimeStatus>	cycleTimeList=new ArrayList<CycleTimeStatus>();
	/**
	 * Labels for images with template index 0, filled while the first status is processed.
	 */
	protected ArrayList<JLabel> defaultImage=new ArrayList<JLabel>();
	/**
	 * Stays 1 unless a cycle-time entry with ID 0 replaces it.
	 */
	protected int defaultDelay=1;
	/**
	 * Stays null when none of the color tags are present.
	 */
	protected Color transparentColor=null;	
	protected Color substitutionColor=null;
	
	public ImageComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException,InvalidResourceException {		
		super(xmlElement);
		// TranspC takes priority. Only when it is absent are BmpBkC and BkColor read, which is the
		// only branch that sets substitutionColor. If BmpBkC is present but BkColor is not, the
		// inner catch resets both colors to null.
		try {
			 transparentColor=readColorFromXML(xte.getGenericStringTag("TranspC"));
		} catch (NullStringException e) {			
			try {
				transparentColor=readColorFromXML(xte.getGenericStringTag("BmpBkC"));
				substitutionColor=readColorFromXML(xte.getGenericStringTag("BkColor"));					
			} catch (NullStringException e2) {				
				transparentColor=null;
				substitutionColor=null;
			}
		}		
		createStatusList();
		createCycleTimeList();
		assignImageToStatusList();		
	}
	
	/**
	 * Runs only the superclass setup and leaves every list empty for the caller to fill, as
	 * LedComponent does.
	 */
	public ImageComponent(Element xmlElement,boolean isLed) throws TCException,NullStringException,InvalidStyleStringException,InvalidResourceException {
		super(xmlElement);		
	}
	
	protected void createStatusList() throws NullStringException {		 
		try {
			// Replaces the initial empty list; if the read throws, the empty list is kept.
			statusList=xte.getImageStatus();
		} catch (NullStringException e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one CycleTimeStatus per string, in the order the strings are read.
	 */
	protected void createCycleTimeList() throws NullStringException {
		ArrayList<String> xmlList=xte.getCycleTime();
		Iterator<String> xmlIterator=xmlList.iterator();		
		while (xmlIterator.hasNext()) {
			String curXmlCycleTimeString=xmlIterator.next();
			cycleTimeList.add(new CycleTimeStatus(curXmlCycleTimeString));
		}		
	}
	
	/**
	 * For every status, scans all images and all cycle times again. For example, with statuses 1
	 * and 2 and image indexes 0,1,1,2, defaultImage gets the index 0 image, status 1 gets two
	 * paths and status 2 gets one.
	 */
	protected void assignImageToStatusList() throws NullStringException , InvalidResourceException{
		assert statusList!=null;		
		ArrayList<AbstractImage> xmlList=xte.getImages();		
		Iterator<ImageStatus> statusIterator=statusList.iterator();
		while (statusIterator.hasNext()) {
			ImageStatus status=statusIterator.next();
			Iterator<AbstractImage> imageIterator=xmlList.iterator();
			Iterator<CycleTimeStatus> cycleTime=cycleTimeList.iterator();
			
			status.setDimension(super.getWidth(), super.getHeight());
			status.setTransparentColor(transparentColor);
			status.setSubstitutionColor(substitutionColor);
			
			// index 0 holds the default images and delay, other indexes match a status ID
			while (imageIterator.hasNext()) {				
				AbstractImage curImage=imageIterator.next();
				// An image with index 0 goes into the default list, once, with the first status. If a
				// status also has ID 0, the same image is added to that status as well.
				if (curImage.getTemplateImageIndex()==0 && status==statusList.get(0)) defaultImage.add(status.addJLabelImagePath(curImage.getImageFilePath()));
				if (curImage.getTemplateImageIndex()==status.getStatusID()) status.addImagePath(curImage.getImageFilePath());															
			}
			
			while (cycleTime.hasNext()) {
				CycleTimeStatus curCycleTime=cycleTime.next();
				// Runs again for every status, so the last ID 0 entry sets the default delay.
				if (curCycleTime.getCycleTimeId()==0) defaultDelay=curCycleTime.getCycleTime();
				if (curCycleTime.getCycleTimeId()==status.getStatusID()) status.setCycleTime(curCycleTime.getCycleTime());
			}
		}
	}
	
	public ArrayList<ImageStatus> getStatusList() {
		return statusList;
	}
	
	public ArrayList<JLabel> getDefaultImage() {
		return defaultImage;
	}
	
	public int getDefaultDelay() {
		return defaultDelay;
	}
	
	public Color getTransparentColor() {
		return transparentColor;
	}
	
	public Color getSubstitutionColor() {
		return substitutionColor;
	}
}
