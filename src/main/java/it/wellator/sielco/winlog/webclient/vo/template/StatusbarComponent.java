/*
 * After TemplateComponent has run, reads the same word-wrap bit a label uses and the status
 * entries gathered by xte, keeping both for whoever draws the bar. Both are fixed in the
 * constructor, and getStatusList returns the stored list itself.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.StatusbarStatus;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * Status bar: a label whose text and colours follow the first of its Status entries that holds.
 * It must not extend LabelComponent, or GUIComponentFactory would draw it as a label.
 */
public class StatusbarComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;
	protected boolean multiline;
	protected ArrayList<StatusbarStatus> statusList;

	public StatusbarComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
		try {
			// Same word wrap bit as a label.
			multiline=(xte.getGenericIntTag("Align") & 16) != 0;
		} catch (NullStringException e) {
			// No Align tag means a single-line bar; other exceptions propagate.
			multiline=false;
		}
		// The reference is kept as returned, not copied, so whatever xte gives reaches
		// getStatusList unchanged.
		statusList=xte.getStatus();
	}

	public boolean getMultiline() {
		return multiline;
	}

	public ArrayList<StatusbarStatus> getStatusList() {
		return statusList;
	}
}
