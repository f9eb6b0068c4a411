/*
 * Reads a switch's settings from its XML element: the on-condition, the transparent color, the
 * image path and the mode. Each has a fallback when its tag is missing: a NOGATE condition, RGB
 * 0,128,128, and mode 1. The image path tries a resource ID, then a common file, then a project
 * file. The no-argument constructor leaves every field unset, and the setters let callers override
 * any value.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;

import java.awt.Color;
import java.util.Locale;

import org.jdom.Element;

public class SwitchComponent extends TemplateComponent {
	private static final long serialVersionUID = -7491613164152713525L;
	protected OnCondition onCondition;
	protected Color transparentColor=null;
	protected String imagePath;
	protected int mode;
	
	public SwitchComponent() { }
	
	public SwitchComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
	
		try {
			onCondition=xte.getSingleOnCondition();			
		} catch (NullStringException e) {
			onCondition=new OnCondition(XMLNames.NOGATE,268435455,268435455);
		}		
		
		try {
			transparentColor=readColorFromXML(xte.getGenericStringTag("TransparentColor"));
		} catch (NullStringException e) {
			transparentColor=new Color(0,128,128);
		}
		
		try {			
			// Resource IDs keep their case, but file names are lowercased with the default locale.
			// For example, BmpRes "Sw1" gives deploy\res\switches\Sw1.png, while WBmpFile
			// "Sw1.PNG" gives deploy\common\sw1.png.
			imagePath=getFilePathFromResourceId(xte.getGenericStringTag("BmpRes"));
		} catch (NullStringException e) {
			try {				
				imagePath="deploy\\common\\"+xte.getGenericStringTag("WBmpFile").toLowerCase(Locale.getDefault());
			} catch (NullStringException e1) {				
				// If PBmpFile is also missing, NullStringException leaves the constructor.
				imagePath="deploy\\project\\"+xte.getGenericStringTag("PBmpFile").toLowerCase(Locale.getDefault());
			}			
		}
		
		try {
			// Defaults to 1 when the Mode tag is missing.
			mode=xte.getGenericIntTag("Mode");
		} catch (NullStringException e) {
			mode=1;
		}
	}
		
	private String getFilePathFromResourceId(String resource) {
		return "deploy\\res\\switches\\"+resource+".png";
	}
	
	public OnCondition getOnCondition() {
		return onCondition;
	}
	
	public void setOnCondition(OnCondition onCondition) {
		this.onCondition=onCondition;
	}
	
	public Color getTransparentColor() {
		return transparentColor;
	}
	
	public void setTransparentColor(Color transparentColor) {
		this.transparentColor=transparentColor;
	}
		
	public String getImagePath() {
		return imagePath;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath=imagePath;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode=mode;
	}	
}
