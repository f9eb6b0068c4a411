/*
 * Builds the combo's entries once, in the constructor, after TemplateComponent has parsed the
 * element: each raw item string from xte becomes one ComboItem, keeping the same order.
 * getComboItems returns the live list, so a caller's changes reach the component.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.ComboItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Combo box whose entries come from its Item and MaskItem tags, in document order.
 */
public class ComboComponent extends TemplateComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty; a combo without items keeps an empty list, never null.
	 */
	protected ArrayList<ComboItem> comboItems=new ArrayList<ComboItem>();

	public ComboComponent(Element xmlElement) throws TCException,NullStringException,InvalidStyleStringException {
		super(xmlElement);
		Iterator<String> xmlIterator=xte.getComboItems().iterator();
		while (xmlIterator.hasNext()) {
			// ComboItem tells a plain item (3 fields) from a masked one (4 fields).
			comboItems.add(new ComboItem(xmlIterator.next()));
		}
	}

	public ArrayList<ComboItem> getComboItems() {
		return comboItems;
	}
}
