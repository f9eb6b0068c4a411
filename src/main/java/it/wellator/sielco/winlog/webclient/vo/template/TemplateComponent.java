package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.dao.XMLTemplateElement;
import it.wellator.sielco.winlog.webclient.enumerations.CheckBoxStyle;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.enumerations.HAlignStyle;
import it.wellator.sielco.winlog.webclient.enumerations.RootElementStyle;
import it.wellator.sielco.winlog.webclient.enumerations.VAlignStyle;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.jdom.Element;

/**
 * This is the basic class to describe a template component, that is every
 * element rendered onscreen by the application.
 */
public abstract class TemplateComponent implements Serializable {

	protected String name;

	protected int access;

	protected int left;

	protected int top;

	protected int width;

	protected int height;

	protected XMLTemplateElement xte;

	private static final long serialVersionUID = 1055803755590259281L;

	protected int ID;

	protected HAlignStyle hAlign;

	protected VAlignStyle vAlign;

	protected Color bkColor;

	protected String descr;

	protected Font font;

	protected String label;

	protected String offLabel;

	protected RootElementStyle style;

	protected Color txtColor;

	protected int gateIndex;

	protected FrameStyle frame;

	protected int cursor;

	protected int animationX;

	protected int animationY;

	protected boolean needApply;

	protected int tabOrder;
	
	protected int version;

	protected ArrayList<OnClickCommand> clickCommands;

	protected ArrayList<ShowCondition> showList;

	protected ArrayList<EnableCondition> enableList;
	
	/**
	 * Starts empty with room for one child; it is created here, so every constructor gets a usable
	 * list.
	 */
	protected ArrayList<TemplateComponent> children = new ArrayList<TemplateComponent>(1);
	
	/**
	 * Returns the live list, not a copy, so a caller that modifies it changes this component's
	 * children.
	 */
	public final ArrayList<TemplateComponent> getChildren() {
		return children;
	}
	
	public final void addChildElement(TemplateComponent tece) {
		children.add(tece);
	}

	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Leaves every field at its Java default, so colors, font, styles and the condition lists are
	 * null until something sets them.
	 */
	public TemplateComponent() {
	}

