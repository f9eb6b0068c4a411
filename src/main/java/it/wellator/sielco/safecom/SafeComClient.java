/*
 * Process-wide singleton that wires the client's worker threads together and also acts as console
 * entry point and log sink. run builds the request, answer and write queues. It then starts daemon
 * threads for GatesReader, GatesUpdater and WinlogRequestManager, giving the first two their
 * queues and the manager the connection settings held in fields. initSafeComClient, when called
 * before run, replaces those defaults and sets AppClientCore as APP and as the logger. main starts
 * run on its own thread and reads console commands until \q stops the three workers.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.AppClientCore;

import java.util.Scanner;

public class SafeComClient implements MyLogger, Runnable
{	
	/**
	 * Console loop: \h prints help, \q stops the workers and closes the scanner, \w is accepted
	 * but does nothing, and other input is ignored without a new prompt.
	 */
	public static void main(String[] args)
	{
		SafeComClient client = SafeComClient.getInstance();
		// MAIN_LOGGER is still null here because main never calls initSafeComClient, so printLog
		// writes to System.out.
		client.enableStandardLog(true);
		
		new Thread(client, "SafeCOM Client").start();
		System.out.println("SafeCOM Client v.0.1");
		System.out.println("Waiting for command (type \\h for command list)");
		System.out.print(">");
		Scanner userIn = new Scanner(System.in);
		
		while(userIn.hasNextLine())
		{
			String line = userIn.nextLine();
			if(new String("\\q").equals(line))
			{
				client.printLog("Shutting down SafeCOM Client...", null);
				client.stopClient();
				userIn.close();
				break;
			}
			else if(new String("\\h").equals(line))
			{
				System.out.println("\\h  this command list");
				System.out.println("\\q  stop the client and quit");
				System.out.print(">");
			}
			else if(new String("\\w").equals(line))
			{
				
			}
		}
		
		client.printLog("Client off", null);
	}
	
	private IApplication APP = null;
	
	private static SafeComClient singletonReference = null;
	
	private GatesReader reader = null;
	private GatesUpdater updater = null;
	private WinlogRequestManager requestManager = null;
	
	private WinlogRequestQueue requestQueueManager = null;
	private WinlogAnswerQueue answerQueueManager = null;
	private WinlogWriteQueue writeQueueManager = null;
	
	// main's defaults; -Dsafecom.address and -Dsafecom.port point a run at another server
	private String winlogAddress = System.getProperty("safecom.address", "10.10.10.1");
	/**
	 * Integer.getInteger falls back to the default when the property is missing or not a decimal
	 * integer.
	 */
	private int winlogPort = Integer.getInteger("safecom.port", 46823);
	private int timeoutMsec = 1000;
	private int updateFrequency = 1000;
	private int reconnectionDelay = 15000;
	private int reconnectionTrial = 3;
	
	private boolean bLoggerActive = false;
	private boolean bEventLogEnabled = false;
	private MyLogger MAIN_LOGGER = null;
	
	private int totalRequest = 0;
	
	private SafeComClient() { }
	
	/**
	 * Lazily creates the instance; synchronized so that concurrent first calls, such as those from
	 * WinlogAnswerQueue constructors, share one object.
	 */
	public static synchronized SafeComClient getInstance()
	{
		if(singletonReference == null)
			singletonReference = new SafeComClient();
		
		return singletonReference;
	}
	
	/**
	 * Refuses cloning so the singleton cannot be duplicated.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
      throw new CloneNotSupportedException();
	}
	
	public void initSafeComClient(String winlogAddress, int winlogPort, int updateFrequency, int reconnectionDelay, int reconnectionTrial)
	{
		this.winlogAddress = winlogAddress;
		this.winlogPort = winlogPort;
		this.updateFrequency = updateFrequency;
		this.reconnectionDelay = reconnectionDelay;
		this.reconnectionTrial = reconnectionTrial;
		
		APP = AppClientCore.getInstance();
		MAIN_LOGGER = AppClientCore.getInstance();
	}
	
	@Override
	public void run()
	{
		// The reader's frames of up to 512 gates go into the request queue, and the reader waits
		// whenever all 10 slots are taken.
		requestQueueManager = new WinlogRequestQueue( 10 );		// 10 frames
		answerQueueManager = new WinlogAnswerQueue( 20 );		// 20 frames
		writeQueueManager = new WinlogWriteQueue( 10 );			// 10 frames
		
		// The 500 and 200 passed here override the scan intervals the worker classes default to
		// (2000 and 250 ms).
		reader = new GatesReader( 500, requestQueueManager );
		reader.setWriter( writeQueueManager );
		
		Thread readerThread = new Thread(reader, "Gates Reader");
		readerThread.setDaemon( true );
		
		readerThread.start();
		AppClientCore.getInstance().getLogger().info("GatesReader initialized");
		
		updater = new GatesUpdater( 200, answerQueueManager );
		
		Thread updaterThread = new Thread(updater, "Gates Updater");
		updaterThread.setDaemon( true );
		
		updaterThread.start();
		AppClientCore.getInstance().getLogger().info("GatesUpdater initialized");
		
		// Every setting is applied before the thread starts, so the manager sees them all from its
		// first cycle.
		requestManager = new WinlogRequestManager( winlogAddress );
		
		requestManager.setWinlogPort( winlogPort );
		requestManager.setTimeoutMsec( timeoutMsec );
		requestManager.setUpdateFrequency( updateFrequency );
		requestManager.setReconnectionDelay( reconnectionDelay );
		requestManager.setReconnectionTrial( reconnectionTrial );
		
		Thread requestManagerThread = new Thread(requestManager, "requestManager");
		requestManagerThread.setDaemon( true );
		
		requestManagerThread.start();
		
		AppClientCore.getInstance().getLogger().info("WinlogRequestManager initialized");
	}
	
	/**
	 * Only signals the three workers without joining them; each exits at its next loop check.
	 */
	private void stopClient()
	{
		reader.stopReader();
		updater.GatesUpdaterStop();
		requestManager.stopRequestManager();
	}
	
	public void enableStandardLog(boolean loggerActive)
	{
		bLoggerActive = loggerActive;
	}
	
	/**
	 * Wakes every thread waiting on this client's monitor; WinlogAnswerQueue calls it on every
	 * append and take, whether or not it succeeded.
	 */
	public synchronized void notifyReader()
	{
		notifyAll();
	}
	
	public GatesReader getReader()
	{ return reader; }
	
	public void setTotalRequest(int totalRequest)
	{ this.totalRequest = totalRequest; }
	
	public int getTotalRequest()
	{ return totalRequest; }
	
	public void setMainLogger(MyLogger main_logger)
	{ MAIN_LOGGER = main_logger; }
	
	public void enableEventLogger(boolean bEnabled)
	{ bEventLogEnabled = bEnabled; }
	
	public WinlogRequestQueue getRequestQueueManager()
	{ return this.requestQueueManager; }
	
	public WinlogWriteQueue getWriteQueueManager()
	{ return writeQueueManager; }
	
	public WinlogAnswerQueue getAnswerQueueManager()
	{ return answerQueueManager; }
	
	/**
	 * Printed only after enableEventLogger(true); with no MAIN_LOGGER the event goes to the
	 * console followed by a fresh prompt, otherwise it is forwarded.
	 */
	@Override
	public void printEvent(String message) {
		if ( bEventLogEnabled ) {
			if ( MAIN_LOGGER == null ) {
				System.out.println( "[EVENT] " + message );
				System.out.print(">");
			}
			else {
				MAIN_LOGGER.printEvent( message );
			}
		}
	}
	
	/**
	 * Same routing as printEvent but gated by enableStandardLog; any exception is shown by its
	 * toString in parentheses after the message.
	 */
	@Override
	public void printLog(String message, Exception ex)
	{
		if ( bLoggerActive ) {
			if ( MAIN_LOGGER == null ) {
				System.out.print( "[CLIENT] " + message );
				
				if ( ex != null ) {
					System.out.println(" ("+ex+")");
				}
				else {
					System.out.println();
				}
				System.out.print(">");
			}
			else {
				MAIN_LOGGER.printLog(message, ex);
			}
		}
	}
}
