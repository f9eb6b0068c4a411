/*
 * Holds the application title and a version label built from Versions.APP_VERSION.
 */
package it.wellator.sielco.winlog.webclient.globals;

public class StringTable {
	
	// Titolo dell'applicazione
	public static final String SZ_APPTITLE = "Sielco Sistemi Winlog WebClient";
	public static final String SZ_APPVERSION = "v." + Versions.APP_VERSION;
	
}
