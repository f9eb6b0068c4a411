/*
 * Feeds WLTemplateComponentFactory hand-built JDOM sObj elements: an unknown Object name must
 * raise TCFactoryException, and an Edit with Style 9 must come out with CaseStyle.Uppercase.
 */
package it.wellator.sielco.winlog.webclient.vo;

import static org.junit.Assert.assertEquals;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
import it.wellator.sielco.winlog.webclient.enumerations.CaseStyle;
import it.wellator.sielco.winlog.webclient.vo.template.EditComponent;

import org.jdom.Element;
import org.junit.Test;

public class WLTemplateComponentFactoryTest {

	@Test(expected = TCFactoryException.class)
	public void unknownObjectTypeIsRejected() throws Exception {
		Element e = new Element("sObj").addContent(new Element("Object").setText("Dial"));
		new WLTemplateComponentFactory().createComponent(e);
	}

	@Test
	public void anEditKeepsTheCaseOfItsStyleWithoutPasswordType() throws Exception {
		Element e = new Element("sObj").addContent(new Element("Object").setText("Edit"))
				.addContent(new Element("Pos").setText("10,40")).addContent(new Element("Size").setText("100,20"))
				.addContent(new Element("Style").setText("9"));
		// The cast also checks that the Object name Edit yields an EditComponent.
		assertEquals(CaseStyle.Uppercase, ((EditComponent) new WLTemplateComponentFactory().createComponent(e)).getCaseStyle());
	}
}
