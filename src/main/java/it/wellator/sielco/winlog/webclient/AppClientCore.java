package it.wellator.sielco.winlog.webclient;

import it.wellator.sielco.safecom.IApplication;
import it.wellator.sielco.safecom.MyLogger;
import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.winlog.webclient.exceptions.HostNotDefinedException;
import it.wellator.sielco.winlog.webclient.exceptions.InvalidTemplateComponentException;
import it.wellator.sielco.winlog.webclient.exceptions.TopLevelException;
import it.wellator.sielco.winlog.webclient.exceptions.WrongJnlpValueException;
import it.wellator.sielco.winlog.webclient.globals.LoggerLevels;
import it.wellator.sielco.winlog.webclient.gui.GUICreator;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.print.PrintService;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

/**
 * Winlog WebClient application.
 * <br>
 * Command line arguments:	[jnlp] [server host] [http port] [wltp port] [window title] [window size] 
 * 							[startup template] [update frequency] [reconnection delay] [errors]<br>
 * 
 */
public class AppClientCore implements MyLogger, IApplication{
	
	/**
	 * Flag indicating whether the JNLP will be used 
	 */
	protected boolean bJNLP = false;
	/**
	 * Flag indicating if server errors must be ignored (for debug purpose)
	 */
	protected boolean debugNoServerErrors = false;
	
	/**
	 * GUI Window
	 */
	protected GUICreator gui;
	/**
	 * SafeCOM client object 
	 */
	protected SafeComClient safeComClient = null;
	/**
	 * Open templates, the current one first
	 */
	protected ArrayList<Template> openTemplates;
	/**
	 * Connection availability
	 */
	protected boolean connectionAvailable;
	
	private boolean bEventLogEnabled = true;
	private boolean bStandardLogEnabled = false;
	private boolean isFirstReadDone = false;

	private ComponentsUpdater updater = null;
	
	private static AppClientCore singletonReference = null;
	private static Logger appLogger = Logger.getLogger("it.wellator.sielco.winlog.webclient.AppClientCore");
	
	protected String serverHostAddress;
	private java.awt.print.PageFormat printPageFormat = null;
	private javax.print.PrintService printPrinter = null;
	private LoginManager loginManager = null;
	
	/**
	 * Application startup
	 * @param args=	<jnlp> <server_host> <http_port> <wltp_port> <window_title> <window_size> <startup_template> 
	 * 				<update_frequency> <reconnection_delay> <errors>
	 */
	public static void main(String[] args) {
		
		System.out.println("WebClient v.3.02.0");
		
		// Exactly ten arguments are required; any other count prints the usage line and returns
		// without creating the client.
		if (args.length != 10) {
			System.err.println("ERROR: missing parameters");
			System.err.println("USAGE: %exec% <jnlp> <server_host> <http_port> <wltp_port> <window_title> <window_size> <startup_template> <update_frequency> <reconnection_delay> <errors>");
			return;
		}
		
		try {
			TTCCLayout tLayout = new TTCCLayout("d/M/y H:m:s");
			tLayout.setThreadPrinting(true);
			tLayout.setContextPrinting(false);
			tLayout.setCategoryPrefixing(false);
			
			appLogger.addAppender(new ConsoleAppender(tLayout));
			appLogger.setLevel(LoggerLevels.APP);
			
			// A non-numeric value makes parseInt throw NumberFormatException, which neither catch
			// below handles, so it leaves main.
			int jnlp = Integer.parseInt(args[0].trim());
			String serverHost = args[1].trim();
			int httpPort = Integer.parseInt(args[2].trim());
			int wltpPort = Integer.parseInt(args[3].trim());
			String windowTitle = args[4].trim();
			String windowSize = args[5].trim();
			String startupTemplate = args[6].trim();
			int updateFrequency = Integer.parseInt(args[7].trim());
			int reconnectionDelay = Integer.parseInt(args[8].trim());
			int errors = Integer.parseInt(args[9].trim());
			
			AppClientCore wlWebClient = AppClientCore.getInstance();
			wlWebClient.initAppClientCore(jnlp, serverHost, httpPort, wltpPort, windowTitle, windowSize, startupTemplate, updateFrequency, reconnectionDelay, errors);
			// Log flags are set after initialization, so during init the defaults apply: event log
			// on, standard log off.
			wlWebClient.enabledStandardLog(true);
			wlWebClient.enableEventLog(true);
		} catch (HostNotDefinedException e) {
			System.err.println("Missing Winlog host address");
		} catch (WrongJnlpValueException e) {
			System.err.println("JNLP value must be 0 or 1");
		}		
	}
	
