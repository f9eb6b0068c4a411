/*
 * Holds one status rule read from a comma-separated text and tests template gates against it.
 * parseXMLStatusString fills the fields from the id, gate, condition code and reference value
 * tokens. It uses fillCondition to turn the code into a StatusConditions value plus a negation
 * flag, and getBitValues to read a bit pattern. The public isCondition(TemplateGate) then picks a
 * test: the gate's communication or enable flag for the two device conditions, otherwise the
 * private overload that matches the gate's value type. It inverts the result at the end when the
 * rule is negated. Parsing must run before any test, because every test reads the fields it sets.
 */
package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.webclient.enumerations.StatusConditions;

public class StatusCondition{

	protected int statusID;
	protected StatusConditions statusCondition;
	protected Double statusValue;
	protected String statusStringValue;
	/**
	 * One entry per bit, with index 31 the least significant: 1 or 0 must match the bit, and -1
	 * means the bit is ignored.
	 */
	protected byte[] statusBitValue;
	/**
	 * Set by fillCondition when the condition code is 100 or more; isCondition(TemplateGate)
	 * inverts its final result when this is true.
	 */
	protected boolean bNegata;
	protected int statusGate;
	protected int showGate;
	
	protected void parseXMLStatusString(String xmlString) {
		String[] xmlTokens = xmlString.split(",");

		// Tokens are 0 id, 1 gate, 2 condition code (plus 100 to negate) and 3 reference value.
		// The fourth is read only for conditions other than NoCondition, NoCommunication and
		// DisabledDevice. A non-numeric id, gate or code throws NumberFormatException.
		statusID = Integer.parseInt(xmlTokens[0].trim());

		statusGate = Integer.parseInt(xmlTokens[1].trim());

		// Must run before the branch below, which reads statusCondition.
		fillCondition(Integer.parseInt(xmlTokens[2].trim()));

		if (statusCondition == StatusConditions.BitwiseUguale)
			getBitValues(xmlTokens[3].trim());
		else if (statusCondition == StatusConditions.NoCondition)
			statusValue = 0.0;
		else if (statusCondition == StatusConditions.NoCommunication)
			statusValue = 0.0;
		else if (statusCondition == StatusConditions.DisabledDevice)
			statusValue = 0.0;
		else
			try {
				// The text is stored before the numeric parse, so it is kept even when the value
				// is a number; when the parse fails, statusValue keeps its previous value.
				statusStringValue = xmlTokens[3].trim();
				statusValue = Double.parseDouble(xmlTokens[3].trim());
			} catch (NumberFormatException e) {
				// Not a number: only the text is kept, for string gates.
			}
	}

	protected void fillCondition(int cond) {
		// Example: code 107 becomes 7 with bNegata true, that is Diverso negated. A code outside
		// 0-14 after the subtraction matches no case and leaves statusCondition as it was.
		if(cond >= 100) {
			cond -= 100;
			bNegata = true;
		} else {
			bNegata = false;
		}
		switch(cond) {
		case 0: statusCondition = StatusConditions.NoCondition; break;
		case 1: statusCondition = StatusConditions.NoCommunication; break;
		case 2: statusCondition = StatusConditions.Minore; break;
		case 3: statusCondition = StatusConditions.Maggiore; break;
		case 4: statusCondition = StatusConditions.MinoreUguale; break;
		case 5: statusCondition = StatusConditions.MaggioreUguale; break;
		case 6: statusCondition = StatusConditions.Uguale; break;
		case 7: statusCondition = StatusConditions.Diverso; break;
		case 8: statusCondition = StatusConditions.LogicAnd; break;
		case 9: statusCondition = StatusConditions.BitwiseAnd; break;
		case 10: statusCondition = StatusConditions.LogicOr; break;
		case 11: statusCondition = StatusConditions.BitwiseOr; break;
		case 12: statusCondition = StatusConditions.BitwiseXor; break;
		case 13: statusCondition = StatusConditions.BitwiseUguale; break;
		case 14: statusCondition = StatusConditions.DisabledDevice; break;
		}			
	}
	
