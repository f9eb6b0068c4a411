package it.wellator.sielco.winlog.webclient.bo;

import it.wellator.sielco.winlog.exceptions.ButtonCommandException;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;

import java.io.IOException;

import org.jdom.JDOMException;

/**
 * A screen template as a tree of components.
 */
public interface TemplateBO {

	/**
	 * @return the root component; each child list holds the objects placed inside that component
	 * @throws IOException if the template cannot be found or read
	 * @throws JDOMException if the template is not well-formed XML
	 * @throws TCFactoryException if an object names an unknown type
	 */
	public TemplateComponent getTemplateComponents() throws JDOMException, IOException, TCException, ButtonCommandException,
			NullStringException, TCFactoryException, InvalidStyleStringException, InvalidResourceException;
}
