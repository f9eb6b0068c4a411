// Stand-in for the SCADA server's WLTP port, written from what WLSocketHelper sends and reads.
// It keeps its gates in memory (loaded from a text file) and knows only the functions the client uses.
package it.wellator.stubs;

import it.wellator.tcpclient.AesCfb;
import it.wellator.tcpclient.WinlogTcpError;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Gate file: one gate a line, "TYPE,name,id,value" (TYPE is NUM, DIG, STR, CMP or EVN; a STR value
 * is the rest of the line). Users file: "user,password,groupbits". Lines starting with # are skipped.
 */
public class WinlogServerStub implements Runnable {

	private static final String[] TYPES = { "", "NUM", "DIG", "STR", "CMP", "EVN" };
	private static final String HEADER = "WLTP/2.0";

	private final ServerSocket serverSocket;
	private final Map<String, Object> gates = new HashMap<String, Object>();
	private final Map<String, byte[]> passwordDigests = new HashMap<String, byte[]>();
	private final Map<String, Integer> userGroups = new HashMap<String, Integer>();
	private volatile int replyDelay;

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("USAGE: WinlogServerStub <port> [gates file] [users file]");
			return;
		}
		File gatesFile = new File(args.length > 1 ? args[1] : "stubs/gates.txt");
		File usersFile = new File(args.length > 2 ? args[2] : "stubs/users.txt");
		WinlogServerStub stub = start(Integer.parseInt(args[0]), gatesFile, usersFile);
		System.out.println("WLTP stand-in listening on 127.0.0.1:" + stub.getPort());
	}

	/** Starts listening on 127.0.0.1 (port 0 takes a free one) in a background thread. */
	public static WinlogServerStub start(int port, File gatesFile, File usersFile) throws IOException {
		WinlogServerStub stub = new WinlogServerStub(port, gatesFile, usersFile);
		new Thread(stub, "WLTP stand-in").start();
		return stub;
	}

	private WinlogServerStub(int port, File gatesFile, File usersFile) throws IOException {
		for (String line : Files.readAllLines(gatesFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",", 4);
			gates.put(key(f[0].trim(), f[1].trim(), Integer.parseInt(f[2].trim())), parseValue(f[0].trim(), f[3]));
		}
		for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",");
			passwordDigests.put(f[0], digest(f[0], f[1]));
			userGroups.put(f[0], Integer.parseInt(f[2].trim()));
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	/** Holds every answer back by this many ms (0, the default: answers at once). */
	public void setReplyDelay(int msec) {
		replyDelay = msec;
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket client = serverSocket.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "WLTP stand-in client").start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] iv = new byte[16];
			in.readFully(iv);
			AesCfb reader = new AesCfb();
			reader.init(iv);
			AesCfb writer = new AesCfb();
			writer.init(iv);

			// Handshake lines, ended by an empty line
			byte last = 0, b = 0;
			do {
				last = b;
				b = reader.decrypt(in.readByte());
			} while (!(last == '\n' && b == '\n'));
			out.write(writer.encrypt("WLTP/2.0\nWLTPServer\ncharset=\"UTF-8\"\n\n".getBytes(StandardCharsets.UTF_8)));
			out.flush();

			while (true) {
				byte[] header = new byte[HEADER.length() + 4];
				in.readFully(header);
				header = reader.decrypt(header);
				byte[] body = new byte[ByteBuffer.wrap(header, HEADER.length(), 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				in.readFully(body);
				ByteBuffer request = ByteBuffer.wrap(reader.decrypt(body)).order(ByteOrder.LITTLE_ENDIAN);
				int function = request.getInt();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				switch (function) {
				case 1: // keepalive
				case 258: // quit: the user logs out, the client goes on reading on the same link
					dWord(answer, WinlogTcpError.NO_ERRORS);
					break;
				case 257:
					login(request, answer);
					break;
				case 513:
				case 514:
					readOrWrite(request, answer, function == 514);
					break;
				default:
					dWord(answer, WinlogTcpError.INVALID_FUNCTION);
				}
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write(HEADER.getBytes(StandardCharsets.US_ASCII));
				dWord(frame, answer.size());
				answer.writeTo(frame);
				if (replyDelay > 0)
					Thread.sleep(replyDelay);
				out.write(writer.encrypt(frame.toByteArray()));
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the client went away, or a held answer was interrupted
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void login(ByteBuffer request, ByteArrayOutputStream answer) {
		byte[] name = new byte[request.getShort() & 0xffff];
		request.get(name);
		byte[] password = new byte[32];
		request.get(password);
		String user = new String(name, StandardCharsets.UTF_8);
		if (passwordDigests.containsKey(user) && Arrays.equals(passwordDigests.get(user), password)) {
			dWord(answer, WinlogTcpError.NO_ERRORS);
			word(answer, userGroups.get(user));
		} else
			dWord(answer, WinlogTcpError.INVALID_REQUEST);
	}

	private void readOrWrite(ByteBuffer request, ByteArrayOutputStream answer, boolean write) {
		int count = request.getShort() & 0xffff;
		for (int i = 0; i < count; i++) {
			int typeCode = request.getShort() & 0xffff;
			byte[] name = new byte[request.getShort() & 0xffff];
			request.get(name);
			int id = request.getShort() & 0xffff;
			String type = typeCode > 0 && typeCode < TYPES.length ? TYPES[typeCode] : "";
			Object written = null;
			if (write) {
				// The client sends a value only for NUM, DIG and STR gates
				if (type.equals("NUM"))
					written = request.getDouble();
				else if (type.equals("DIG"))
					written = request.get() != 0;
				else if (type.equals("STR")) {
					byte[] str = new byte[request.getShort() & 0xffff];
					request.get(str);
					written = new String(str, StandardCharsets.UTF_8);
				}
			}
			String key = key(type, new String(name, StandardCharsets.ISO_8859_1), id);
			synchronized (gates) {
				if (!gates.containsKey(key)) {
					dWord(answer, type.isEmpty() ? WinlogTcpError.INVALID_DATATYPE : WinlogTcpError.GATE_NOT_FOUND);
					continue;
				}
				if (write && written == null) {
					dWord(answer, WinlogTcpError.VALUE_NOT_WRITTEN);
					continue;
				}
				if (written != null)
					gates.put(key, written);
				dWord(answer, WinlogTcpError.NO_ERRORS);
				dWord(answer, 0); // gate status: no error bit set
				value(answer, gates.get(key));
			}
		}
	}

	private static void value(ByteArrayOutputStream out, Object value) {
		if (value instanceof Double)
			out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble((Double) value).array(), 0, 8);
		else if (value instanceof Boolean)
			out.write((Boolean) value ? 1 : 0);
		else {
			byte[] str = ((String) value).getBytes(StandardCharsets.UTF_8);
			word(out, str.length);
			out.write(str, 0, str.length);
		}
	}

	private static Object parseValue(String type, String text) {
		if (type.equals("STR"))
			return text;
		if (type.equals("DIG") || type.equals("EVN"))
			return text.trim().equals("1") || text.trim().equalsIgnoreCase("true");
		return Double.valueOf(text.trim());
	}

	private static String key(String type, String name, int id) {
		return type + "," + name + "," + id;
	}

	private static byte[] digest(String user, String password) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(("*" + user + "*" + password + "*").toUpperCase().getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void dWord(ByteArrayOutputStream out, int value) {
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
	}

	private static void word(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}
}
