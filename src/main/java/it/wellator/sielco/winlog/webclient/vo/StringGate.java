/*
 * A gate whose value is text, with a separate value to write, identified by STR plus its trimmed
 * name and its id.
 */
package it.wellator.sielco.winlog.webclient.vo;

public class StringGate extends TemplateGate {	
	
	private static final long serialVersionUID = 8086341275301635314L;
	protected String szValue;
	protected String writeValue;

	public StringGate(String xmlString, String szGateType) {
		super(xmlString, szGateType);
		// The parsing constructor starts the value empty; the name/id constructor leaves it null.
		szValue = "";
	}

	public StringGate(String name, int id) {
		super(name, id, "STR");		
	}
	
	public String getValue() {
		return szValue;
	}
	
	public void setValue(String szValue) {
		this.szValue = szValue;
	}
	
	public String getWriteValue() {
		return writeValue;
	}
	public void setWriteValue(String writeValue) {
		this.writeValue = writeValue;
	}

	@Override
	public String getUniqueId() {
		// Example: name " Tank " and id 4 give "STR,Tank,4".
		return "STR," +  name.trim() + "," + String.valueOf(gateId);
	}	
}
