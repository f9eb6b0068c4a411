/*
 * Base for gates read from a device: holds a name, a numeric id, a type and status flags, built
 * from a "name,id" text and a three-letter type code. Subclasses add the value and the unique id.
 * Status arrives either as a bit mask through setGateStatus or by copying from another gate.
 * StatusCondition reads the device flags to test communication and enable conditions.
 */
package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.webclient.enumerations.GateType;

import java.io.Serializable;

public abstract class TemplateGate implements Serializable{

	private static final long serialVersionUID = 7609805079428636884L;
	
	protected String name;
	protected int gateId;
	protected GateType type;
	/**
	 * setReadResult maps a code of 0 to true and any other code to false.
	 */
	protected boolean readResult= true; // false valore errato, true valore corretto
	protected boolean rxStatus = true; // false valore errato, true valore corretto
	protected boolean txStatus = true; // false valore errato, true valore corretto
	
	// comunicazione
	protected boolean deviceStatus = true; // false valore errato, true valore corretto
	
	// abilitazione
	protected boolean deviceEnable = true;
	
	protected final String SEPARATOR_CHAR = ",";

	
	public TemplateGate(String xmlString, String szGateType) {
		parseTemplateGateString(xmlString, szGateType);
	}
	
	public TemplateGate(String name, int id, String szGateType) {
		// The name is trimmed here so it can be joined with the id and split back apart.
		String xmlString = name.trim() + SEPARATOR_CHAR + Integer.toString(id);
		parseTemplateGateString(xmlString, szGateType);
	}
	
	public TemplateGate(TemplateGate tg) {
		this.name 			= tg.getName();
		this.gateId 		= tg.getGateId();
		this.type 			= tg.getType();
		this.readResult		= tg.getReadResult();
		this.rxStatus 		= tg.getRxStatus();
		this.txStatus 		= tg.getTxStatus();
		this.deviceStatus 	= tg.getDeviceStatus();
		this.deviceEnable   = tg.getDeviceEnable();
	}
	
	protected void parseTemplateGateString(String xmlString, String szGateType){
		String[] szToken = xmlString.split(SEPARATOR_CHAR);
		// The name token is kept untrimmed, and getNameAndId trims it. A text with no comma throws
		// ArrayIndexOutOfBoundsException on the id token, and a non-numeric id becomes 0.
		this.name = szToken[0];		
		try {
			this.gateId	= Integer.parseInt(szToken[1].trim());													
		} catch (NumberFormatException e) {
			this.gateId=0;
		}
		
		// A code other than these five leaves type null.
		if(szGateType.equals("NUM"))
			type = GateType.Numeric;
		else if(szGateType.equals("DIG"))
			type = GateType.Digit;
		else if(szGateType.equals("STR"))
			type = GateType.String;
		else if(szGateType.equals("CMP"))
			type = GateType.Composite;
		else if(szGateType.equals("EVN"))
			type = GateType.Event;
	}
	
	public int getGateId() {
		return gateId;
	}
	
	public String getName() {
		return name;
	}
	
	public GateType getType() {
		return type;
	}
	
	public abstract String getUniqueId();
	
	public String getNameAndId() {
		return name.trim() + SEPARATOR_CHAR + String.valueOf(gateId);
	}
	
	public boolean getReadResult() {
		return readResult;
	}
	public void setReadResult(int readResult) {
		this.readResult = (readResult == 0);
	}
	// con questa metodo si stabilisce se il gate è valido ai fini del recupero dati
	public boolean isGateStatusOk() {
		// Both directions must be free of errors.
		if( rxStatus && txStatus )
			return true;
		return false;
	}
	public boolean isDeviceStatusOk() {
		return deviceStatus;
	}
		
	public boolean getRxStatus() {
		return rxStatus;
	}

	public boolean getTxStatus() {
		return txStatus;
	}

	public boolean getDeviceStatus() {
		return deviceStatus;
	}

	public boolean getDeviceEnable() {
		return deviceEnable;
	}	
	//con questa metodo si stabilisce se il device è "enabled"
	public boolean isDeviceEnable() {
		return deviceEnable;
	}
	
	/**
	 * Bits 0 and 1 give rx and tx, bits 8 and 9 give device communication and enable, and other
	 * bits are ignored. Example: 0x102 (258) sets bits 1 and 8, so tx and device status become
	 * false while rx and enable stay true.
	 */
	public void setGateStatus(int gateStatus){
		
		// un bit a 1 indica un errore: lo stato corrispondente è vero solo se il bit è 0
		this.rxStatus 		= (((gateStatus >> 0) & 0x00000001) == 0) ? true : false;
		this.txStatus 		= (((gateStatus >> 1) & 0x00000001) == 0) ? true : false;
		
		this.deviceStatus 	= (((gateStatus >> 8) & 0x00000001) == 0) ? true : false;
		this.deviceEnable 	= (((gateStatus >> 9) & 0x00000001) == 0) ? true : false;
		
	}

	/**
	 * Copies only the status flags, leaving name, id and type unchanged, unlike the copy
	 * constructor.
	 */
	public void setStatus(TemplateGate tg){		
		this.readResult		= tg.getReadResult();
		this.rxStatus 		= tg.getRxStatus();
		this.txStatus 		= tg.getTxStatus();
		this.deviceStatus 	= tg.getDeviceStatus();
		this.deviceEnable 	= tg.getDeviceEnable();		
		
	}
}
