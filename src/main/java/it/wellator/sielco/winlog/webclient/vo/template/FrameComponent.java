/*
 * Reads the frame's bevel once, after TemplateComponent has parsed the element. The numeric Style
 * tag, decoded by readFrameFromXML, wins over the frame value already read by the superclass,
 * which is used only when Style is absent.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;

import org.jdom.Element;

/**
 * Frame object: a panel with a bevel that may act as a button.
 */
public class FrameComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;
	protected FrameStyle frameStyle;

	public FrameComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
		// Only NullStringException is caught; any other exception leaves the constructor.
		try {
			// The bevel is the numeric Style, coded as the Frame tag of the other objects.
			frameStyle=readFrameFromXML(xte.getGenericIntTag("Style"));
		} catch (NullStringException e) {
			// Without Style the Frame tag, read by TemplateComponent, gives the bevel.
			frameStyle=frame;
		}
	}

	/**
	 * Nothing in this class changes the value after the constructor.
	 */
	public FrameStyle getFrameStyle() {
		return frameStyle;
	}
}
