/*
 * Maps a type code to a new gate of the matching class, passing the name and id string and the
 * code itself to its constructor. Matching is exact and case-sensitive, and a null code throws
 * NullPointerException.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * Creates the gate class that a type code (NUM, DIG, STR, CMP, EVN) names.
 */
public final class TemplateGateFactory {

	/**
	 * @param nameAndId "name,id"
	 * @param typeCode NUM, DIG, STR, CMP or EVN
	 * @return the new gate, or null for an unknown type code
	 */
	public static TemplateGate createGate(String nameAndId, String typeCode) {
		if (typeCode.equals("NUM"))
			return new NumericGate(nameAndId, typeCode);
		else if (typeCode.equals("DIG"))
			return new DigitGate(nameAndId, typeCode);
		else if (typeCode.equals("STR"))
			return new StringGate(nameAndId, typeCode);
		else if (typeCode.equals("CMP"))
			return new CompositeGate(nameAndId, typeCode);
		else if (typeCode.equals("EVN"))
			return new EventGate(nameAndId, typeCode);
		// Any other code, lower-case num included, gives null, which callers must check.
		return null;
	}
}