	protected void getBitValues(String stringValue) {
		int i = 0;
		// The text needs at least 32 characters or charAt throws; a character other than X, 0 or 1
		// leaves its entry at 0, so that position must match a 0 bit.
		statusBitValue = new byte[32];
	    for(i=0;i<32;i++) {
	    	if(stringValue.charAt(i) == 'X') statusBitValue[i] = (byte)-1;
	    	else if (stringValue.charAt(i) == '0') statusBitValue[i] = (byte)0;
	    	else if (stringValue.charAt(i) == '1') statusBitValue[i] = (byte)1;
	   }
	}
	
	//confronta il valore passato con il valore di stato definito nel template
	private boolean isCondition(Double diValue) {
		boolean bRet = false;
		switch(statusCondition) {
		case NoCondition:
			bRet = false;
			break;
			
		case Minore:
			// Double.compareTo orders -0.0 below 0.0 and treats NaN as greater than every other
			// value and equal to itself, unlike the < and == operators.
			bRet = diValue.compareTo(statusValue) < 0;
			break;
			
		case Maggiore:
			bRet = diValue.compareTo(statusValue) > 0;
			break;
			
		case MinoreUguale:
			bRet = diValue.compareTo(statusValue) < 0 || diValue.compareTo(statusValue) == 0;
			break;
			
		case MaggioreUguale:
			bRet = diValue.compareTo(statusValue) > 0 || diValue.compareTo(statusValue) == 0;
			break;
			
		case Uguale:
			bRet = diValue.compareTo(statusValue) == 0;
			break;
			
		case Diverso:
			bRet = diValue.compareTo(statusValue) != 0;
			break;
			
		case LogicAnd:
			// condizione verificata VERO(!=0) AND diValue
			bRet = (diValue.longValue() != 0) && (statusValue.longValue() != 0);
			break;
			
		// Both values are truncated to long. The test is true when every bit set in the reference
		// is also set in the value: with reference 6 and value 7, 7&6=6 gives true, while value 5
		// gives 4, which is false.
		case BitwiseAnd:
			// condizione verificata VERO(!=0) AND diValue
			bRet = ((diValue.longValue() & statusValue.longValue())  == statusValue.longValue());
			break;
			
		case LogicOr:
			// condizione verificata VERO(!=0) OR diValue
			bRet = (diValue.longValue() != 0) || (statusValue.longValue() != 0);
			break;
			
		// True when the two values share at least one set bit, e.g. 4 and 6 share bit 2.
		case BitwiseOr:
			// condizione verificata VERO(!=0) OR diValue
			bRet = (diValue.longValue() & statusValue.longValue()) != 0;
			break;
			
		case BitwiseXor:
			// condizione verificata VERO(!=0) XOR diValue
			bRet = (diValue.longValue() ^ statusValue.longValue()) != 0;
			break;
			
		case BitwiseUguale:
			// se la condizione è verificata : i BIT contenuti nella statusBitValue sono = ai diValue BITS - a meno che nello status vi sia una 'X'.
			bRet = testBitwiseUgualeCondition(diValue.longValue());
			break;
			
		// NoCommunication and DisabledDevice land here with false; isCondition(TemplateGate)
		// handles them before ever calling this overload.
		default:
			bRet = false;
		
		}
		return bRet;		


	}
	
	/**
	 * Writes the low 32 bits of the value as ASCII '0'/'1' characters, right-aligned in a 32-byte
	 * array, then checks each position against statusBitValue and skips -1 entries. Example: 5
	 * gives "101" in positions 29 to 31, so a pattern of X everywhere except '1' in its last place
	 * passes. getBitValues must have run first.
	 */
	protected boolean	testBitwiseUgualeCondition(long longValue) {

		int i = 0;
		byte[] binary32bitValue = new byte[32];
		for (i=0; i<32; i++)
			 binary32bitValue[i] = '0';
		// The cast keeps only the low 32 bits. A negative int yields all 32 characters and a
		// non-negative one yields fewer, hence the right alignment below.
		byte[] binaryValue = Integer.toBinaryString((int)longValue).getBytes();
		int numberOfBytes = binaryValue.length;
	    for (i = 0; i < numberOfBytes; i++)
	    	binary32bitValue[31-i] = binaryValue[numberOfBytes-i-1];
	    
	    byte result;
	    for (i=0; i<32; i++) {
	    	result = binary32bitValue[31-i];
	    	if (statusBitValue[31-i] == (byte) -1) continue;
	    	// result holds character codes while statusBitValue holds the numbers 0 and 1, so each
	    	// side is compared with its own kind.
	    	if((result== '1' && statusBitValue[31-i] == 0) || (result== '0' && statusBitValue[31-i] == 1)) {
	    		return false;
	    	}
	    }
		
	    return true;
	}
	
