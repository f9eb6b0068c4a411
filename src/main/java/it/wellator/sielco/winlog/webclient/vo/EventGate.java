/*
 * Keeps a boolean that starts false until setValue; the EVN prefix marks its unique id.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * Event gate holding the last read state.
 */
public class EventGate extends TemplateGate {

	private static final long serialVersionUID = -3120931557104382317L;

	protected boolean bValue;

	public EventGate ( String xmlString, String szGateType )
	{
		// The gate type string goes to TemplateGate unchanged.
		super(xmlString, szGateType);
	}

	public EventGate(String name,int id){
		super(name,id,"EVN");
	}

	public boolean getValue ()
	{
		return bValue;
	}

	public void setValue ( boolean value )
	{
		bValue = value;
	}

	/**
	 * Example: name "Alarm" and gateId 12 give "EVN,Alarm,12".
	 */
	public String getUniqueId(){
		// Key of the form "EVN,name,id"; the name is trimmed first.
		return "EVN," + name.trim() + "," + String.valueOf(gateId);
	}
}
