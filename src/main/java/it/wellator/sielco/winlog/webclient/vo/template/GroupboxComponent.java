/*
 * Adds nothing to TemplateComponent: the constructor only forwards the element, so every group box
 * attribute, and every exception raised while parsing, comes from the superclass constructor.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;

import org.jdom.Element;

/**
 * Titled box around other objects: title, alignment, font and colours are all read by
 * TemplateComponent. Its sObj children are the objects it holds.
 */
public class GroupboxComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;

	public GroupboxComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
	}
}
