/*
 * Adds no state of its own: the constructor only hands the element to TemplateComponent, which
 * reads everything a button needs, so this class just gives a button its own type.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;

import org.jdom.Element;

/**
 * Push button: label, font and click commands are all read by TemplateComponent.
 */
public class ButtonComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;

	public ButtonComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
	}
}
