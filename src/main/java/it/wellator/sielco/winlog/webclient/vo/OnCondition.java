/*
 * Holds a "gate,mask,value" condition whose mask and value are hexadecimal. valid becomes true
 * only after string parsing, and stays false for the int constructor. isCondition compares a gate
 * value, masked, against the stored value.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.io.Serializable;

public class OnCondition implements Serializable {

	private static final long serialVersionUID = 1L;
	protected int statusValue;
	protected int statusGate;
	protected int statusMask;
	protected boolean valid;
	
	public OnCondition(String xmlString)
	{
		valid = false;
		parseXmlString(xmlString);
	}
	
	public OnCondition(int statusGate, int statusMask, int statusValue)
	{
		valid = false;
		this.statusGate = statusGate;
		this.statusMask = statusMask;
		this.statusValue = statusValue;
	}
	
	protected void parseXmlString(String xmlString)
	{
		String [] xmlTokens = xmlString.split(",");
		
		statusGate = Integer.parseInt(xmlTokens[0].trim());
		statusMask = Integer.parseInt(xmlTokens[1].trim(),16);
		statusValue = Integer.parseInt(xmlTokens[2].trim(),16);
		valid = true;
	}
	
	public int getStatusGate()
	{
		return statusGate;
	}
	
	/**
	 * True when the boolean matches whether statusValue is 1.
	 */
	public boolean isCondition (boolean biValue)
	{
		boolean status = (statusValue == 1);
		if(biValue == status)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns 1 when the masked bits equal the value, 0 when the masked inverted bits do, and 2
	 * otherwise. With mask 0x0C and value 0x04, an input of 4 gives 1, an input of 8 gives 0 (~8 &
	 * 12 = 4), and an input of 12 gives 2.
	 */
	public int isCondition(Double diValue)
	{
		int numValue = (int) diValue.longValue();
		
		if((numValue & statusMask) == statusValue)
			return 1;
		else if (((~numValue) & statusMask) == statusValue)
			return 0;
		else
			return 2;
	}
	
	/**
	 * Returns the inverted input's masked bits; for example, 8 with mask 12 gives 4.
	 */
	public int getValueCondition( Double diValue)
	{
		int numValue = (int) diValue.longValue();
		numValue = (~numValue & statusMask);
		return numValue; 
	}
	
	public boolean isValid(){
		return valid;
	}
}