	/**
	 * Builds the component from its XML element. Tags that are missing fall
	 * back to default values.
	 */
	public TemplateComponent(Element xmlElement) throws TCException,
			NullStringException, InvalidStyleStringException {
		this();
		// Kept in a field so subclass constructors can read their own tags after this constructor
		// finishes.
		xte = new XMLTemplateElement(xmlElement);
		setName(xte.getName());
		setAccess(xte.getAccess());
		// Each tag is read on its own. A missing tag (NullStringException) sets only that field to
		// its default, and parsing continues.
		try {
			setLeft(xte.getLeft());
		} catch (NullStringException e1) {
			setLeft(0);
		}
		try {
			setTop(xte.getTop());
		} catch (NullStringException e1) {
			setTop(0);
		}
		try {
			setWidth(xte.getWidth());
		} catch (NullStringException e1) {
			setWidth(0);
		}
		try {
			setHeight(xte.getHeight());
		} catch (NullStringException e1) {
			setHeight(0);
		}
		try {
			ID = xte.getGenericIntTag("ID");
		} catch (NullStringException e) {
			ID = 0;
		}
		try {
			// The same Align tag feeds both alignments; each reader masks out only its own bits.
			hAlign = readHAlignFromXML(xte.getGenericIntTag("Align"));
		} catch (NullStringException e) {
			hAlign = HAlignStyle.Left;
		}
		try {
			vAlign = readVAlignFromXML(xte.getGenericIntTag("Align"));
		} catch (NullStringException e) {
			vAlign = VAlignStyle.Top;
		}
		try {
			bkColor = readColorFromXML(xte.getGenericStringTag("BkColor"));
		} catch (NullStringException e) {
			// Same grey that readColorFromXML returns for a malformed value.
			bkColor = new Color(192, 192, 192);
		}
		try {
			label = xte.getGenericStringTag("Label");
		} catch (NullStringException e) {
			label = "";
		}
		try {
			descr = xte.getGenericStringTag("Descr");
		} catch (NullStringException e) {
			descr = "";
		}
		try {
			font = readFontFromXML(xte.getGenericStringTag("Font"));
		} catch (NullStringException e) {
			font = new Font("MS Sans Serif", Font.PLAIN, 9);
		}
		try {
			offLabel = xte.getGenericStringTag("OffLabel");
		} catch (NullStringException e) {
			offLabel = "";
		}
		try {
			// A missing tag and any value other than "standard" both end as Standard.
			style = setElementStyleFromXMLString(xte.getGenericStringTag("Style"));
		} catch (InvalidStyleStringException e) {
			style = RootElementStyle.Standard;
		} catch (NullStringException e) {
			style = RootElementStyle.Standard;
		}
		try {
			txtColor = readColorFromXML(xte.getGenericStringTag("TxtColor"));
		} catch (NullStringException e) {
			txtColor = new Color(0, 0, 0);
		}
		try {
			gateIndex = xte.getGateIndex();
		} catch (NullStringException e) {
			gateIndex = XMLNames.NOGATE;
		}
		try {
			frame = readFrameFromXML(xte.getGenericIntTag("Frame"));
		} catch (NullStringException e) {
			frame = FrameStyle.Piatto;
		}
		try {
			cursor = xte.getGenericIntTag("Cursor");
		} catch (NullStringException e) {
			cursor = 0;
		}
		try {
			// -1 when the tag is absent, so it stays distinct from a stored 0.
			animationX = xte.getGenericIntTag("AnimationX");
		} catch (NullStringException e) {
			animationX = -1;
		}
		try {
			animationY = xte.getGenericIntTag("AnimationY");
		} catch (NullStringException e) {
			animationY = -1;
		}
		// If these tags are missing, the stack trace is printed and the list stays null, so the
		// three list getters can return null.
		try {
			clickCommands = xte.getOnClickCommands();
		} catch (NullStringException e1) {
			e1.printStackTrace();
		}
		try {
			showList = xte.getShowStatus();
		} catch (NullStringException e) {
			e.printStackTrace();
		}
		try {
			enableList = xte.getEnableStatus();
		} catch (NullStringException e) {
			e.printStackTrace();
		}
		try {
			// Only the value 1 sets the flag; 0, 2 or any other number leaves it false.
			needApply = xte.getGenericIntTag("NeedApply") == 1;
		} catch (NullStringException e) {
			needApply = false;
		}
		try {
			tabOrder = xte.getGenericIntTag("TabOrder");
		} catch (NullStringException e) {
			tabOrder = -1;
		}
		try {
			version = readVersionFromXML(xte.getGenericStringTag("Version"));
		} catch (NullStringException e) {
			version = 0;
		}
	}

