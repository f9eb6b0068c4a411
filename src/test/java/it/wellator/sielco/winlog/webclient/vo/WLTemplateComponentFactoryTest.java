package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.exceptions.TCFactoryException;

import org.jdom.Element;
import org.junit.Test;

public class WLTemplateComponentFactoryTest {

	@Test(expected = TCFactoryException.class)
	public void unknownObjectTypeIsRejected() throws Exception {
		Element e = new Element("sObj").addContent(new Element("Object").setText("Dial"));
		new WLTemplateComponentFactory().createComponent(e);
	}
}
