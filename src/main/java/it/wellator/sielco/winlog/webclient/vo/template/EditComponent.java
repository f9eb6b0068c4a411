/*
 * Holds a text-edit field read from a template XML element: a validator string, a horizontal
 * alignment and a case style. A single switch on the Style integer picks both the alignment and
 * the case. Afterwards, a nonzero PasswordType forces the case to Password and keeps the
 * alignment. When the tags are missing, the fallbacks are an empty validator, Left and Normal.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.enumerations.CaseStyle;
import it.wellator.sielco.winlog.webclient.enumerations.HAlignStyle;

import org.jdom.Element;

public class EditComponent extends TemplateComponent
{
	private static final long serialVersionUID = 2886259882216121767L;

	protected String		validationString;
	protected HAlignStyle	alignStyle;
	protected CaseStyle		caseStyle;

	public EditComponent(Element xmlElement) throws TCException, NullStringException, InvalidStyleStringException
	{
		super(xmlElement);
		try
		{
			this.validationString = xte.getGenericStringTag("Validator");
		}
		catch (NullStringException e)
		{
			this.validationString = "";
		}

		try
		{
			// Each style code has two parts. 0, 1 or 2 picks Left, Center or Right, and adding 8,
			// 16 or 32 picks Uppercase, Lowercase or Password. For example, 17 is 16 + 1, which
			// gives Center and Lowercase.
			int editStyle = xte.getGenericIntTag("Style");
			switch (editStyle)
			{
			case 0:
				this.alignStyle = HAlignStyle.Left;
				this.caseStyle = CaseStyle.Normal;
				break;
			case 1:
				this.alignStyle = HAlignStyle.Center;
				this.caseStyle = CaseStyle.Normal;
				break;
			case 2:
				this.alignStyle = HAlignStyle.Right;
				this.caseStyle = CaseStyle.Normal;
				break;

			case 8:
				this.alignStyle = HAlignStyle.Left;
				this.caseStyle = CaseStyle.Uppercase;
				break;
			case 9:
				this.alignStyle = HAlignStyle.Center;
				this.caseStyle = CaseStyle.Uppercase;
				break;
			case 10:
				this.alignStyle = HAlignStyle.Right;
				this.caseStyle = CaseStyle.Uppercase;
				break;

			case 16:
				this.alignStyle = HAlignStyle.Left;
				this.caseStyle = CaseStyle.Lowercase;
				break;
			case 17:
				this.alignStyle = HAlignStyle.Center;
				this.caseStyle = CaseStyle.Lowercase;
				break;
			case 18:
				this.alignStyle = HAlignStyle.Right;
				this.caseStyle = CaseStyle.Lowercase;
				break;

			case 32:
				this.alignStyle = HAlignStyle.Left;
				this.caseStyle = CaseStyle.Password;
				break;

			case 33:
				this.alignStyle = HAlignStyle.Center;
				this.caseStyle = CaseStyle.Password;
				break;
			case 34:
				this.alignStyle = HAlignStyle.Right;
				this.caseStyle = CaseStyle.Password;
				break;

			// Any code outside the twelve listed, such as 3 or 24, falls back to Left and Normal,
			// the same result as a missing Style tag.
			default:
				this.alignStyle = HAlignStyle.Left;
				this.caseStyle = CaseStyle.Normal;
				break;
			}
		}
		catch (NullStringException e)
		{
			this.alignStyle = HAlignStyle.Left;
			this.caseStyle = CaseStyle.Normal;
		}

		try
		{
			// Runs after the Style switch so it can override the case chosen there: Style 9 with
			// PasswordType 1 ends as Center and Password.
			if (xte.getGenericIntTag("PasswordType") != 0) {
				this.caseStyle = CaseStyle.Password;
			}
		}
		catch (NullStringException e)
		{
			// No PasswordType: the case chosen from Style stays.
		}
	}

	public String getValidationString()
	{
		return this.validationString;
	}

	public void setValidationString(String validationString)
	{
		this.validationString = validationString;
	}

	/**
	 * Overrides the parent's alignment accessors to use this class's own alignStyle field, which
	 * is filled from Style.
	 */
	@Override
	public HAlignStyle getHAlign()
	{
		return this.alignStyle;
	}

	@Override
	public void setHAlign(HAlignStyle alignStyle)
	{
		this.alignStyle = alignStyle;
	}

	public CaseStyle getCaseStyle()
	{
		return this.caseStyle;
	}

	public void setCaseStyle(CaseStyle caseStyle)
	{
		this.caseStyle = caseStyle;
	}

}
