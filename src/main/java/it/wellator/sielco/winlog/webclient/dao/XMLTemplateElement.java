/*
 * Wraps one JDOM element of a template and exposes typed getters that read its child tags, named
 * by XMLNames, turning their text into ints, strings, doubles or value objects. Scalar getters
 * read one child with getChildText. List getters walk every same-named child in document order and
 * build one value per child. Missing tags are handled per getter: some throw NullStringException,
 * some return a fixed value, and some list getters add one default entry. The wrapped element is
 * the only state, and the getters only read it.
 */
package it.wellator.sielco.winlog.webclient.dao;

import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.webclient.constants.TemplateObject;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.vo.AbstractImage;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.ImageStatus;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.OnCondition;
import it.wellator.sielco.winlog.webclient.vo.ProjectImage;
import it.wellator.sielco.winlog.webclient.vo.ResourceImage;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.StatusbarStatus;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGateFactory;
import it.wellator.sielco.winlog.webclient.vo.WinlogImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class XMLTemplateElement implements Serializable
{
//---------------------------- Attributes
	Element e;
	private static final long serialVersionUID=-642589451677025273l;
	
//---------------------------- Constructors

	public XMLTemplateElement(Element e)
		{
		this.e=e;
		}
	
//---------------------------- Public Methods
	
	public String getName()
		{
		return e.getName();
		}
	
	//Common parameters
	public int getAccess()
		{
		// getChildText returns null when the child is absent. Text that is not an integer makes
		// new Integer throw NumberFormatException.
		String szValue=e.getChildText(XMLNames.ACCESS);
		if( isNullString(szValue,"Access is NULL String") ) return 0;
		return new Integer(szValue.trim()).intValue();
		}

	public int getLeft() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.POSITION);
		if( isNullString(szValue,"Position is NULL String") ) throw new NullStringException();
		// For "12, 40" this returns 12 and getTop returns 40; trim removes the blank after the
		// comma. Text without a comma makes index 1 in getTop throw
		// ArrayIndexOutOfBoundsException.
		return new Integer(splitXMLString(szValue)[0].trim()).intValue();
		}
	
	public int getTop() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.POSITION);
		if( isNullString(szValue,"Position is NULL String") ) throw new NullStringException();
		return new Integer(splitXMLString(szValue)[1].trim()).intValue();
		}

	public int getWidth() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.SIZE);
		// Unlike position, a missing size does not throw: width defaults to 800 here and height to
		// 600 in getHeight.
		if( isNullString(szValue,"Position is NULL String") ) return new Integer("800").intValue();
		return new Integer(splitXMLString(szValue)[0].trim()).intValue();
		}
	
	public int getHeight() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.SIZE);
		if( isNullString(szValue,"Position is NULL String") ) return new Integer("600").intValue();
		return new Integer(splitXMLString(szValue)[1].trim()).intValue();
		}
	
	public int getGateIndex() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.GATE);
		if( isNullString(szValue,"Position is NULL String") ) throw new NullStringException();
		return new Integer(szValue.trim()).intValue();
		}
	
	public String getGenericStringTag(String tagName) throws NullStringException
		{
		String szValue=e.getChildText(tagName);
		// Only a missing tag throws. An empty tag returns "" here, while the int and double
		// variants below then fail in parsing with NumberFormatException.
		if( isNullString(szValue,null) ) throw new NullStringException();
		return szValue;
		}

	public int getGenericIntTag(String tagName) throws NullStringException
		{
		String szValue=e.getChildText(tagName);
		if( isNullString(szValue,null) ) throw new NullStringException();
		return new Integer(szValue.trim()).intValue();
		}

	public Double getGenericDoubleTag(String tagName) throws NullStringException
		{
		String szValue=e.getChildText(tagName);
		if( isNullString(szValue,null) ) throw new NullStringException();
		return new Double(szValue.trim()).doubleValue();
		}
	
	public ArrayList<StatusbarStatus> getStatus() throws NullStringException
		{
		ArrayList<StatusbarStatus> retList;
		String curXmlStatusString;
		retList=new ArrayList<StatusbarStatus>(0);

		// getChildren returns the matching children in document order, or an empty list, so a
		// template with no Status tags gives an empty result.
		List<Element> xmlList=e.getChildren(XMLNames.STATUS);
		Iterator <Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlStatusString=xmlIterator.next().getText();
			retList.add(new StatusbarStatus(curXmlStatusString));
			}
		return retList;
		}
	
	public ArrayList<ImageStatus> getImageStatus() throws NullStringException
	{
	ArrayList<ImageStatus> retList;
	String curXmlStatusString;
	retList=new ArrayList<ImageStatus>(0);

	List<Element> xmlList=e.getChildren(XMLNames.STATUS);
	Iterator <Element> xmlIterator=xmlList.iterator();
	while(xmlIterator.hasNext())
		{
		curXmlStatusString=xmlIterator.next().getText();
		retList.add(new ImageStatus(curXmlStatusString));
		}
	
	// Unlike getStatus, an image with no Status children still gets one status, built from
	// "0,0,0,0".
	if(retList.size() == 0)
		{
		retList.add(new ImageStatus("0,0,0,0"));
		}
	
	return retList;
	}
	
	public ArrayList<ShowCondition> getShowStatus() throws NullStringException
		{
		ArrayList<ShowCondition> retList;
		String curXmlStatusString;
		retList=new ArrayList<ShowCondition>(0);

		List<Element> xmlList=e.getChildren(XMLNames.SHOW);
		Iterator <Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlStatusString=xmlIterator.next().getText();
			retList.add(new ShowCondition(curXmlStatusString));
			}
		return retList;
		}
	
	public ArrayList<EnableCondition> getEnableStatus() throws NullStringException
		{
		ArrayList<EnableCondition> retList;
		String curXmlStatusString;
		retList=new ArrayList<EnableCondition>(0);

		List<Element> xmlList=e.getChildren(XMLNames.ENABLED);
		Iterator <Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlStatusString=xmlIterator.next().getText();
			retList.add(new EnableCondition(curXmlStatusString));
			}
		return retList;
		}
	
	public OnCondition getSingleOnCondition() throws NullStringException
		{
		String szValue=e.getChildText(XMLNames.ON_MASK);
		// OnMask takes precedence even if OnBit is also present. An OnMask tag with empty text is
		// not null and is used as is.
		if( isNullString(szValue,"No Condition") ) szValue=e.getChildText(XMLNames.ON_BIT);
		if( isNullString(szValue,"No Condition") ) throw new NullStringException();
		return new OnCondition(szValue);
		}
	
	public ArrayList<String> getCycleTime() throws NullStringException
		{
		List xmlList=e.getChildren(XMLNames.CYCLE_TIME);
		ArrayList<String> retList=new ArrayList<String>(1);

		String curXmlCycleTimeString;		
		// Without CycleTime children the result holds the single default "0,0", so it is never
		// empty.
		if(!xmlList.isEmpty())
			{
			Iterator<Element> xmlIterator=xmlList.iterator();
			while(xmlIterator.hasNext())
				{
				curXmlCycleTimeString=xmlIterator.next().getText();
				retList.add(curXmlCycleTimeString);
				}
			}
		else
			retList.add("0,0");
		return retList;
		}
	
	public ArrayList<String> getOnCondition() throws NullStringException
		{
		List xmlList=e.getChildren(XMLNames.ON_CONDITION);
		ArrayList<String> retList=new ArrayList<String>(1);

		String curXmlStatusString;		
		// Without On children the result holds the single default "0,0,0,0".
		if(!xmlList.isEmpty())
			{
			Iterator<Element> xmlIterator=xmlList.iterator();
			while(xmlIterator.hasNext())
				{
				curXmlStatusString=xmlIterator.next().getText();
				retList.add(curXmlStatusString);
				}
			}
		else
			retList.add("0,0,0,0");
		return retList;
		}	
	
	public ArrayList<String> getColumns() throws NullStringException
		{
		List xmlList=e.getChildren(XMLNames.COLUMN);
		ArrayList<String> retList=new ArrayList<String>(1);

		String curXmlColumnString;		
		// Without Column children the result holds the single default " , ,0".
		if(!xmlList.isEmpty())
			{
			Iterator<Element> xmlIterator=xmlList.iterator();
			while(xmlIterator.hasNext())
				{
				curXmlColumnString=xmlIterator.next().getText();
				retList.add(curXmlColumnString);
				}
			}
		else
			retList.add(" , ,0");
		return retList;
		}
	
	public ArrayList<String> getBkImages() throws NullStringException
		{
		// Project backgrounds come first, then WBkBmp ones, so "back.bmp" in PBkBmp becomes
		// "back.bmp,P". No default is added, so the result may be empty.
		List xmlList=e.getChildren(XMLNames.PBKBMP);
		if(!xmlList.isEmpty())
			{
			}
		ArrayList<String> retList=new ArrayList<String>(1);

		String curXmlImageString;		
		Iterator<Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlImageString=xmlIterator.next().getText();
			retList.add(curXmlImageString+",P");
			}
		xmlList=e.getChildren(XMLNames.WBKBMP);
		if(!xmlList.isEmpty())
			{
			}
		xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlImageString=xmlIterator.next().getText();
			retList.add(curXmlImageString+",W");
			}
		return retList;
		}
	

	public ArrayList<AbstractImage> getImages() throws NullStringException
		{
		String curXmlImageString;
		ArrayList<AbstractImage> retList=new ArrayList<AbstractImage>();
		
		List xmlList=e.getChildren(XMLNames.WBMPFILE);
		List pBmpList=e.getChildren(XMLNames.PBMPFILE);
		// True only when both lists are empty; a single tag of either kind skips the placeholder.
		if(!(!xmlList.isEmpty() || !pBmpList.isEmpty()))
			{ //No images configured: use the transparent placeholder image
			retList.add(new ResourceImage(TemplateObject.IMAGE_NO_IMAGE));
			return retList;
			}
		// All WBmpFile images precede all PBmpFile images, whatever their interleaving in the
		// document.
		Iterator<Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlImageString=xmlIterator.next().getText();
			retList.add(new WinlogImage(curXmlImageString));
			}
		xmlIterator=pBmpList.iterator();
		while(xmlIterator.hasNext())
			{
			curXmlImageString=xmlIterator.next().getText();
			retList.add(new ProjectImage(curXmlImageString));
			}
		return retList;
		}	
	
	public ArrayList<String> getComboItems() throws NullStringException
		{
		String xmlElementText="";
		String curXmlComboItem;
		String xmlElementName="";
		
		List xmlList=e.getChildren();
		// An element with no children at all throws. One with children but no Item or MaskItem
		// returns an empty list.
		if( xmlList.isEmpty() ) throw new NullStringException();
		
		ArrayList<String> retList=new ArrayList<String>(1);
		
		Iterator<Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			Element xmlElement=xmlIterator.next();
			xmlElementName=xmlElement.getName();
			xmlElementText=xmlElement.getText();
			// Item and MaskItem entries keep their mixed document order.
			if((xmlElementName.equals(XMLNames.ITEM))||(xmlElementName.equals(XMLNames.MASKITEM)))
				{
				curXmlComboItem=xmlElementText;
				retList.add(curXmlComboItem);
				}
			}
		return retList;
		}
	
	public ArrayList<TemplateGate> getTemplateGates() throws NullStringException
		{
		List xmlList=null;
		try 
			{
			// getChild returns null when sGates is absent. The NullPointerException from calling
			// getChildren on it is caught below, leaving xmlList null.
			xmlList=this.e.getChild(XMLNames.SGATES).getChildren();
			}
		catch(NullPointerException exc)
			{
			//no sGates tag: the object has no gates
			}
		ArrayList<TemplateGate> retList=new ArrayList<TemplateGate>(1);
		
		if(xmlList != null) 
			{
			Iterator<Element> xmlIterator=xmlList.iterator();
			while(xmlIterator.hasNext())
				{
				Element xmlElement=xmlIterator.next();
				String xmlName=xmlElement.getName();
				if(!(xmlName.equals(XMLNames.GATES)))
					{
					// The factory receives both the child's text and its tag name.
					retList.add(TemplateGateFactory.createGate(xmlElement.getText(), xmlElement.getName()));
					}
				}
			}
		return retList;
		}
	
	public ArrayList<OnClickCommand> getOnClickCommands() throws NullStringException
		{
		ArrayList<OnClickCommand> retList=new ArrayList<OnClickCommand>(1);
		// OnClick commands precede NewOnClick ones in the result, each group in document order.
		List xmlList=e.getChildren(XMLNames.ONCLICK);
		Iterator<Element> xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			Element xmlElement=xmlIterator.next();
			retList.add(new OnClickCommand(xmlElement.getText()));
			}
		xmlList=e.getChildren(XMLNames.NEWONCLICK);
		xmlIterator=xmlList.iterator();
		while(xmlIterator.hasNext())
			{
			Element xmlElement=xmlIterator.next();
			retList.add(new OnClickCommand(xmlElement.getText()));
			}		
		return retList;
		}
	
//---------------------------- Protected Methods

	protected boolean isNullString(String szString,String szMessage)
		{
		// Only null counts: an empty or blank string returns false, and szMessage plays no part in
		// the result.
		if(szString==null)
			{
			return true;
			}
		return false;		
		}
	
	protected String[] splitXMLString(String szString)
		{
		// split takes a regex, where "," is literal, and it drops trailing empty fields, so "5,"
		// yields one element and a following [1] access throws.
		return szString.split(",");
		}
}