	//confronta il valore passato con il valore di stato definito nel template
	private boolean isCondition(String value) {
		boolean ret=false;
		// Comparisons are lexicographic through String.compareTo, so "10" sorts before "9";
		// statusStringValue is set only when parsing took the generic branch.
		switch(statusCondition) {
		case NoCondition:
			ret = false;
			break;
			
		case NoCommunication:
		case DisabledDevice: // questi due casi sono gestiti in isCondition(TemplateGate...)
			break;
			
		case Minore:
			ret = value.compareTo(statusStringValue) < 0;
			break;
			
		case Maggiore:
			ret = value.compareTo(statusStringValue) > 0;
			break;
			
		case MinoreUguale:
			ret = value.compareTo(statusStringValue) <= 0;
			break;
			
		case MaggioreUguale:
			ret = value.compareTo(statusStringValue) >= 0;
			break;
			
		case Uguale:
			ret = value.compareTo(statusStringValue) == 0;
			break;
			
		case Diverso:
			ret = value.compareTo(statusStringValue) != 0;
			break;
			
		default:
			ret = false;
		}	
			
		return ret;
	}
	
	//confronta il valore passato con il valore di stato definito nel template
	private boolean isCondition(boolean biValue) {
		boolean bRet = false;
		switch(statusCondition) {
		case NoCondition:
			bRet = false;
			break;
			
		case Uguale:
			// The reference value counts as true when its truncated long is non-zero.
			bRet = biValue == ((statusValue.longValue() != 0));
			break;
			
		case Diverso:
			bRet = (biValue ^ (statusValue.longValue() != 0));
			break;
			
		case BitwiseAnd:
			bRet = biValue & (statusValue.longValue() != 0);
			break;
			
		case BitwiseOr:
			bRet = biValue | (statusValue.longValue() != 0);
			break;
			
		case BitwiseXor:
			bRet = (biValue ^ (statusValue.longValue() != 0));
			break;
			
		default:
			bRet = false;
		
		}
		return bRet;
	}
	
	/**
	 * Entry point for callers. A device condition reads the gate's communication or enable flag,
	 * and any other condition is dispatched on the gate's subclass to the overload for its value
	 * type. With such a condition, a null gate reaches the last branch and yields true. Negation
	 * is applied afterward to every case, so a negated NoCondition returns true.
	 */
	public boolean isCondition(TemplateGate tg) {
		boolean ret=false;
		switch(statusCondition) {
		case NoCondition:
			ret = false;
			break;
			
		case NoCommunication:
			ret = !tg.isDeviceStatusOk();
			break;
			
		case DisabledDevice:
			ret = !tg.isDeviceEnable();
			break;
			
		default:
			if(tg instanceof StringGate) {
				if(isCondition(((StringGate)tg).getValue())) ret = true;
			}
			else if(tg instanceof NumericGate)
			{
				// Numeric and composite values are boxed into Double for the numeric comparisons.
				if(isCondition(Double.valueOf(((NumericGate)tg).getValue()))) ret = true;
			}
			else if(tg instanceof CompositeGate)
			{
				if(isCondition(Double.valueOf(((CompositeGate)tg).getValue()))) ret = true;
			}
			else if(tg instanceof DigitGate)
			{
				if(isCondition(((DigitGate)tg).getValue())) ret = true;
			}
			else if(tg instanceof EventGate)
			{
				if(isCondition(((EventGate)tg).getValue())) ret = true;
			}
			else if (tg == null){
				ret = true;
			}
			break;
		}	
		
		if(bNegata){
			ret = !ret;
		}
		
		return ret;
	}
}
