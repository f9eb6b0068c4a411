/*
 * Reads a radio button's check box style and its single on-condition from the XML element. Each
 * value has a fallback when its tag is missing: Standard style, and a NOGATE condition with fixed
 * numbers. The no-argument constructor leaves both fields null until the setters are called.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.CheckBoxStyle;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;

import org.jdom.Element;

public class RadioButtonComponent extends TemplateComponent {
	
	private static final long serialVersionUID = -1068245798208780305L;
	protected OnCondition onCondition;
	protected CheckBoxStyle checkBoxStyle;
	
	public RadioButtonComponent() { }
		
	public RadioButtonComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
		try {
			// A missing Style tag falls back to Standard, while a malformed one leaves the
			// constructor as InvalidStyleStringException.
			checkBoxStyle=readCheckBoxFromXML(xte.getGenericStringTag("Style"));
		} catch (NullStringException e1) { 
			checkBoxStyle=CheckBoxStyle.Standard;
		}
		try {
			onCondition=xte.getSingleOnCondition();			
		} catch (NullStringException e) {
			// Same fallback condition as SwitchComponent uses when no on-condition is present.
			onCondition=new OnCondition(XMLNames.NOGATE,268435455,268435455);			
		}		
	}
	
	public OnCondition getOnCondition() {
		return onCondition;
	}
	
	public void setOnCondition(OnCondition onCondition) {
		this.onCondition=onCondition;
	}
	
	public CheckBoxStyle getCheckBoxStyle() {
		return checkBoxStyle;
	}

	public void setCheckBoxStyle(CheckBoxStyle style) {
		this.checkBoxStyle=style;
	}
}
