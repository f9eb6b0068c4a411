package it.wellator.sielco.winlog.webclient.globals;

/**
 * Version strings for the application and its modules. The two Safecom bytes below give major 3,
 * minor 2, in step with SAFECOM_VERSION "3.02.00".
 */
public final class Versions
{
	// Versione stringa dell'applicazione nel suo complesso
	public static final String APP_VERSION = "3.02.00";
	// Versioni dei moduli delll'applicazione
	public static final String SAFECOM_VERSION = "3.02.00";
	public static final String APPCORE_VERSION = "3.02.0";
	public static final String TCPCLIENT_VERSION = "2.00.00";
	// Versioni Safecom
	public static final byte SAFECOMSERVER_MAJOR = 3;
	public static final byte SAFECOMSERVER_MINOR = 2;

}