	/**
	 * Constructor
	 */
	private AppClientCore() {
	}
	
	public static synchronized AppClientCore getInstance() {
		if (singletonReference == null){
			singletonReference = new AppClientCore();
		}
		return singletonReference;
	}
	
	/**
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning is refused so that getInstance stays the only way to obtain the instance.
		throw new CloneNotSupportedException(); 
	}
	
	/**
	 * Initialize AppClientCore and assign its data
	 * 
	 * @param jnlp	If 0 then Java-local execution otherwise JNLP used
	 * @param serverHost	Server machine address
	 * @param httpPort	HTTP port
	 * @param windowTitle	Application window title
	 * @param windowSize	Application window size (as <width>x<height>)
	 * @param startupTemplate	Startup XML template file name
	 */
	public void initAppClientCore(int jnlp, String serverHost, int httpPort, 
			int wltpPort, String windowTitle, 
			String windowSize, String startupTemplate,
			int updateFrequency, int reconnectionDelay, int errors) 
				throws HostNotDefinedException, WrongJnlpValueException {
		
		//For JNLP purpose
		if (jnlp != 0 && jnlp != 1) {
			// Values other than 0 or 1 are rejected before any connection or window is created.
			throw new WrongJnlpValueException();
		} else {
			bJNLP = (jnlp == 1);
		}
		
		// Under JNLP the host is taken from the launch codebase and overrides the argument. If the
		// service is unavailable, the passed host is kept and only a fatal log is written.
		if (jnlp == 1) {
			BasicService bs;
			try {
				bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
				System.out.println("Host: "+bs.getCodeBase().getHost());
				serverHost = bs.getCodeBase().getHost();
			} catch (UnavailableServiceException e) {
				e.printStackTrace();
				getLogger().fatal("Basic service unavailable");
			}
		} else {
			//serverHost should be present..
			if (serverHost == null) {
				getLogger().error("Undefined host");
				throw new HostNotDefinedException();
			}
		}
		
		serverHostAddress = "http://"+serverHost+":"+httpPort;
		
		//Initialize SafeCOM client (connects to Winlog)
		try {
			this.safeComClient = SafeComClient.getInstance();
			this.safeComClient.initSafeComClient(serverHost, wltpPort, updateFrequency, reconnectionDelay, errors);
			this.safeComClient.enableStandardLog(false);
			this.safeComClient.enableEventLogger(true);
			Thread safeComClientThread = new Thread(this.safeComClient, "SafeCOM Client");
			// Daemon, so this thread does not keep the JVM alive once the other threads end.
			safeComClientThread.setDaemon(true);
			safeComClientThread.start();
			// Set as soon as the thread is started, before any connection result is known.
			connectionAvailable = true;		
			
			getLogger().info("SafeComClient started");
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		loginManager = new LoginManager();
		
		//Create window
		this.gui = GUICreator.getInstance(windowTitle);
		//Update frame size
		gui.setFrameDimension(windowSize);
		
		// Index 0 is always the current template; opened templates are pushed at the front.
		openTemplates = new ArrayList<Template>(1);
		//Load template definition
		try {
			// If the template fails to load, the list stays empty and updater stays null.
			openTemplates.add(0, new Template(startupTemplate));
			//Use the updater
			updater = ComponentsUpdater.getInstance();
		} catch (TopLevelException e) {
			e.printStackTrace();
		} catch (InvalidTemplateComponentException e) {
			getLogger().fatal("Invalid template component exception");
		}
	}
	
	/**
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Open a new template making it the top panel
	 */
	public void openNewTemplate(String templateName) {
		try {
			//Hide the old panel (if exists)
			if (gui.getBackPanel() != null)
				gui.getBackPanel().setVisible(false);
			// The previous panel is hidden first so only the newly built template's panel is
			// visible.
			openTemplates.add(0, new Template(templateName));
			gui.getBackPanel().setVisible(true);
			
		} catch (TopLevelException e) {
			AppClientCore.getInstance().getLogger().fatal("Top level exception");
			// Nothing was built, so the back panel is still the old one: show it again.
			gui.getBackPanel().setVisible(true);
		} catch (InvalidTemplateComponentException e) {
			AppClientCore.getInstance().getLogger().fatal("Invalid template component exception");
			gui.getBackPanel().setVisible(true);
		}
	}
	
	/**
	 * Close the currently visible template panel
	 */
	public void closeCurrentTemplate() {
		// Requires at least one open template; on an empty list get(0) throws
		// IndexOutOfBoundsException. After removal, the previous template becomes current.
		gui.closeTemplate(openTemplates.get(0));
		openTemplates.remove(0);
	}
	
	/**
	 * Returns the currently active template
	 * @return The currently active template
	 */
	public Template getCurrentTemplate() {
		
		Template curTemplate = null;
		
		try{
			// Returns null when no template is open, logging a warning instead of throwing.
			curTemplate = openTemplates.get(0);
		} catch(Exception e) {
			this.getLogger().warn(e.getMessage());
		}
		
		return curTemplate;
	}
	
	public boolean isConnectionAvailable() {
		return connectionAvailable;
	}
	
	/**
	 * Only the message is printed; the exception argument is not used.
	 */
	public void printLog(String message, Exception ex) {
		if(bStandardLogEnabled) {
			System.out.println(message);
		}
	}
	
	public void printEvent(String message) {
		if(bEventLogEnabled) {
			System.out.println("[EVENT] " + message);
		}
	}
	
	public void enableEventLog(boolean bEnabled) {
		bEventLogEnabled = bEnabled;
	}
	
	public void enabledStandardLog(boolean bEnabled) {
		bStandardLogEnabled = bEnabled;
	}
	
	/**
	 * Passes the new gate value to every open template
	 */
	public void updateGateValue(TemplateGate rtg) {
		try{
			Template curTemplate=null;
			// Every open template receives the value, not only the current one. If the list
			// changes during the loop, the warning is logged and the remaining templates miss this
			// update.
			Iterator<Template> i=openTemplates.iterator();
			while(i.hasNext()){
				curTemplate=i.next();
				curTemplate.updateGateValue(rtg);
			}
		}
		catch(ConcurrentModificationException e) {
			this.getLogger().warn(e.getMessage());
		}
		catch(Exception e) {
			//Other errors are ignored
		}
	}
	
	public Logger getLogger(){
		return appLogger;
	}
	
	public ComponentsUpdater getUpdater(){
		return updater;
	}

	/**
	 * Each part is checked for null because this may run before the GUI or its panels exist.
	 */
	public void showErrorMessage(String content){
		if(gui!=null){
			if(gui.getStatusBar()!=null)
				gui.getStatusBar().showErrorMessage(content);
			
			if(gui.getTopModalPanel()!=null){
				gui.getTopModalPanel().showWithErrorMessage(content);
			}
			
		}
	}
	
	public void removeMessage(){
		if(gui!=null){
			if(gui.getStatusBar()!=null)
				gui.getStatusBar().removeMessage();
			if(gui.getTopModalPanel()!=null){
				gui.getTopModalPanel().hidePanel();
				
			}
		}
	}
	
	/**
	 * False when there is no GUI or no modal panel.
	 */
	public boolean isMessageShowing(){
		if(gui!=null)
			if(gui.getTopModalPanel()!=null)
				return gui.getTopModalPanel().isShowing();
		return false;
	}
	
	public void showWinlogStatus(boolean status){
		if(gui!=null){
			if(gui.getStatusBar()!=null)
				gui.getStatusBar().showWinlogStatus(status);
		}
	}
	
	public void refreshZOrder(){
		if(gui!=null){
			if(gui.getTopModalPanel()!=null){
				if(gui.getRootPanel()!=null){
					try{
						// Z-order 0 puts the modal panel in front of its siblings; the updater
						// calls this after every refresh cycle.
						gui.getRootPanel().setComponentZOrder(gui.getTopModalPanel(),0);
					} catch (Exception e) {
						getLogger().debug(e.getMessage());
					}
				}
			}
		}
	}

	public boolean isFirstReadDone() {
		return isFirstReadDone;
	}

	public void setFirstReadDone(boolean isFirstReadDone) {
		this.isFirstReadDone = isFirstReadDone;
	}

	public boolean isDebugNoServerErrors() {
		return debugNoServerErrors;
	}
	
	public String getServerHostAddress() {
		return serverHostAddress;
	}

	public PageFormat getPrintPageFormat() {
		return printPageFormat;
	}

	public void setPrintPageFormat(PageFormat printPageFormat) {
		this.printPageFormat = printPageFormat;
	}

	public PrintService getPrintPrinter() {
		return printPrinter;
	}

	public void setPrintPrinter(PrintService printPrinter) {
		this.printPrinter = printPrinter;
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public void setLoginManager(LoginManager loginManager) {
		this.loginManager = loginManager;
	}
	
}
