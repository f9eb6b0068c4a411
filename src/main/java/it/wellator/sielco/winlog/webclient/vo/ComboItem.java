/*
 * Parses one comma-separated combo entry, in either a normal or a masked form, into a port ID, a
 * value, a mask and a text. The isCondition and getConditionValue methods then test a live port
 * value against the entry, either as a boolean or through the mask. Normal entries get portMask
 * -1, so every bit takes part in the masked comparison.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.io.Serializable;

public class ComboItem implements Serializable  {

	private static final long serialVersionUID = 8244002863759354129L;

	protected String testo;
	protected int portValue;
	protected int portID;
	protected int portMask;
	
	protected final String SEPARATOR_CHAR = ",";
	protected final int NORMAL_ITEM_COUNT = 3;
	
	/**
	 * Exactly three tokens mean the normal form; any other count uses the masked form. For
	 * example, "5,1,Open" gives portID 5, portValue 1 and testo "Open", while "5,0F,04,Text" gives
	 * portValue 15 and portMask 4.
	 */
	public ComboItem( String xmlString )
	{
		String [] szToken = xmlString.split(SEPARATOR_CHAR);
		
		// Check item type; "normal" or "masked" one.
		if ( szToken.length == NORMAL_ITEM_COUNT )
			parseNormalItemString(xmlString);
		else
			parseMaskedItemString(xmlString);
	}

	public ComboItem( String xmlString, boolean bMasked )
	{
		if ( bMasked )
			parseMaskedItemString(xmlString);
		else
			parseNormalItemString(xmlString);
	}

	
	protected void parseNormalItemString( String xmlString )
	{
			String [] szToken = xmlString.split(SEPARATOR_CHAR);
			
			portID = Integer.parseInt(szToken[0].trim());
			
			try {
				portValue  = Integer.parseInt(szToken[1].trim());
			}
			catch(NumberFormatException e) {
				// A value that is not a number is kept as -1 rather than failing the whole entry.
				portValue = -1;
			}
			
			testo = szToken[2].trim();
			portMask = -1;
	}
	
	protected void parseMaskedItemString( String xmlString )
	{
			String [] szToken = xmlString.split(SEPARATOR_CHAR);
			
			portID = Integer.parseInt(szToken[0].trim());
			// In the masked form, the value and the mask are hexadecimal, but the port ID stays
			// decimal.
			portValue = Integer.parseInt(szToken[1].trim(), 16);
			portMask = Integer.parseInt(szToken[2].trim(), 16);
			testo = szToken[3].trim();
	}
		
	public boolean isCondition(boolean biValue)
	{
		boolean status = (portValue == 1);
		if (biValue == status)
			return true;
		else
			return false;
	}

	/**
	 * The number is truncated to a long and then to an int before masking. With a value of 6,
	 * portMask 4 and portValue 4, the check is 6 & 4 = 4, which gives true.
	 */
	public boolean isCondition(Double diValue)
	{
		int numValue = (int) diValue.longValue();
		
		if ( (numValue & portMask) == portValue)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Masked entries return value & mask & portValue, so 6 & 4 & 4 gives 4. Normal entries, with a
	 * mask of -1, return portValue unchanged.
	 */
	public double getConditionValue(Double diValue) {
		int numValue = (int) diValue.longValue();
		if (portMask != -1)
			return (numValue & portMask & portValue);
		else
			return portValue;
	}
	
	
	/**
	 * The argument is ignored; the result depends only on whether portValue is 1.
	 */
	public boolean getConditionValue(boolean biValue) {
		if(portValue == 1)
			return true;
		else 
			return false;
	}
	
	
	
	public int getPortID() {
		return portID;
	}

	public void setPortID(int portID) {
		this.portID = portID;
	}

	public int getPortMask() {
		return portMask;
	}

	public void setPortMask(int portMask) {
		this.portMask = portMask;
	}

	public int getPortValue() {
		return portValue;
	}
	
	public void setPortValue(int portValue) {
		this.portValue = portValue;
	}
	
	public String getTesto() {
		return testo;
	}
	public void setTesto(String testo) {
		this.testo = testo;
	}
	
	
    
}
