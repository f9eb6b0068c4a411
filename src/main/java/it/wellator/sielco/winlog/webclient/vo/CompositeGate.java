/*
 * Keeps a double that starts at 0 until setValue; the CMP prefix marks its unique id.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * Composite gate holding the last read value.
 */
public class CompositeGate extends TemplateGate
{
	private static final long serialVersionUID = 5231981436610254790L;

	protected double dValue;

	public CompositeGate( String xmlString, String szGateType )
	{
		// The gate type string goes to TemplateGate unchanged.
		super( xmlString, szGateType);
	}

	public CompositeGate(String name, int id){
		super(name, id, "CMP");
	}

	public double getValue()
	{
		return dValue;
	}

	public void setValue( double value )
	{
		dValue = value;
	}

	/**
	 * Example: name " Pump " and gateId 3 give "CMP,Pump,3".
	 */
	public String getUniqueId(){
		// Key of the form "CMP,name,id"; the name is trimmed first.
		return "CMP," + name.trim() + "," + String.valueOf(gateId);
	}
}
