/*
 * Holds a boolean gate's last read value and, separately, a value to write. getUniqueId builds a
 * "DIG,name,id" key from the inherited name and ID.
 */
package it.wellator.sielco.winlog.webclient.vo;

public class DigitGate extends TemplateGate {
	
	private static final long serialVersionUID = 1667128536539484442L;
	protected boolean bValue;
	protected boolean writeValue;
	
	public DigitGate ( String xmlString, String szGateType )
	{
		super(xmlString, szGateType);
		
		bValue = false;
	}
	
	/**
	 * The type is fixed to "DIG" here, and bValue keeps its default of false.
	 */
	public DigitGate(String name,int id){
		super(name,id,"DIG");
	}
	
	public boolean getValue ()
	{
		return bValue;
	}
	
	public void setValue ( boolean value )
	{
		bValue = value;
	}

	public void setWriteValue(boolean writeValue) {
		this.writeValue = writeValue;
	}

	public boolean getWriteValue() {
		return writeValue;
	}
	
	public String getUniqueId(){
		return "DIG," + name.trim() + "," + String.valueOf(gateId);
	}

}
