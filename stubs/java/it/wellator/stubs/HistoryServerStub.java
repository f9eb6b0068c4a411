// Stand-in for the SCADA server's web port: serves the history day files of a folder over HTTP.
// GET /history/PAGE/yyyy-MM-dd.txt sends FOLDER/PAGE/yyyy-MM-dd.txt, or 404 when there is no such file.
// Given a web-start folder too, GET /webstart/NAME sends its files (the .jnlp and the jars).
package it.wellator.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HistoryServerStub {

	/**
	 * @param args port, history folder [, web-start folder] (e.g. 8080 stubs/history target/webstart)
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		if (args.length > 2)
			serve(server, "/webstart/", new File(args[2]));
		System.out.println("History stub on port " + server.getAddress().getPort() + ", folder " + args[1]);
	}

	/**
	 * Starts serving in the background; port 0 takes a free port. Stop it with server.stop(0).
	 */
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve(server, "/history/", folder);
		server.start();
		return server;
	}

	/**
	 * GET PATH/NAME sends FOLDER/NAME, or 404 when there is no such file.
	 */
	private static void serve(HttpServer server, final String path, final File folder) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath().substring(path.length()));
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}
}
