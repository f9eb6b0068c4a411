package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.exceptions.ButtonCommandException;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;

import org.jdom.Element;

/**
 * Turns one template XML element into its component.
 */
public interface TemplateComponentFactory {

	/**
	 * @throws TCFactoryException if the element names no known component
	 */
	public TemplateComponent createComponent(Element e) throws
			TCFactoryException, NullStringException, TCException, InvalidStyleStringException, ButtonCommandException, InvalidResourceException;
}
