/*
 * Holds a history-view table read from a template XML element. It stores seven class values, a
 * page type, two button flags, a background color and a list of Columns built from the column
 * strings the XML supplies. Each tag is read in its own try block, and the column list is built
 * last. The column queries then scan that list by type or by index, and each query has its own
 * result when nothing matches.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.Columns;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class HistViewComponent extends TemplateComponent
{
	private static final long	serialVersionUID	= 1071915445142073526L;

	protected int				class1;
	protected String			class2;
	protected String			class3;
	protected String			class4;
	protected String			class5;
	protected String			class6;
	protected String			class7;

	protected int				pageType;

	protected boolean			showCfgButton;
	protected boolean			showFilterButton;

	// columns built from the column strings read from xml
	protected ArrayList<Columns>	columnsList			= new ArrayList<Columns>();

	/**
	 * Without XML the column list stays empty, so the column queries give false, 0, an empty name
	 * and position 0.
	 */
	public HistViewComponent()
	{
		super("HistView");
	}

	public HistViewComponent(String name)
	{
		super(name);
	}

	public HistViewComponent(Element xmlElement) throws TCException, NullStringException, InvalidStyleStringException
	{
		super(xmlElement);

		try
		{
			// For Class1, Class2 and PageType, a missing tag only prints the stack trace, so the
			// field keeps its Java default of 0 or null. Class3 to Class7 fall back to an empty
			// string instead.
			this.class1 = xte.getGenericIntTag("Class1");
		}
		catch (NullStringException e)
		{
			e.printStackTrace();
		}

		try
		{
			this.class2 = xte.getGenericStringTag("Class2");
		}
		catch (NullStringException e)
		{
			e.printStackTrace();
		}

		try
		{
			this.class3 = xte.getGenericStringTag("Class3");
		}
		catch (NullStringException e)
		{
			this.class3 = "";
		}

		try
		{
			this.class4 = xte.getGenericStringTag("Class4");
		}
		catch (NullStringException e)
		{
			this.class4 = "";
		}

		try
		{
			this.class5 = xte.getGenericStringTag("Class5");
		}
		catch (NullStringException e)
		{
			this.class5 = "";
		}

		try
		{
			this.class6 = xte.getGenericStringTag("Class6");
		}
		catch (NullStringException e)
		{
			this.class6 = "";
		}

		try
		{
			this.class7 = xte.getGenericStringTag("Class7");
		}
		catch (NullStringException e)
		{
			this.class7 = "";
		}

		try
		{
			this.pageType = xte.getGenericIntTag("PageType");
		}
		catch (NullStringException e)
		{
			e.printStackTrace();
		}

		try
		{
			// Both button flags are true for the value 1 and also when the tag is missing; any
			// other value gives false.
			this.showCfgButton = (xte.getGenericIntTag("ShowCfgButton") == 1);
		}
		catch (NullStringException e)
		{
			this.showCfgButton = true;
		}

		try
		{
			this.showFilterButton = (xte.getGenericIntTag("ShowFilterButton") == 1);
		}
		catch (NullStringException e)
		{
			this.showFilterButton = true;
		}

		try
		{
			// Replaces any earlier value of the inherited bkColor, and falls back to RGB 192, 192,
			// 192 when the tag is missing.
			this.bkColor = this.readColorFromXML(xte.getGenericStringTag("WndBkgndColor"));
		}
		catch (NullStringException e)
		{
			this.bkColor = new Color(192, 192, 192);
		}

		this.createColumnsList();
	}

	/**
	 * Turns each column string from xte.getColumns into a Columns object and keeps the XML order,
	 * which getColumnName and getColumnPosition depend on. It appends to the existing list, so a
	 * second call would duplicate every column.
	 */
	private void createColumnsList() throws NullStringException
	{
		// get the list of strings read from xml
		ArrayList<String> xmlList = xte.getColumns();
		Iterator<String> xmlIterator = xmlList.iterator();
		String curXmlColumnString;
		while (xmlIterator.hasNext())
		{
			curXmlColumnString = xmlIterator.next();
			columnsList.add(new Columns(curXmlColumnString));
		}
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes affect every column query.
	 */
	public ArrayList<Columns> getColumnsList()
	{
		return this.columnsList;
	}

	public int getClass1()
	{
		return this.class1;
	}

	public void setClass1(int class1)
	{
		this.class1 = class1;
	}

	public String getClass2()
	{
		return this.class2;
	}

	public void setClass2(String class2)
	{
		this.class2 = class2;
	}

	public String getClass3()
	{
		return this.class3;
	}

	public void setClass3(String class3)
	{
		this.class3 = class3;
	}

	public String getClass4()
	{
		return this.class4;
	}

	public void setClass4(String class4)
	{
		this.class4 = class4;
	}

	public String getClass5()
	{
		return this.class5;
	}

	public void setClass5(String class5)
	{
		this.class5 = class5;
	}

	public String getClass6()
	{
		return this.class6;
	}

	public void setClass6(String class6)
	{
		this.class6 = class6;
	}

	public String getClass7()
	{
		return this.class7;
	}

	public void setClass7(String class7)
	{
		this.class7 = class7;
	}

	public int getPageType()
	{
		return this.pageType;
	}

	public void setPageType(int pageType)
	{
		this.pageType = pageType;
	}

	public boolean isShowCfgButton()
	{
		return showCfgButton;
	}

	public void setShowCfgButton(boolean showCfgButton)
	{
		this.showCfgButton = showCfgButton;
	}

	public boolean isShowFilterButton()
	{
		return showFilterButton;
	}

	public void setShowFilterButton(boolean showFilterButton)
	{
		this.showFilterButton = showFilterButton;
	}

	@Override
	public Color getBkColor()
	{
		return this.bkColor;
	}

	@Override
	public void setBkColor(Color bkColor)
	{
		this.bkColor = bkColor;
	}

	// check if a column of the given type is present
	public boolean isVisibleColumn(String type)
	{
		// Scans the whole list without stopping at the first match, and returns true if any column
		// has the given type.
		Iterator<Columns> columnsIterator = columnsList.iterator();
		Columns col;
		boolean find = false;
		while (columnsIterator.hasNext())
		{
			col = columnsIterator.next();
			if (col.getColumnsType().equals(type))
			{
				find = true;
			}
		}
		return find;
	}

	// get size of the column of the given type
	public int getColumnSize(String type)
	{
		// Later matches overwrite size, so the last column with the type wins. No match gives 0,
		// which is the same result as a matching column of size 0.
		Iterator<Columns> columnsIterator = columnsList.iterator();
		int size = 0;
		Columns col;
		while (columnsIterator.hasNext())
		{
			col = columnsIterator.next();
			if (col.getColumnsType().equals(type))
			{
				size = col.getColumnsSize();
			}
		}
		return size;
	}

	// get name of column at position index
	public String getColumnName(int index)
	{
		// An index below 0 or past the end gives an empty string instead of throwing.
		String name = "";
		if (index >= 0 && index < columnsList.size())
		{
			Columns col = columnsList.get(index);
			name = col.getColumnsName();
		}
		return name;
	}

	// get position of the first column of the given type
	public int getColumnPosition(String type)
	{
		// Returns the index of the first match. With no match, position ends equal to the list
		// size, for example 4 for four columns, so a caller must compare the result with the size
		// to detect a miss.
		Iterator<Columns> columnsIterator = columnsList.iterator();
		int position = 0;
		Columns col;
		while (columnsIterator.hasNext())
		{
			col = columnsIterator.next();
			if (col.getColumnsType().equals(type))
			{
				return position;
			}
			position = position + 1;
		}
		return position;
	}

}
