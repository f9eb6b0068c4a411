/*
 * Builds a template's component tree on every call. The DAO parses the named template, the factory
 * turns the root element into the root component, and addChildren walks the XML depth-first,
 * creating one component per object element. Each component is attached to its parent before its
 * own subtree is built. Nothing is cached, so each call reads and rebuilds the whole tree. The
 * first exception from the DAO or the factory stops the build, and no partial tree is returned.
 */
package it.wellator.sielco.winlog.webclient.bo;

import it.wellator.sielco.winlog.exceptions.ButtonCommandException;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.dao.TemplateJDOMDAO;
import it.wellator.sielco.winlog.webclient.vo.TemplateComponentFactory;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;

import java.io.IOException;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Loads a template through the DAO and builds its component tree through the factory.
 */
public class TemplateConcreteBO implements TemplateBO {

	protected String templateName;
	protected TemplateJDOMDAO dao;
	protected TemplateComponentFactory factory;

	/**
	 * @param xmlPath the authoring folder of the templates; not used, templates are read from the
	 *            class path
	 */
	public TemplateConcreteBO(String xmlPath, String templateName, TemplateJDOMDAO dao, TemplateComponentFactory factory) {
		this.templateName = templateName;
		this.dao = dao;
		this.factory = factory;
	}

	@Override
	public TemplateComponent getTemplateComponents() throws JDOMException, IOException, TCException, ButtonCommandException,
			NullStringException, TCFactoryException, InvalidStyleStringException, InvalidResourceException {
		Element root = dao.readTemplate(templateName).getRootElement();
		TemplateComponent rootComponent = factory.createComponent(root);
		addChildren(root, rootComponent);
		return rootComponent;
	}

	/**
	 * Adds a component for each sObj directly below e to tc, in document order, then does the same
	 * for each of them.
	 */
	protected void addChildren(Element e, TemplateComponent tc) throws TCException, ButtonCommandException, NullStringException,
			TCFactoryException, InvalidStyleStringException, InvalidResourceException {
		// Only direct children named XMLNames.OBJECT are visited; any other element is skipped
		// together with everything inside it, objects included.
		Iterator<?> iter = e.getChildren(XMLNames.OBJECT).iterator();
		while (iter.hasNext()) {
			Element child = (Element) iter.next();
			TemplateComponent childComponent = factory.createComponent(child);
			// The child is attached before the recursion, so components are added in document
			// pre-order, parents before their children.
			tc.addChildElement(childComponent);
			addChildren(child, childComponent);
		}
	}
}
