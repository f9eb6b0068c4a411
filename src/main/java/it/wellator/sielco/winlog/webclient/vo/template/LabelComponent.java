/*
 * Adds one word-wrap flag to what TemplateComponent parses, computed once in the constructor from
 * the Align tag: Align 18 (16 + 2) gives multiline true, Align 2 gives false.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;

import org.jdom.Element;

/**
 * Label showing a format string filled with the value of its gate.
 */
public class LabelComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;
	protected boolean multiline;

	public LabelComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
		try {
			// Align bits 0-3 hold the alignments; bit 4 (16) asks for word wrap.
			multiline=(xte.getGenericIntTag("Align") & 16) != 0;
		} catch (NullStringException e) {
			// A label without an Align tag stays single-line.
			multiline=false;
		}
	}

	public boolean getMultiline() {
		return multiline;
	}
}
