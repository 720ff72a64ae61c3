/*
 * Stand-in for an internet radio station (a Shoutcast server) on this machine, for the start
 * command and the tests. A GET gets "ICY 200 OK" with icy-name and icy-url and bytes at a steady
 * rate (silence: nothing is encoded); a client that asks for metadata gets icy-metaint and a
 * StreamTitle block every METAINT bytes, the title moving on through the given titles. Given an
 * .ogg file, the station serves that file once as application/ogg instead.
 */
package com.quamevo.station;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class RadioStation implements Runnable, Closeable {
	public static final int METAINT = 8192;
	/** Bytes a second. */
	public static final int RATE = 16000;

	private final ServerSocket server;
	private final File ogg;
	private final long titleMillis;
	private final String[] titles;

	/** Serves on localhost:port; the title changes every titleMillis. */
	public RadioStation(int port, long titleMillis, String... titles) throws IOException {
		this(port, null, titleMillis, titles);
	}

	public RadioStation(int port, File ogg) throws IOException {
		this(port, ogg, 0, new String[0]);
	}

	private RadioStation(int port, File ogg, long titleMillis, String[] titles) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.ogg = ogg;
		this.titleMillis = titleMillis;
		this.titles = titles;
		Thread t = new Thread(this, "station");
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			while (true) {
				final Socket client = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "listener");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream(),
					StandardCharsets.ISO_8859_1));
			boolean metadata = false;
			for (String line; (line = request.readLine()) != null && !line.isEmpty();)
				metadata |= line.replace(" ", "").equalsIgnoreCase("icy-metadata:1");
			OutputStream out = c.getOutputStream();
			if (ogg != null) {
				out.write("HTTP/1.0 200 OK\r\nContent-Type: application/ogg\r\nicy-name:Mini Radyo\r\n\r\n"
						.getBytes(StandardCharsets.ISO_8859_1));
				byte[] data = Files.readAllBytes(ogg.toPath());
				for (int at = 0; at < data.length; at += 1024) {
					out.write(data, at, Math.min(1024, data.length - at));
					Thread.sleep(1024 * 1000 / RATE);
				}
				return;
			}
			out.write(("ICY 200 OK\r\nicy-name:Mini Radyo\r\nicy-url:http://example.com/\r\n"
					+ "content-type: audio/mpeg\r\n" + (metadata ? "icy-metaint:" + METAINT + "\r\n" : "")
					+ "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			long start = System.currentTimeMillis();
			String sent = null;
			byte[] chunk = new byte[1024];
			for (long bytes = 0;; bytes += chunk.length) {
				if (metadata && bytes > 0 && bytes % METAINT == 0) {
					String title = titles[(int) ((System.currentTimeMillis() - start) / titleMillis % titles.length)];
					byte[] text = title.equals(sent) ? new byte[0]
							: ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
					sent = title;
					out.write((text.length + 15) / 16);
					out.write(Arrays.copyOf(text, (text.length + 15) / 16 * 16));
				}
				out.write(chunk);
				Thread.sleep(chunk.length * 1000 / RATE);
			}
		} catch (IOException | InterruptedException e) {
			// the listener has gone
		}
	}
}
