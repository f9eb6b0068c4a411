/*
 * Runs a background loop that keeps a socket session to a Winlog server open and forwards queued
 * work to it. run() reconnects after failures and polls while connected. Each poll drives
 * winlogRequest() once per pending request counted by SafeComClient. winlogRequest() serves a
 * login/logout, then one write list, then one read list, and puts replies on the answer queue
 * through manageReceivedFrame(). The volatile flags are shared with stopRequestManager(), which
 * another thread can call to end both loops.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.LoginManager;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.tcpclient.IWLSocketHelper;
import it.wellator.tcpclient.WLSocketErrorException;
import it.wellator.tcpclient.WLSocketHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class WinlogRequestManager implements Runnable {
	
	/**
	 * Outer-loop flag; once false, the thread ends after the current reconnection pause.
	 */
	private volatile boolean bContinue = true;
	/**
	 * Inner-loop flag; cleared by socket timeouts, I/O errors or stopRequestManager(), which sends
	 * control back to reconnection.
	 */
	private volatile boolean bWinlogConnected = false;
	
	private IWLSocketHelper winlogSocket = null;
	
	private String winlogAddress = "10.10.10.1";
	private int winlogPort = 46823;
	private int timeoutMsec = 1000;
	private int updateFrequency = 1000;
	private int reconnectionDelay = 15000;
	private int reconnectionTrial = 3;
	/**
	 * Idle time in msec before a keepalive is sent; it has no setter, so it stays at 30 s.
	 */
	private long keepAliveDelay = 30000;
	
	@Override
	public void run() {
		
		int reconnectCount = 0;
		
		while(bContinue) {
			
			SafeComTools.pause(500);
			
			try {
				connect();
				bWinlogConnected = true;
				AppClientCore.getInstance().showWinlogStatus(true);
				AppClientCore.getInstance().removeMessage();
				// Only a successful connect resets the count, so the failure threshold counts
				// consecutive failures.
				reconnectCount = 0;
				long lastKeepAlive = System.currentTimeMillis();
				
				// fino a quando la connessione a winlog non si rompe
				while (bWinlogConnected) {
					
					SafeComTools.pause(50);
					
					if (winlogSocket != null) {
						try {
							// Read once per poll; winlogRequest() decrements it for login/logout,
							// so the loop bound is the value seen here.
							int totalRequest = SafeComClient.getInstance().getTotalRequest();
							long firstRead = 0;
							long systemPause = 0;
							if (totalRequest != 0) {
								long tdelay = 0;
								long lastAnswerDelay = 0;
								for (int j = 0; j < totalRequest; j++) {
									lastAnswerDelay = winlogRequest();
									if (firstRead == 0) {
										firstRead = lastAnswerDelay;
									}
									tdelay = lastAnswerDelay;
									AppClientCore.getInstance().setFirstReadDone(true);
									AppClientCore.getInstance().showWinlogStatus(true);
									AppClientCore.getInstance().removeMessage();
									SafeComTools.pause(50);
								}
								// The pause is whatever is left of the update period after the
								// first and last answer delays, e.g. 1000 - 80 - 120 = 800 msec.
								systemPause = updateFrequency - tdelay - firstRead;
								// all'interno del tempo stabilito c'è stato tutto il tempo per l'effettiva transazione...
								if (systemPause < 0) {
									systemPause = 0;
								}
							} else {
								// non ci sono richieste pendenti
								// per tenere viva la comunicazione quindi invio una keepalive
								if ((System.currentTimeMillis() - lastKeepAlive) >= keepAliveDelay) {
									// Only sent when no request is pending, because any exchange
									// already keeps the link alive.
									winlogSocket.keepalive();
									lastKeepAlive = System.currentTimeMillis();
								}
								systemPause = updateFrequency;
							}
							AppClientCore.getInstance().getLogger().debug("Pausa: " + systemPause);
							if (systemPause <= updateFrequency) {
								SafeComTools.pause(systemPause);
							}
						} catch (WLSocketErrorException we) {
							// A protocol-level error is only logged; the connection is kept and
							// the next poll retries.
							AppClientCore.getInstance().getLogger().error(we.getMessage());
						} catch (SocketTimeoutException to) {
							AppClientCore.getInstance().getLogger().error("Socket timeout...");
							AppClientCore.getInstance().showWinlogStatus(false);
							// Permission -1 makes winlogRequest() query for login again once a new
							// connection is up.
							AppClientCore.getInstance().getLoginManager().setPermission(-1);
							bWinlogConnected = false;
						} catch (IOException ioe) {
							AppClientCore.getInstance().getLogger().error(ioe.getMessage());
							AppClientCore.getInstance().showWinlogStatus(false);
							bWinlogConnected = false;
							AppClientCore.getInstance().getLoginManager().setPermission(-1);
						}
					}
					
				}	// loop di lettura porte

			} catch (Exception e) {
				// Reached when connect() fails or the inner loop throws an exception none of its
				// own handlers catch.
				reconnectCount++;
				
				AppClientCore.getInstance().getLogger().fatal("Winlog Server unreachable");
				AppClientCore.getInstance().getLogger().fatal(e.getMessage());
				
				// The equality test shows the message only at the reconnectionTrial-th consecutive
				// failure, not on later ones; a zero delay shows it on the first failure.
				if ((reconnectCount == reconnectionTrial) || (reconnectionDelay == 0)) {
					AppClientCore.getInstance().showErrorMessage("Connection lost...");
					AppClientCore.getInstance().showWinlogStatus(false);
				}
				
			}
			
			// A zero reconnection delay turns off retrying, so the thread makes a single
			// connection attempt or session and then stops.
			if (reconnectionDelay == 0) {
				bContinue = false;
			} else {
				SafeComTools.pause(reconnectionDelay);
			}
			
		} // loop di riconnessione
		
		AppClientCore.getInstance().getLogger().info("Winlog thread stopped");
		
	}
	
	protected void connect() throws Exception {
		AppClientCore.getInstance().getLogger().info("Connecting to Winlog on " + winlogAddress + "...");
		// The previous socket is closed before it is replaced, so a reconnect does not leave the
		// old connection open.
		if (winlogSocket != null)
			winlogSocket.closeSocket();
		winlogSocket = new WLSocketHelper(winlogAddress, winlogPort, timeoutMsec);
		AppClientCore.getInstance().getLogger().info("Winlog connection ready on port " + winlogPort);
	}
	
	// handles a pending login/logout, one queued write and one queued read request
	protected long winlogRequest() throws SocketTimeoutException, WLSocketErrorException, IOException {
		
		long rtimestamp = 0;
		long answerDelay = 0;
		
		LoginManager lm = AppClientCore.getInstance().getLoginManager();
		
		// login/logout request
		switch (lm.getPermission()) {
			// -1 means a login is pending and -2 a logout; the server's answer replaces the
			// pending code, so the query is sent once.
			case -1:
				lm.setPermission(winlogSocket.queryForLogin(lm.getRequestUsername(), lm.getRequestPassword()));
				// A login or logout counts as one pending request, so the counter is decremented
				// here.
				SafeComClient.getInstance().setTotalRequest(SafeComClient.getInstance().getTotalRequest()-1);
				break;
			
			case -2:
				lm.setPermission(winlogSocket.queryForLogout());
				SafeComClient.getInstance().setTotalRequest(SafeComClient.getInstance().getTotalRequest()-1);
				break;
				
			default:
				// NOP
				break;
		}
		
		//////////////////////////////////////////////////////////////////////////////////////////////
		// write request (operation request)                                                        //
		//////////////////////////////////////////////////////////////////////////////////////////////
		// While the server charset is empty the list stays queued.
		TemplateGateList writeRequest = (winlogSocket.getServerCharset().length() == 0) ? null :
				SafeComClient.getInstance().getWriteQueueManager().getAndRemoveTemplateGateList();
		if (writeRequest != null) {
			AppClientCore.getInstance().getLogger().debug("Creazione scrittura porte a Winlog");
			
			rtimestamp = System.currentTimeMillis();
			ArrayList<TemplateGate> tgs = winlogSocket.writeMultipleGatesSingleFrame(writeRequest.getTemplateGates());
			answerDelay = System.currentTimeMillis() - rtimestamp;
			AppClientCore.getInstance().getLogger().debug("Tempo invio->writeMultipleGates: " + 
					System.currentTimeMillis() + "-" + rtimestamp + "=" + answerDelay + " msec");
			
			manageReceivedFrame(tgs);
		}
		
		//////////////////////////////////////////////////////////////////////////////////////////////
		// read request                                                                             //
		//////////////////////////////////////////////////////////////////////////////////////////////
		TemplateGateList incomingRequest = SafeComClient.getInstance().getRequestQueueManager().
				getAndRemoveTemplateGateList();
		// Both the write and the read need a non-empty server charset before anything is sent.
		if ((incomingRequest != null) && (winlogSocket.getServerCharset().length() != 0)) {
			AppClientCore.getInstance().getLogger().debug("Creazione richiesta porte a Winlog");
			
			rtimestamp = System.currentTimeMillis();
			ArrayList<TemplateGate> tgs = winlogSocket.readMultipleGatesSingleFrame(incomingRequest.getTemplateGates());
			answerDelay = System.currentTimeMillis() - rtimestamp;
			AppClientCore.getInstance().getLogger().debug("Tempo invio->readMultipleGates: " + 
					System.currentTimeMillis() + "-" + rtimestamp + "=" + answerDelay + " msec");
			
			manageReceivedFrame(tgs);
		}
		
		// Gives the delay of the last exchange made; when both a write and a read run, the read's
		// delay wins, and it is 0 if neither ran.
		return answerDelay;
		
	}
	
	private void manageReceivedFrame (ArrayList<TemplateGate> tgs) {
		WinlogAnswerQueue answer = SafeComClient.getInstance().getAnswerQueueManager();
		// When the answer queue is full, the reply frame is dropped rather than waiting for room.
		if (!answer.isQueueFull()) {
			answer.append(new TemplateGateList(tgs));
		}
	}
	
	// costruttore
	public WinlogRequestManager (String winlogAddress) {
		this.winlogAddress = winlogAddress;
	}
	
	/**
	 * Leaves the connected loop too; the thread ends after its reconnection pause.
	 */
	public void stopRequestManager () {
		this.bContinue = false;
		this.bWinlogConnected = false;
	}

	public void setWinlogAddress (String winlogAddress) {
		this.winlogAddress = winlogAddress;
	}
	
	public String getWinlogAddress () {
		return winlogAddress;
	}
	
	public int getWinlogPort() {
		return winlogPort;
	}

	public void setWinlogPort(int winlogPort) {
		this.winlogPort = winlogPort;
	}

	public int getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(int updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	public int getReconnectionDelay() {
		return reconnectionDelay;
	}

	public void setReconnectionDelay(int reconnectionDelay) {
		this.reconnectionDelay = reconnectionDelay;
	}

	public int getReconnectionTrial() {
		return reconnectionTrial;
	}

	public void setReconnectionTrial(int reconnectionTrial) {
		this.reconnectionTrial = reconnectionTrial;
	}

	public int getTimeoutMsec() {
		return timeoutMsec;
	}

	public void setTimeoutMsec(int timeoutMsec) {
		this.timeoutMsec = timeoutMsec;
	}

}
