// Stand-in for bici's backend: the proxy port's front door (plain requests, and CONNECT tunnels to https hosts
// ended in TLS with stub.p12's self-signed certificate), both passed on to the HTTP server; not the real server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

final class Front {
	private static final char[] PASS = "stubserver".toCharArray();
	private final ServerSocket socket;
	private final int backend;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-front");
		t.setDaemon(true);
		return t;
	});

	Front(InetAddress addr, int port, int backend) {
		this.backend = backend;
		try {
			socket = new ServerSocket(port, 50, addr);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket c = socket.accept();
					pool.execute(() -> relay(c));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void relay(Socket c) {
		try (Socket b = new Socket(InetAddress.getLoopbackAddress(), backend)) {
			String line = readLine(c.getInputStream());
			boolean tunnel = line.startsWith("CONNECT ");
			if (!tunnel) b.getOutputStream().write((line + "\r\n").getBytes(ISO_8859_1));
			Socket client = tunnel ? tunnel(c) : c;
			pool.execute(() -> pump(client, b));
			pump(b, client);
		} catch (IOException e) {
			// the client or the server has gone
		} finally {
			close(c);
		}
	}

	/** Reads the rest of the CONNECT request, answers that the tunnel is open, and ends TLS on it. */
	private static Socket tunnel(Socket c) throws IOException {
		while (!readLine(c.getInputStream()).isEmpty());
		c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
		SSLSocket s = (SSLSocket) tls().getSocketFactory().createSocket(c, null, c.getPort(), true);
		s.setUseClientMode(false);
		return s;
	}

	/** TLS of the first security provider at the time (Robolectric puts Conscrypt first, which SunJSSE can't run with). */
	private static SSLContext tls() throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(Front.class.getResourceAsStream("stub.p12"), PASS);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Copies in's bytes to out until either side ends, then closes both. */
	private static void pump(Socket in, Socket out) {
		try {
			InputStream i = in.getInputStream();
			OutputStream o = out.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) != -1;) {
				o.write(buf, 0, n);
				o.flush();
			}
		} catch (IOException e) {
			// the other side has gone
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** One header line without its line end, read byte by byte so nothing after it is consumed. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c == -1) throw new IOException("closed");
			if (c != '\r') b.write(c);
		}
		return b.toString(ISO_8859_1);
	}
}
