/*
 * Holds a checkbox read from a template XML element. After the parent part, it reads a label, a
 * style and one on-condition, and each read has its own fallback when it throws
 * NullStringException.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.CheckBoxStyle;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;

import org.jdom.Element;

public class CheckboxComponent extends TemplateComponent
{
	private static final long serialVersionUID = -1068245798208780305L;

	protected String			xLabel;
	protected int				tristate;
	protected OnCondition		onCondition;
	protected CheckBoxStyle		checkBoxStyle;

	/**
	 * Leaves every field null or zero, including tristate, which is set only by the XML
	 * constructor or setTristate.
	 */
	public CheckboxComponent()
	{
	}

	public CheckboxComponent(Element xmlElement) throws TCException, NullStringException, InvalidStyleStringException
	{
		super(xmlElement);

		try
		{
			// XLabel falls back to an empty string, so after XML construction the label is never
			// null unless a caller later sets it to null.
			this.xLabel = xte.getGenericStringTag("XLabel");
		}
		catch (NullStringException e)
		{
			this.xLabel = "";
		}

		try
		{
			// readCheckBoxFromXML turns the Style text into a CheckBoxStyle; a missing tag means
			// Standard.
			this.checkBoxStyle = this.readCheckBoxFromXML(xte.getGenericStringTag("Style"));
		}
		catch (NullStringException e)
		{
			this.checkBoxStyle = CheckBoxStyle.Standard;
		}

		// default value
		this.tristate = 1;

		try
		{
			this.onCondition = xte.getSingleOnCondition();
		}
		catch (NullStringException e)
		{
			// With no condition in the XML, the gate is NOGATE and mask and value are
			// 0x10000000 - 1, the same value.
			this.onCondition = new OnCondition(XMLNames.NOGATE, 0x10000000 - 1, 0x10000000 - 1);
		}
	}

	public int getTristate()
	{
		return this.tristate;
	}

	public void setTristate(int tristate)
	{
		this.tristate = tristate;
	}

	public String getXLabel()
	{
		return this.xLabel;
	}

	public void setXLabel(String label)
	{
		this.xLabel = label;
	}

	public OnCondition getOnCondition()
	{
		return this.onCondition;
	}

	public void setOnCondition(OnCondition onCondition)
	{
		this.onCondition = onCondition;
	}

	public CheckBoxStyle getCheckBoxStyle()
	{
		return this.checkBoxStyle;
	}

	public void setCheckBoxStyle(CheckBoxStyle style)
	{
		this.checkBoxStyle = style;
	}
}