	public TemplateComponent(String name) {
		this();
		this.name = name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the access
	 */
	public int getAccess() {
		return access;
	}

	/**
	 * @param access
	 *            the access to set
	 */
	public void setAccess(int access) {
		this.access = access;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the left
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * @param left
	 *            the left to set
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top
	 *            the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * This auxiliary function reads a color string from the xml document and
	 * returns a color object.
	 * 
	 * @param colorRGB
	 *            the color as "r,g,b" or "clNone"
	 */
	protected Color readColorFromXML(String colorRGB) {
		// The check ignores case, so "CLNONE" also gives the fully transparent color.
		if (!colorRGB.equalsIgnoreCase("clnone")) {
			// Expects at least three comma-separated integers, and extra parts are ignored. Too
			// few parts, non-numbers, or values outside 0–255 all end in the catch below.
			String[] szRGB = colorRGB.split(",");
			try {
				return new Color(new Integer(szRGB[0].trim()), new Integer(
						szRGB[1].trim()), new Integer(szRGB[2].trim()));
			}
			// If a problem occurs, we return a standard grey.
			catch (Exception e) {
				return new Color(192, 192, 192, 255);
			}
		} else {
			// If the color is set to clNone, we return a transparent color.
			return new Color(0, 0, 0, 0);
		}
	}

	/**
	 * This function reads a font from an xml string
	 */
	protected Font readFontFromXML(String szFont) {
		// First of all I split the values of the font into their various parts,
		// that is
		// {[FontName],[Size],[faces]}
		String szSplit[] = szFont.split(",");
		// Now I create a new instance of a "Font", using the name,
		// with the size scaled by screen DPI / 76
		double screenDpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// The string must hold name, size and style parts; a missing part or a non-numeric number
		// throws out of this method, since only the file loading below is guarded. The size is
		// scaled by screen DPI over 76 and truncated: size 9 at 96 DPI gives 9 × 96 / 76 ≈ 11.37,
		// stored as 11.
		screenDpi = screenDpi / 76;
		int fontSize = (int) (Integer.parseInt(szSplit[1].trim()) * screenDpi);
		// The third part is a binary string: bit 1 bold, 2 oblique, 4 underline, 8 strikethrough.
		// For example, "0101" parses to 5, giving bold and underline.
		int styles = Integer.parseInt(szSplit[2].trim(), 2);
		Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();
		fontAttributes.put(TextAttribute.FAMILY, szSplit[0].trim());
		fontAttributes.put(TextAttribute.SIZE, fontSize);
		if ((styles & 1) != 0)
			fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		if ((styles & 2) != 0)
			fontAttributes.put(TextAttribute.POSTURE,
					TextAttribute.POSTURE_OBLIQUE);
		if ((styles & 4) != 0)
			fontAttributes.put(TextAttribute.UNDERLINE,
					TextAttribute.UNDERLINE_ON);
		if ((styles & 8) != 0)
			fontAttributes.put(TextAttribute.STRIKETHROUGH,
					TextAttribute.STRIKETHROUGH_ON);
		Font retFont = null;
		try {
			InputStream fontStream = null;
			// Looks for a bundled font file named after the family, lowercased with the default
			// locale, first as .ttf and then as .ttc.
			fontStream = getClass().getClassLoader().getResourceAsStream(szSplit[0].trim().toLowerCase(Locale.getDefault())+".ttf");
			if (fontStream==null) {
				// This another attempt: we try a TTC instead
				fontStream = getClass().getClassLoader().getResourceAsStream(szSplit[0].trim().toLowerCase(Locale.getDefault())+".ttc");
			}
			// If neither file exists, the stream is null and createFont throws. Every failure is
			// swallowed here and leaves retFont null, so the font is then built from the
			// attributes alone.
			retFont = Font.createFont(Font.TRUETYPE_FONT,fontStream).deriveFont(fontAttributes);
			fontStream.close();
		} catch (Exception e) {}
		// If no font file could be loaded, we resort to
		// deriving the basic font from the one specified.
		if (retFont==null) retFont = new Font(fontAttributes);
		return retFont;
	}

	/**
	 * This method reads the part of the alignment parameter related to
	 * horizontal alignment from the XML document.
	 * 
	 * @param alignCode
	 */
	protected HAlignStyle readHAlignFromXML(int alignCode) {
		// Bits 0–1 hold the horizontal part, and the value 3 falls back to Left. Example: code 6
		// (4 + 2) is Right here and Center in the vertical reader.
		switch (alignCode & 3) {
		case 0:
			return HAlignStyle.Left;
		case 1:
			return HAlignStyle.Center;
		case 2:
			return HAlignStyle.Right;
		default:
			return HAlignStyle.Left;
		}
	}

	/**
	 * This method reads the part of the alignment parameter related to vertical
	 * alignment from the XML document.
	 * 
	 * @param alignCode
	 */
	protected VAlignStyle readVAlignFromXML(int alignCode) {
		// Bits 2–3 hold the vertical part; 12, with both bits set, falls back to Top.
		switch (alignCode & (4 + 8)) {
		case 0:
			return VAlignStyle.Top;
		case 4:
			return VAlignStyle.Center;
		case 8:
			return VAlignStyle.Bottom;
		default:
			return VAlignStyle.Top;
		}
	}

	/**
	 * This method reads the frame style from the XML.
	 * 
	 * @param frameCode
	 */
	protected FrameStyle readFrameFromXML(int frameCode) {
		// Codes 1 to 7 map one to one. 0 and any other value give Piatto, the same default used
		// when the tag is missing.
		switch (frameCode) {
		case 1:
			return FrameStyle.Piatto;
		case 2:
			return FrameStyle.RilievoSottile;
		case 3:
			return FrameStyle.BassorilievoSottile;
		case 4:
			return FrameStyle.CorniceRialzata;
		case 5:
			return FrameStyle.CorniceScavata;
		case 6:
			return FrameStyle.RilievoMedio;
		case 7:
			return FrameStyle.BassorilievoMedio;
		default:
			return FrameStyle.Piatto;
		}
	}

	/**
	 * Matching ignores case; an unknown name gives Standard.
	 */
	protected CheckBoxStyle readCheckBoxFromXML(String style) {
		if (style.equalsIgnoreCase("standard"))
			return CheckBoxStyle.Standard;
		else if (style.equalsIgnoreCase("pushlike"))
			return CheckBoxStyle.PushLike;
		else if (style.equalsIgnoreCase("rightbtn"))
			return CheckBoxStyle.RightBtn;
		else return CheckBoxStyle.Standard;
	}
	
	
    protected int readVersionFromXML(String version) {
    	// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0, so "010"
    	// yields 8 and "0x10" yields 16. Non-numeric text throws NumberFormatException, which the
    	// constructor does not catch.
    	return Integer.decode(version);
    }
	

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param id
	 *            the iD to set
	 */
	public void setID(int id) {
		ID = id;
	}

	public HAlignStyle getHAlign() {
		return hAlign;
	}

	public VAlignStyle getVAlign() {
		return vAlign;
	}

	public void setHAlign(HAlignStyle align) {
		hAlign = align;
	}

	public void setVAlign(VAlignStyle align) {
		vAlign = align;
	}

	/**
	 * @return the bkColor
	 */
	public Color getBkColor() {
		return bkColor;
	}

	/**
	 * @param bkColor
	 *            the bkColor to set
	 */
	public void setBkColor(Color bkColor) {
		this.bkColor = bkColor;
	}

	/**
	 * @return the descr
	 */
	public String getDescr() {
		return descr;
	}

	/**
	 * @param descr
	 *            the descr to set
	 */
	public void setDescr(String descr) {
		this.descr = descr;
	}

	/**
	 * @return the font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * @param font
	 *            the font to set
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	protected RootElementStyle setElementStyleFromXMLString(String style)
			throws InvalidStyleStringException {
		// Only "standard", in any case, is accepted. Every other value throws, and the XML
		// constructor turns that into Standard.
		if (style.equalsIgnoreCase("standard"))
			return RootElementStyle.Standard;
		else
			throw new InvalidStyleStringException("Wrong Element style");
	}

	/**
	 * @return the style
	 */
	public RootElementStyle getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(RootElementStyle style) {
		this.style = style;
	}

	/**
	 * @return the txtColor
	 */
	public Color getTxtColor() {
		return txtColor;
	}

	/**
	 * @param txtColor
	 *            the txtColor to set
	 */
	public void setTxtColor(Color txtColor) {
		this.txtColor = txtColor;
	}

	/**
	 * @return the offLabel
	 */
	public String getOffLabel() {
		return offLabel;
	}

	/**
	 * @param offLabel
	 *            the offLabel to set
	 */
	public void setOffLabel(String offLabel) {
		this.offLabel = offLabel;
	}

	/**
	 * @return the gateIndex
	 */
	public int getGateIndex() {
		return gateIndex;
	}

	/**
	 * @param gateIndex
	 *            the gateIndex to set
	 */
	public void setGateIndex(int gateIndex) {
		this.gateIndex = gateIndex;
	}

	/**
	 * @return the frame
	 */
	public FrameStyle getFrame() {
		return frame;
	}

	/**
	 * @param frame
	 *            the frame to set
	 */
	public void setFrame(FrameStyle frame) {
		this.frame = frame;
	}

	/**
	 * @return the cursor
	 */
	public int getCursor() {
		return cursor;
	}

	/**
	 * @return the animationX
	 */
	public int getAnimationX() {
		return animationX;
	}

	/**
	 * @return the animationY
	 */
	public int getAnimationY() {
		return animationY;
	}

	/**
	 * @return the needApply
	 */
	public boolean getNeedApply() {
		return needApply;
	}

	/**
	 * @return the clickCommands
	 */
	public ArrayList<OnClickCommand> getClickCommands() {
		return clickCommands;
	}

	/**
	 * @return the showList
	 */
	public ArrayList<ShowCondition> getShowList() {
		return showList;
	}

	/**
	 * @return the enableList
	 */
	public ArrayList<EnableCondition> getEnableList() {
		return enableList;
	}

	/**
	 * @return the tabOrder
	 */
	public int getTabOrder() {
		return tabOrder;
	}
	
	
	

	public int getVersion() {
		return version;
	}

	
}
