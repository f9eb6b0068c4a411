/*
 * Holds a numeric gate's last read value and, separately, a value to write. getUniqueId builds a
 * "NUM,name,id" key from the inherited name and ID.
 */
package it.wellator.sielco.winlog.webclient.vo;

public class NumericGate extends TemplateGate
{
	private static final long serialVersionUID = 8903785882071524481L;
	
	protected double dValue;
	protected double writeValue;
	
	public NumericGate( String xmlString, String szGateType )
	{
		super( xmlString, szGateType);
		
		dValue = 0.0;
	}
	
	/**
	 * The type is fixed to "NUM" here, and dValue keeps its default of 0.0.
	 */
	public NumericGate(String name, int id){
		super(name, id, "NUM");
	}
	
	public double getValue()
	{
		return dValue;
	}
	
	public void setValue( double value )
	{
		dValue = value;
	}
	
	public double getWriteValue() {
		return writeValue;
	}

	public void setWriteValue(double writeValue) {
		this.writeValue = writeValue;
	}
	
	public String getUniqueId(){
		return "NUM," + name.trim() + "," + String.valueOf(gateId);
	}
}
