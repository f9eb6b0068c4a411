/*
 * Runs one encrypted TCP session with a Winlog server: it connects, sends the IV and a
 * presentation handshake, then exchanges little-endian binary frames for login, keepalive, logout
 * and bulk gate reads and writes. Every request starts with the "WLTP/2.0" marker and a 4-byte
 * size that counts only the bytes after the size field. Every answer is read header first, then
 * its payload, and each received byte passes through cipherRead in arrival order. openSocket must
 * run before any query, followed by sendPresentation, which sends the IV and sets serverCharset
 * for all later text conversion. On a read timeout the socket is rebuilt and the caller gets an
 * exception instead of data.
 */
package it.wellator.tcpclient;

import it.wellator.sielco.safecom.SafeComTools;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class WLSocketHelper implements IWLSocketHelper {
	/**
	 * Read timeout in milliseconds for setSoTimeout. It is reapplied before every answer is read,
	 * so a silent server makes a read fail with SocketTimeoutException after 5 seconds.
	 */
	protected static final int soTimeout = 5000;

	/**
	 * Socket and stream fields are replaced on every openSocket, including the reconnects done by
	 * the timeout recovery paths.
	 */
	private Socket wlSocket = null;
	private DataInputStream socketRead = null;
	private DataOutputStream socketByteWrite = null;
	
	/**
	 * Set to true only while queryServerSingleFrame or writeServerSingleFrame waits for an answer,
	 * and reset on success or timeout.
	 */
	private boolean waitingForWinlogAnswer = false;
	
	/**
	 * Host, timeout and port are kept so the recovery paths can reopen the connection with the
	 * same parameters.
	 */
	private String host;
	private int timeout;
	private int winlogPort;
	
	/**
	 * Filled by sendPresentation from the server's charset line. It is then used to encode
	 * usernames, digest input and string values, and to decode string gates.
	 */
	private String serverCharset = "";
	
    /**
     * The IV comes from cipherWrite.init and is also handed to cipherRead, so both directions of
     * one connection share it. A new IV is made on every openSocket.
     */
    private byte[] iv;
    private AesCfb cipherWrite;
    private AesCfb cipherRead;
	
	/**
	 * WLSocketHelper is the class that manages the TCP communication with the
	 * Winlog Server
	 * @param serverHost The Domain Name or IP of the Winlog Server
	 * @param winlogPort
	 * @param connectTimeout Timeout value, stored and passed again when the socket is reopened
	 * @throws IOException
	 * @throws SecurityException
	 * @throws ConnectException
	 * @throws InvalidKeyException 
	 * @throws NoSuchAlgorithmException 
	 * @throws NoSuchPaddingException 
	 */
	public WLSocketHelper(String serverHost, int winlogPort, int connectTimeout) 
	throws IOException , SecurityException , ConnectException,
	InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		host = serverHost;
		this.winlogPort = winlogPort;
		timeout = connectTimeout;
		
		// Connect first, then handshake. If the handshake fails, sendPresentation has already
		// reopened a socket, and the close here releases that socket before the exception reaches
		// the caller.
		openSocket(host, winlogPort, connectTimeout);
		try {
			sendPresentation();
		} catch(IOException e) {
			closeSocket();
			throw e;
		}
		
	}
	
	/**
	 * Builds WLSocketHelper class 
	 */
	public WLSocketHelper()
	{
		
	}
	
	protected void openSocket(String serverHost, int winlogPort, int connectTimeout) 
	throws IOException , SecurityException , ConnectException
	{
		// Streams and ciphers are rebuilt from scratch, so no cipher state carries over from an
		// earlier connection.
		wlSocket = new Socket();
		wlSocket.connect(new InetSocketAddress(serverHost, winlogPort), connectTimeout);
		wlSocket.setSoTimeout(soTimeout);
		
		socketRead = new DataInputStream(wlSocket.getInputStream());
		
		socketByteWrite = new DataOutputStream(wlSocket.getOutputStream());
		
		// init(null) on the write cipher yields the IV, which then initialises the read cipher.
		cipherWrite = new AesCfb();
        iv = cipherWrite.init(null);

        cipherRead = new AesCfb();
        cipherRead.init(iv);
	}
	
	protected void sendPresentation() throws IOException
	{
		// 24 bytes: 8 for "WLTP/2.0", 13 for "WLTPWebClient", and three TCP_END_MESSAGE bytes, one
		// after each string plus a final one.
		int writeFrameSize = 
			"WLTP/2.0".length() + 1 +
			"WLTPWebClient".length() + 1 + 1;
		
		byte [] writeFrame = new byte[writeFrameSize];

		// The IV is written raw, ahead of any encrypted byte.
		socketByteWrite.write(iv);
		socketByteWrite.flush();
		
		// Each char is copied as a single byte. This frame is delimited by TCP_END_MESSAGE bytes
		// rather than prefixed with a size.
		for(int i=0; i<"WLTP/2.0".length(); i++ ) writeFrame[i] = (byte)"WLTP/2.0".charAt(i);
		int offset = "WLTP/2.0".length();
		writeFrame[offset] = winlogConstants.TCP_END_MESSAGE; offset++;
		for(int i=0; i<"WLTPWebClient".length(); i++ ) writeFrame[offset+i] = (byte)"WLTPWebClient".charAt(i);
		offset += "WLTPWebClient".length();
		writeFrame[offset] = winlogConstants.TCP_END_MESSAGE;
		writeFrame[offset+1] = winlogConstants.TCP_END_MESSAGE;
		
		socketByteWrite.write(cipherWrite.encrypt(writeFrame));
		socketByteWrite.flush();

		try{
			wlSocket.setSoTimeout(soTimeout);

			// Read the answer: protocol version, server name and charset, ended by an empty line
			byte[] unsizedReadFrame = new byte[200];
			
			// The answer has no length field, so it is decrypted one byte at a time. Reading stops
			// after two consecutive TCP_END_MESSAGE bytes or after 200 bytes. lastByte is still 0
			// for the first byte, so a terminator pair can only be matched from the second byte
			// on.
			int i = 0;
			byte lastByte = 0;
			byte r = 0;
			String frame = "";
			for(i=0;i<unsizedReadFrame.length;i++){
				unsizedReadFrame[i] = socketRead.readByte();
				if( i==0) {
					r = cipherRead.decrypt(unsizedReadFrame[i]);
					frame = new String(new byte[] {r});
				}
				else {
					lastByte = r;
					r = cipherRead.decrypt(unsizedReadFrame[i]);
					frame = frame + new String(new byte[] {r});
				}
				if(lastByte == winlogConstants.TCP_END_MESSAGE && r == winlogConstants.TCP_END_MESSAGE) break;
			}
			// The text is expected as version, server name, then a key=value line. For example, a
			// value of "X" with its quotes gives serverCharset X, because substring drops the
			// first and last character. A missing line raises an index exception, which the catch
			// below handles.
			String[] info = frame.split("\n"); 
			if(info[0].compareTo("WLTP/2.0") != 0)
				throw new Exception("Different protocol version");
			else if (info[1].compareTo("WLTPServer") != 0)
				throw new Exception("Server name don't match");
			else {
				String[] commands = info[2].split("=");
				if(commands[0].compareTo("charset") == 0)
					serverCharset = commands[1].substring(1, commands[1].length()-1);
			}
		}
		catch(Exception e)
		{
			// Any failure, including a mismatch, drops the connection and opens a fresh one with
			// new ciphers but sends no presentation on it. The error is rethrown as an
			// IOException, and one that already is an IOException is rethrown unchanged.
			waitingForWinlogAnswer = false;
			closeSocket();
			SafeComTools.pause(50L);
			openSocket(host, winlogPort, timeout);
			if(e instanceof IOException) throw (IOException)e;
			throw new IOException(e.getMessage(), e);
		}
	}
	
	/**
	 * Send a quit command to the server, the socket connection will become unvalid to comunicate
	 * @return 0 for logged out
	 * @throws IOException 
	 * @throws WLSocketErrorException 
	 */
	@Override
	public int queryForLogout() throws IOException, WLSocketErrorException
	{
		// Returns 0 when queryFunction reports success and -2 when the server answers with a
		// nonzero result.
		int userAccess = 0;
		
		// 258 = quit
		if(queryFunction(258))
			userAccess = 0;
		else
			userAccess = -2;
		
		return userAccess;
	}

	/**
	 * Send a keepalive command to the server
	 * @throws WLSocketErrorException 
	 */
	@Override
	public void keepalive() throws IOException, WLSocketErrorException
	{	
		// 1 = keepalive
		queryFunction(1);
	}
	
	/**
	 * Send the Login credential to the server
	 * @param username The User
	 * @param password The Password
	 * @return The User Groups permission as response
	 * @throws IOException 
	 * @throws WLSocketErrorException 
	 */
	@Override
	public int queryForLogin(String username, String password) throws IOException, WLSocketErrorException
	{
		int userAccess = 0;
		
		// Example: username "admin" in a one-byte-per-char charset gives 8+4+4+2+5+32 = 55 bytes.
		int queryFrameSize = 
			"WLTP/2.0".length() + // WLTP
			4 +   // Frame Size
			4 +   // Function
			2 +   // username PASCAL String length (two bytes length)
			username.getBytes(serverCharset).length +
			32;  // Password digested (sha-256 has 32 byte)
		
	    byte [] function = null;
	    // 257 = login
	    function = dWordToByte(257);
		byte[] userUsername = username.getBytes(serverCharset);
		// The size field counts only what follows it: function 4, length 2, name bytes and digest
		// 32. For "admin" that is 43.
		byte[] size = dWordToByte(function.length + 2 + userUsername.length + 32);
		byte[] userPassword;
	    try 
	    {
	        MessageDigest digest = MessageDigest.getInstance("SHA-256");
	        // The digest input is the username and password wrapped in asterisks and uppercased.
	        // For example, "Bob"/"pw" hashes "*BOB*PW*", so case differences in the password give
	        // the same digest.
	        String text = "*"+username+"*"+password+"*"; 
	        text = text.toUpperCase();
	        userPassword = digest.digest(text.getBytes(serverCharset));
	    }
	    catch (NoSuchAlgorithmException e) 
	    {
	    	userPassword = new byte[32];
		}
		
		byte [] queryFrame = new byte[queryFrameSize];
		
		int offset = 0;
		for(int i=0; i<"WLTP/2.0".length(); i++ ) { queryFrame[i] = (byte)"WLTP/2.0".charAt(i); offset++; }
		for(int i=0; i<size.length; i++ ){ queryFrame[offset] = size[i]; offset++; }
		// Required Function
		for(int i=0; i<function.length; i++ ){ queryFrame[offset] = function[i]; offset++; }
		// User String Length
		byte[] stringSize = wordToByte(userUsername.length);
		// The length prefix is a 2-byte little-endian count of the encoded bytes, not of the
		// characters.
		for(int i=0; i<stringSize.length; i++ ){ queryFrame[offset] = stringSize[i]; offset++; }
		// User
		for(int i=0; i<userUsername.length; i++ ){ queryFrame[offset] = userUsername[i]; offset++; }
		// Password digested (sha-256)
		for(int i=0; i<userPassword.length; i++ ){ queryFrame[offset] = userPassword[i]; offset++; }

		// Query Server
		socketByteWrite.write(cipherWrite.encrypt(queryFrame));
		socketByteWrite.flush();
		
		try
		{
			wlSocket.setSoTimeout(soTimeout);
			
			// Read answer from Winlog
			int headerFrameSize = 
				"WLTP/2.0".length() + // WLTP 
				4;
			
			// The 12-byte header (marker plus size) is decrypted even though its value is unused.
			// This keeps every received byte passing through cipherRead in order.
			byte[] headerFrame = new byte[headerFrameSize];
			socketRead.readFully(headerFrame);
			headerFrame = cipherRead.decrypt(headerFrame);

			byte[] authResult = new byte[4];
			socketRead.readFully(authResult);
			authResult = cipherRead.decrypt(authResult);
			
			// A nonzero result stops reading and returns 0. On success the next 2 bytes hold the
			// group permissions, read as an unsigned value from 0 to 65535.
			if(byteToInt(authResult) != 0) {
				userAccess = 0;
			}
			else
			{
				byte[] userGroups = new byte[2];
				socketRead.readFully(userGroups);
				userGroups = cipherRead.decrypt(userGroups);
				userAccess = 0 | byteToInt(userGroups);
			}
		}
		catch(Exception e)
		{
			// Unlike the query timeouts, a login failure is only printed and rethrown, with no
			// reconnect.
			e.printStackTrace();
			throw e;
		}
		
		return userAccess;
	}
	
	/**
	 * Query the server with a function (quit, keepalive) that don't need a frame different 
	 * from the byte sized frame that identify the function 
	 * @param function The function to req from server
	 * @return shows if there were some errors or if the query was executed
	 * @throws IOException 
	 */
	protected boolean queryFunction(int function) throws IOException {

	    byte [] queryFrame = null;
	    byte [] functionToSend = null;
	    
	    // Only 1 (keepalive) and 258 (quit) build a frame.
	    switch(function)
	    {
	    	case 1: // keepalive
	    		functionToSend = dWordToByte(1);
			    break;
	    	case 258: // quit
	    		functionToSend = dWordToByte(258);
			    break;
	    }
	    
	    if(functionToSend != null)
	    {
			// 16 bytes: marker, size 4, then the function code. For example, keepalive sends the
			// marker, then 04 00 00 00, then 01 00 00 00.
			int queryFrameSize = 
				"WLTP/2.0".length() + // WLTP 
				4 +   // Size
				4;    // Function To Send
			
			queryFrame = new byte[queryFrameSize];
		
			int offset = 0;
			for(int i=0; i<"WLTP/2.0".length(); i++ ) { queryFrame[i] = (byte)"WLTP/2.0".charAt(i); offset++; }
			byte[] size = dWordToByte(functionToSend.length);
			for(int i=0;i<size.length;i++) { queryFrame[offset] = size[i]; offset++; }
			for(int i=0;i<functionToSend.length;i++) { queryFrame[offset] = functionToSend[i]; offset++; }
	    }
		socketByteWrite.write(cipherWrite.encrypt(queryFrame));
		socketByteWrite.flush();
		
		wlSocket.setSoTimeout(soTimeout);
		
		// Read answer from Winlog
		int headerFrameSize = 
			"WLTP/2.0".length() +					  // WLTP 
			4;
		
		byte[] headerFrame = new byte[headerFrameSize];
		socketRead.readFully(headerFrame);
		headerFrame = cipherRead.decrypt(headerFrame);
		// The payload size is the last four header bytes, read little-endian.
		int size = byteToInt(new byte[]{headerFrame[headerFrame.length-4],headerFrame[headerFrame.length-3],headerFrame[headerFrame.length-2],headerFrame[headerFrame.length-1]});

		// A zero-size answer counts as success. Otherwise the payload is read in full and gives
		// true only when it decodes to 0.
		if(size > 0)
		{
			byte[] authResult = readFrame(size);
			authResult = cipherRead.decrypt(authResult);
			if(byteToInt(authResult) == 0)
				return true;
			else {
				return false;
			}
		}
		else
			return true;
	}
	
	/**
	 * Read multiple gates from server
	 * @param gates ArrayList of gates in the order they are read
	 * @return a new ArrayList of Gates with newly read values from Winlog
	 * @throws WLSocketErrorException 
	 */
	@Override
	public ArrayList<TemplateGate> readMultipleGatesSingleFrame(ArrayList<TemplateGate> gates) throws IOException, SocketTimeoutException, WLSocketErrorException
	{
		// The returned list holds the same gate objects as the input, updated in place and in
		// input order.
		ArrayList<TemplateGate> updatedGates = new ArrayList<TemplateGate>();
		byte[] readBytes = null;
		byte[] winlogAnswer = null;
		
		readBytes = createMultipleGatesBytesFrame(gates);
		winlogAnswer = queryServerSingleFrame(readBytes);
		
		int size = gates.size();
		int offset = 0;
		
		byte[] readResultDWord = new byte[4];
		byte[] gateStatusDWord = new byte[4];
		byte[] value8Byte  = new byte[8];
		byte[] value2Byte  = new byte[2];
		byte[] destByteStr;
		
		// Answer layout per gate: a 4-byte result; if it is 0, a 4-byte status and then a typed
		// value; otherwise nothing more for that gate. Example: a NumericGate read fine, then a
		// failing DigitGate, use bytes 0-3, 4-7, 8-15 and 16-19, 20 bytes in all.
		for(int i=0; i<size; i++)
		{
			TemplateGate tg = gates.get(i);
			if(offset > winlogAnswer.length)
				new Exception("Offset > winlogAnswer");
			
			// Bounds are checked before each copy, so a short answer raises IOException instead of
			// an index exception.
			checkFrameBounds(winlogAnswer, offset, readResultDWord.length);
			for(int j=0; j<readResultDWord.length; j++) { readResultDWord[j] = winlogAnswer[offset]; offset++; }
			int readResult = byteToInt(readResultDWord);
			
			// If there are no read errors update the gate value and alarm status 
			if(readResult == 0)
			{
				tg.setReadResult(0);
				
				// Read GateStatus
				checkFrameBounds(winlogAnswer, offset, gateStatusDWord.length);
				for(int j=0; j<gateStatusDWord.length; j++) { gateStatusDWord[j] = winlogAnswer[offset]; offset++; }
				tg.setGateStatus(byteToInt(gateStatusDWord));
				// Checks the whole value, including a string's declared length, before any value
				// byte is consumed.
				checkGateValueBounds(tg, winlogAnswer, offset);
				
				// Read Gate value based on its type
				if(tg instanceof NumericGate)
				{
					// The value is an 8-byte little-endian IEEE 754 double.
					for(int j=0; j<value8Byte.length; j++) { value8Byte[j] = winlogAnswer[offset]; offset++; }
					
					((NumericGate)tg).setValue(toDouble(value8Byte));
				}
				else if(tg instanceof DigitGate)
				{
					// Only bit 0 of the value byte is used.
					if(getBit(winlogAnswer[offset], 0) == 1)
						((DigitGate)tg).setValue(true);
					else
						((DigitGate)tg).setValue(false);
					offset++;
				}
				else if(tg instanceof CompositeGate)
				{
					for(int j=0; j<value8Byte.length; j++) { value8Byte[j] = winlogAnswer[offset]; offset++; }
					((CompositeGate)tg).setValue(toDouble(value8Byte));
				}
				else if(tg instanceof StringGate)
				{
					// A 2-byte little-endian byte count, then that many bytes decoded with
					// serverCharset.
					for(int j=0; j<value2Byte.length; j++) { value2Byte[j] = winlogAnswer[offset]; offset++; }
					
					// Read string length 2 bytes 
					destByteStr = new byte[byteToInt(value2Byte)];
					for(int j=0; j<byteToInt(value2Byte); j++) { destByteStr[j] = winlogAnswer[offset]; offset++; }
					String str = new String(destByteStr, serverCharset); 
					((StringGate)tg).setValue(str);
				}
				else if(tg instanceof EventGate)
				{
					if(getBit(winlogAnswer[offset], 0) == 1)
						((EventGate)tg).setValue(true);
					else
						((EventGate)tg).setValue(false);
					offset++;
				}
			}
			else
			{
				// setValue is not called, so the gate keeps its previous value and status -1 marks
				// the failure.
				tg.setReadResult(readResult);
				tg.setGateStatus(-1);
			}
			updatedGates.add(tg);
		}
		return updatedGates;
	}
	
	/**
	 * Creates the frame digestible from Winlog to know which gates have to be read.
	 * @param tgs the ArrayList of gates to read
	 * @return the Array of bytes containing the frame for Winlog
	 */
	protected byte[] createMultipleGatesBytesFrame(ArrayList<TemplateGate> tgs)
	{
		// Built in a fixed 50000-byte buffer and trimmed to offset at the end.
		byte[] frame = new byte[50000];
		int offset = 0;
		
		for(int i=0; i<"WLTP/2.0".length(); i++ ) { frame[i] = (byte)"WLTP/2.0".charAt(i); offset++; }
		
		// The 4 size bytes are skipped and filled in once the body length is known. headerOffset
		// (12) marks where the counted body starts.
		offset += 4;
		int headerOffset = offset;
		
		// 513 = read multiple gates
		byte[] functionToSend = dWordToByte(513);
		for(int i=0;i<functionToSend.length;i++) { frame[offset] = functionToSend[i]; offset++; }
		
		// The gate count is a 2-byte word, so only the low 16 bits of the list size are sent.
		byte[] gateCount = wordToByte(tgs.size());
		for(int i=0;i<gateCount.length;i++) { frame[offset] = gateCount[i]; offset++; }
		
		for(int i=0; i<tgs.size(); i++)
		{
			TemplateGate currentGate = tgs.get(i);
			String currentGateName = currentGate.getName();
			int currentGateId = currentGate.getGateId();
			
			byte[] type = null;
			// Type codes are Numeric 1, Digit 2, String 3, Composite 4 and Event 5.
			// createGateWriteBytesFrame uses the same codes.
			if(currentGate instanceof NumericGate) type = wordToByte(1);
			else if(currentGate instanceof DigitGate) type = wordToByte(2);
			else if(currentGate instanceof StringGate) type = wordToByte(3);
			else if(currentGate instanceof CompositeGate) type = wordToByte(4);
			else if(currentGate instanceof EventGate) type = wordToByte(5);
			
			for(int j=0; j<2; j++) { frame[offset] = type[j]; offset++; }
			
			// The name length counts chars, and each char is written as its low byte. Usernames
			// and string values are encoded through serverCharset instead.
			byte[] stringSize = wordToByte(currentGateName.length());
			for(int j=0; j<stringSize.length; j++) { frame[offset] = stringSize[j]; offset++; }
			
			for(int j=0; j<currentGateName.length(); j++) { frame[offset] = (byte)currentGateName.charAt(j); offset++; }
			
			// Only the low 16 bits of the gate id are sent.
			byte[] gateId = wordToByte(currentGateId);
			for(int j=0; j<gateId.length; j++) { frame[offset] = gateId[j]; offset++; }
		}
		
		// Example: one NumericGate "G1" with id 7 gives a body of 4+2+2+2+2+2 = 14, written as 0E
		// 00 00 00, and a 26-byte frame.
		byte [] size = dWordToByte(offset - headerOffset);
		frame["WLTP/2.0".length()] = size[0];
		frame["WLTP/2.0".length()+1] = size[1];
		frame["WLTP/2.0".length()+2] = size[2];
		frame["WLTP/2.0".length()+3] = size[3];
		
		byte [] sizedFrame = new byte[offset];
		for(int i=0;i<sizedFrame.length;i++) sizedFrame[i] = frame[i];
		
		return sizedFrame;
	}
	
	/**
	 * Function used to make query to Winlog Server 
	 * @param writeFrame the Array of bytes that represent the frame to be send
	 * @return the Server Answer to the query
	 * @throws IOException
	 */
	private byte[] queryServerSingleFrame(byte[] writeFrame) 
	throws IOException , SocketTimeoutException, WLSocketErrorException
	{
		byte[] reads = null;
		// Stays true until the full answer is read or the timeout path resets it.
		waitingForWinlogAnswer = true;
		
		// Query the Server
		socketByteWrite.write(cipherWrite.encrypt(writeFrame));
		socketByteWrite.flush();
		try{
			wlSocket.setSoTimeout(soTimeout);
			
			int headerFrameSize = 
				"WLTP/2.0".length(); // WLTP 
			
			// The answer is an 8-byte marker, a 4-byte little-endian payload size, then exactly
			// that many bytes, each part decrypted in arrival order.
			byte[] headerFrame = new byte[headerFrameSize];
			socketRead.readFully(headerFrame);
			headerFrame = cipherRead.decrypt(headerFrame);
			
			// get the frame size in bytes
			byte[] byteSize = new byte[4];
			socketRead.readFully(byteSize);
			byteSize = cipherRead.decrypt(byteSize);
			int size = byteToInt(byteSize);

			reads = readFrame(size);
			reads = cipherRead.decrypt(reads);
			waitingForWinlogAnswer = false;
		}
		catch(SocketTimeoutException e)
		{
			// On timeout the connection is rebuilt with a fresh IV and handshake, and a new
			// SocketTimeoutException is thrown, so the query's answer is lost. If that handshake
			// itself fails, its IOException is thrown instead.
			waitingForWinlogAnswer = false;
			closeSocket();
			SafeComTools.pause(50L);
			openSocket(host, winlogPort, timeout);
			sendPresentation();
			throw new SocketTimeoutException();
		}
		
		return reads;
	}
	
	/**
	 * Write gates from ArrayList
	 * @param gates ArrayList of gates to be written
	 * @return a new ArrayList of Gates with the Gate Status Related to Writing Result
	 * @throws IOException
	 * @throws WLSocketErrorException 
	 */
	@Override
	public ArrayList<TemplateGate> writeMultipleGatesSingleFrame(ArrayList<TemplateGate> gates) throws IOException, WLSocketErrorException
	{
		// Gates are updated in place, as in readMultipleGatesSingleFrame.
		ArrayList<TemplateGate> updatedGates = new ArrayList<TemplateGate>();
		byte[] writeBytes = null;
		byte[] winlogAnswer = null;
		
		writeBytes = createGateWriteBytesFrame(gates);
		winlogAnswer = writeServerSingleFrame(writeBytes);
		
		int size = gates.size();
		int offset = 0;
		
		byte[] writeResultDWord = new byte[4];
		byte[] gateStatusDWord = new byte[4];
		byte[] value8Byte  = new byte[8];
		byte[] value2Byte  = new byte[2];
		byte[] destByteStr;
		
		for(int i=0; i<size; i++)
		{
			TemplateGate tg = gates.get(i);
			if(offset > winlogAnswer.length)
				new Exception("Offset > winlogAnswer");
			
			checkFrameBounds(winlogAnswer, offset, writeResultDWord.length);
			for(int j=0; j<writeResultDWord.length; j++) { writeResultDWord[j] = winlogAnswer[offset]; offset++; }
			// The write answer is parsed exactly like a read answer: result, status, then the
			// gate's value in its typed encoding.
			int readResult = byteToInt(writeResultDWord);
			
			// If there are no read errors update the gate value and alarm status 
			if(readResult == 0)
			{
				tg.setReadResult(0);
				// Read GateStatus
				checkFrameBounds(winlogAnswer, offset, gateStatusDWord.length);
				for(int j=0; j<gateStatusDWord.length; j++) {gateStatusDWord[j] = winlogAnswer[offset]; offset++; }
				tg.setGateStatus(byteToInt(gateStatusDWord));
				checkGateValueBounds(tg, winlogAnswer, offset);
				
				// Read Gate value based on it's type
				if(tg instanceof NumericGate)
				{
					for(int j=0; j<value8Byte.length; j++) {value8Byte[j] = winlogAnswer[offset]; offset++; }
					((NumericGate)tg).setValue(toDouble(value8Byte));
				}
				else if(tg instanceof DigitGate)
				{
					if(getBit(winlogAnswer[offset], 0) == 1)
						((DigitGate)tg).setValue(true);
					else
						((DigitGate)tg).setValue(false);
					offset++;
				}
				else if(tg instanceof CompositeGate)
				{
					for(int j=0; j<value8Byte.length; j++) {value8Byte[j] = winlogAnswer[offset]; offset++; }
					((CompositeGate)tg).setValue(toDouble(value8Byte));
				}
				else if(tg instanceof StringGate)
				{
					for(int j=0; j<value2Byte.length; j++) { value2Byte[j] = winlogAnswer[offset]; offset++; }
					
					destByteStr = new byte[byteToInt(value2Byte)];
					for(int j=0; j<byteToInt(value2Byte); j++) { destByteStr[j] = winlogAnswer[offset]; offset++; }
					String str = new String(destByteStr, serverCharset); 
					((StringGate)tg).setValue(str);
				}
				else if(tg instanceof EventGate)
				{
					if(getBit(winlogAnswer[offset], 0) == 1)
						((EventGate)tg).setValue(true);
					else
						((EventGate)tg).setValue(false);
					offset++;
				}
			}
			else
			{
				// A failed write leaves the value untouched and sets status -1.
				tg.setReadResult(readResult);
				tg.setGateStatus(-1);
			}
			updatedGates.add(tg);
		}
		return updatedGates;
	}
	
	/**
	 * Creates the frame digestible from Winlog to know which gates have to be written.
	 * A value is appended only for NumericGates, DigitGates and StringGates
	 * @param tgs the ArrayList of gates to Write
	 * @return the Array of bytes containing the frame for Winlog
	 */
	@SuppressWarnings("deprecation")
	protected byte[] createGateWriteBytesFrame(ArrayList<TemplateGate> tgs) throws UnsupportedEncodingException
	{
		// Same layout as createMultipleGatesBytesFrame with function 514, plus a value after the
		// gate id for some gate types.
		byte[] frame = new byte[50000];
		int offset = 0;
		
		for(int i=0; i<"WLTP/2.0".length(); i++ ) { frame[i] = (byte)"WLTP/2.0".charAt(i); offset++; }
		
		offset += 4;
		int headerOffset = offset;
		
		// 514 = write multiple gates
		byte[] functionToSend = dWordToByte(514);
		for(int i=0;i<functionToSend.length;i++) { frame[offset] = functionToSend[i]; offset++; }
		
		byte[] gateCount = wordToByte(tgs.size());
		for(int i=0;i<gateCount.length;i++) { frame[offset] = gateCount[i]; offset++; }
		
		for(int i=0; i<tgs.size(); i++)
		{
			TemplateGate tg = tgs.get(i);
			String currentGateName = tg.getName();
			int currentGateId = tg.getGateId();
			
			byte[] type = null;
			if(tg instanceof NumericGate) type = wordToByte(1);
			else if(tg instanceof DigitGate) type = wordToByte(2);
			else if(tg instanceof StringGate) type = wordToByte(3);
			else if(tg instanceof CompositeGate) type = wordToByte(4);
			else if(tg instanceof EventGate) type = wordToByte(5);
			for(int j=0; j<type.length; j++) { frame[offset] = type[j]; offset++; }
			
			byte[] stringSize = wordToByte(currentGateName.length());
			for(int j=0; j<stringSize.length; j++) { frame[offset] = stringSize[j]; offset++; }
			
			for(int j=0; j<currentGateName.length(); j++) { frame[offset] = (byte)currentGateName.charAt(j); offset++; }
			
			byte[] gateId = wordToByte(currentGateId);
			for(int j=0; j<gateId.length; j++) { frame[offset] = gateId[j]; offset++; }
			
			// Only Numeric, Digit and String gates carry a value after the id. Composite and Event
			// entries end at the id.
			if(tg instanceof NumericGate)
			{
				byte[] value = doubleToByte(((NumericGate)tg).getWriteValue());
				for(int j=0; j<value.length; j++) { frame[offset] = value[j]; offset++; }
			}
			else if(tg instanceof DigitGate)
			{
				// The flag is written as one byte, 1 or 0.
				if(((DigitGate)tg).getWriteValue())
					frame[offset] = (byte)1;
				else
					frame[offset] = (byte)0;
				offset++;
			}
			else if(tg instanceof StringGate)
			{
				byte[] byteStr = new byte[((StringGate)tg).getWriteValue().length()];
				try {
					byteStr = ((StringGate)tg).getWriteValue().getBytes(serverCharset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw e;
				}
				// The string length is the encoded byte count under serverCharset, for example 3
				// for "abc" in a one-byte charset.
				byte[] pascalStrLen = wordToByte(byteStr.length);
				for(int j=0; j<pascalStrLen.length; j++) { frame[offset] = pascalStrLen[j]; offset++; }
				for(int j=0; j<byteStr.length; j++) { frame[offset] = byteStr[j]; offset++; }
			}
		}
		
		// Example: NumericGate "G1" with id 7 and a value gives a body of 14 + 8 = 22 and a
		// 34-byte frame.
		byte [] size = dWordToByte(offset - headerOffset);
		frame["WLTP/2.0".length()] = size[0];
		frame["WLTP/2.0".length()+1] = size[1];
		frame["WLTP/2.0".length()+2] = size[2];
		frame["WLTP/2.0".length()+3] = size[3];
		
		byte [] sizedFrame = new byte[offset];
		for(int i=0;i<sizedFrame.length;i++) sizedFrame[i] = frame[i];
		return sizedFrame;
	}

	/**
	 * Function used to make query to Winlog Server 
	 * @param writeFrame the Array of bytes that represent the frame to be send
	 * @return the Server Answer to the query
	 * @throws IOException
	 */
	private byte[] writeServerSingleFrame(byte[] writeFrame) 
	throws IOException , SocketTimeoutException
	{
		byte[] reads = null;
		// The exchange and timeout recovery match queryServerSingleFrame.
		waitingForWinlogAnswer = true;
		
		// Query the Server
		socketByteWrite.write(cipherWrite.encrypt(writeFrame));
		socketByteWrite.flush();
		try{
			wlSocket.setSoTimeout(soTimeout);
			
			int headerFrameSize = 
				"WLTP/2.0".length(); // WLTP 
			
			byte[] headerFrame = new byte[headerFrameSize];
			socketRead.readFully(headerFrame);
			headerFrame = cipherRead.decrypt(headerFrame);
			
			// get the frame size in bytes
			byte[] byteSize = new byte[4];
			socketRead.readFully(byteSize);
			byteSize = cipherRead.decrypt(byteSize);
			int size = byteToInt(byteSize);

			reads = readFrame(size);
			reads = cipherRead.decrypt(reads);
			waitingForWinlogAnswer = false;
		}
		catch(SocketTimeoutException e)
		{
			waitingForWinlogAnswer = false;
			closeSocket();
			SafeComTools.pause(50L);
			openSocket(host, winlogPort, timeout);
			sendPresentation();
			throw new SocketTimeoutException();
		}
		return reads;
	}
	
	/**
	 * 
	 * @return true if still not receving answer from Winlog
	 */
	@Override
	public boolean isbWaitingForWinlogAnswer() {
		return waitingForWinlogAnswer;
	}
	
	/**
	 * @return the serverCharset
	 */
	@Override
	public String getServerCharset() {
		return serverCharset;
	}

	/**
	 * @param serverCharset the serverCharset to set
	 */
	public void setServerCharset(String serverCharset) {
		// Replaces the negotiated charset for every later encode and decode, until the next
		// handshake sets it again.
		this.serverCharset = serverCharset;
	}

	@Override 
	protected void finalize() throws Throwable {
		// Closes the connection when the object is finalized by the garbage collector.
		closeSocket();
		super.finalize();
	}
	
	/**
	 * Close soket connection with server
	 * @throws IOException
	 */
	@Override
	public void closeSocket() throws IOException
	{
		// Expects openSocket to have run; on an instance built with the no-argument constructor
		// these fields are still null.
		socketRead.close();
		socketByteWrite.close();
		wlSocket.close();
	}
	
	private byte[] readFrame(int size) throws IOException
	{
		// Reads exactly size bytes in chunks of up to 8192 and fails with EOFException if the
		// stream ends first. The initial capacity is capped, so a large declared size allocates
		// nothing up front. Example: size 20000 reads at most 8192, 8192, then 3616.
		if(size < 0)
			throw new IOException("Invalid Winlog answer frame size");
		ByteArrayOutputStream frame = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buffer = new byte[8192];
		int remaining = size;
		while(remaining > 0)
		{
			int read = socketRead.read(buffer, 0, Math.min(buffer.length, remaining));
			if(read < 0)
				throw new EOFException();
			frame.write(buffer, 0, read);
			remaining -= read;
		}
		return frame.toByteArray();
	}

	private void checkFrameBounds(byte[] answer, int offset, int length) throws IOException
	{
		// Written as length > answer.length - offset so no addition can overflow. Example: a
		// 20-byte answer, offset 16 and length 8 gives 8 > 4, so it throws.
		if(length < 0 || offset < 0 || length > answer.length - offset)
			throw new IOException("Winlog answer frame too short");
	}

	private void checkGateValueBounds(TemplateGate tg, byte[] answer, int offset) throws IOException
	{
		int length = 0;
		// Value lengths: 8 for Numeric and Composite, 1 for Digit and Event, and a 2-byte prefix
		// plus its count for String.
		if(tg instanceof NumericGate) length = 8;
		else if(tg instanceof DigitGate) length = 1;
		else if(tg instanceof CompositeGate) length = 8;
		else if(tg instanceof StringGate)
		{
			checkFrameBounds(answer, offset, 2);
			// The 2-byte prefix is bounds-checked before it is read, and the total includes those
			// 2 bytes.
			length = 2 + byteToInt(new byte[]{answer[offset], answer[offset+1]});
		}
		else if(tg instanceof EventGate) length = 1;
		checkFrameBounds(answer, offset, length);
	}

	protected byte[] doubleToByte(double value)
	{
	    byte[] bytes = new byte[8];
	    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putDouble(value);
	    return bytes;
	}

	protected double toDouble(byte[] bytes) {
	    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getDouble();
	}

	protected int byteToInt(byte[] bytes)
	{
		int value = 0;
		for(int i=0;i<bytes.length;i++)
		{
			// Little-endian for any array length, and masking with 0xffL keeps each byte unsigned.
			// Example: {0x01, 0x02} gives 513. With 4 bytes, a high top byte makes the result
			// negative after the int cast.
			value = (int) (value + ((bytes[i] & 0xffL) << (8*i)));
		}
		return value;
	}
	
	protected byte[] wordToByte(int value)
	{
		byte[] bytes = new byte[2];
		// Keeps only the low 16 bits, little-endian; for example, 7 becomes 07 00.
		bytes[0] = (byte) (value & 0xff);
		bytes[1] = (byte) ((value >> 8) & 0xff);
		return bytes;
	}
	
	protected byte[] dWordToByte(int value)
	{
		byte[] bytes = new byte[4];
		// 32-bit little-endian; for example, 514 becomes 02 02 00 00.
		bytes[0] = (byte) (value & 0xff);
		bytes[1] = (byte) ((value >> 8) & 0xff);
		bytes[2] = (byte) ((value >> 16) & 0xff);
		bytes[3] = (byte) ((value >> 24) & 0xff);
		return bytes;
	}

	/**
	 * GetBit return a byte that represent a single bit from a byte 
	 * @param aByte the byte from which you need a single bit
	 * @param position the position of the single bit to be prelevated (starts from 0)
	 * @return the single bit in a byte shape
	 */
	protected byte getBit(byte aByte, int position)
	{
		// The mask leaves only the chosen bit after the arithmetic shift, so the result is always
		// 0 or 1.
		return (byte)((aByte >> position) & 1);
	}
}
