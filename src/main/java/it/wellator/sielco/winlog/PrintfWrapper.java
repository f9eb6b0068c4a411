package it.wellator.sielco.winlog;

import java.util.HashMap;
import java.util.Map;

public class PrintfWrapper {

	public static void main(String[] args) {
		System.out.println("%4.2lf = " + parseStringNum("%4.2lf"));
		System.out.println("%lf = " + parseStringNum("%lf"));
		System.out.println("%d = " + parseStringNum("%d"));
		System.out.println("%g = " + parseStringNum("%g"));
		System.out.println("%4.2g = " + parseStringNum("%4.2g"));
	}
	
	/**
	 * Parse a string format in printf-like formatter
	 * @param szInput Input string to parse
	 * @return The input string parsed
	 */
	public static String parseStringNum(String szInput){
		String ret = szInput;
		
		// Java's Formatter has no l length modifier, so %4.2lf becomes %4.2f. Only the first rule
		// that changes the string is applied.
		ret = ret.replaceAll("%([-\\+\\s0#]*)(\\d*)(\\.*)(\\d*)lf", "%$1$2$3$4f");
		if (!ret.equals(szInput))
			return ret;
		ret = ret.replaceAll("%([-\\+\\s0#]*)(\\d*)(\\.*)(\\d*)f", "%$1$2$3$4f");
		if (!ret.equals(szInput))
			return ret;
		// Integer conversions keep their flags and width but become fixed-point with no decimals,
		// e.g. %5d gives %5.0f, so a floating-point argument is needed.
		ret = ret.replaceAll("%([-\\+\\s0#]*)(\\d*)\\.*\\d*[du]", "%$1$2.0f");
		if (!ret.equals(szInput))
			return ret;
		
		return ret;
	}
	
	public static String parseStringDig(String szInput){
		String ret = szInput;
		
		// Java has no %u, so %4u becomes %4d.
		ret = ret.replaceAll("%([-\\+\\s0#]*)(\\d*)(\\.*)(\\d*)u", "%$1$2$3$4d");
		
		return ret;
	}	
	
	private static Map<String, String> htmlEntityTable = new HashMap<String, String>() {
	    private static final long serialVersionUID = 7368803217893354064L; {
	    put(" ", "&nbsp;");
	    put(">", "&gt;");
	    put("<", "&lt;");
	    put("&", "&amp;");
	    put("\"", "&quot;");
	    put("'", "&#039;");
	    put("\\", "&#092;");
	    put("©", "&copy;");
	    put("®", "&reg;");
	}};
	
	/**
	 * html-encodes given string
	 * @param s The string to encode
	 * @return html encoded string
	 */
	public static String htmlEncode(String s) {
		String enc = "";
		
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			if ((ch >= '?' && ch <= 'Z') || ch>='?' && ch<='Z') {
				enc+=(ch);
			} else {
				// Characters without an entry become decimal references, e.g. 'é' (233) gives
				// &#233;.
				String encCh = htmlEntityTable.get(String.valueOf(ch));
				if (encCh != null)
					enc+=(encCh);
				else
					enc+=("&#"+new Integer((int)ch).toString()+";");
			}
		}
		
		return enc;
	}
	
}
