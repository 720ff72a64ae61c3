/*
 * Stand-in for com.un4seen.bass.BASS, the Java face of the native BASS audio library, which no
 * package registry serves. It holds only what MainActivity calls, with constant values of its own.
 * A stream really connects and downloads: the ICY/HTTP answer, ICY metadata, Ogg Vorbis comments
 * and playlists are read as they come. There is no sound device here, so nothing is decoded or
 * heard: playing consumes the downloaded bytes.
 */
package com.un4seen.bass;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASS {
	public static final int BASS_CONFIG_NET_PLAYLIST = 1;
	public static final int BASS_CONFIG_NET_PREBUF = 2;
	public static final int BASS_STREAM_BLOCK = 0x10;
	public static final int BASS_STREAM_STATUS = 0x20;
	public static final int BASS_STREAM_AUTOFREE = 0x40;
	public static final int BASS_FILEPOS_BUFFER = 101;
	public static final int BASS_FILEPOS_END = 102;
	public static final int BASS_FILEPOS_CONNECTED = 103;
	public static final int BASS_TAG_ICY = 201;
	public static final int BASS_TAG_HTTP = 202;
	public static final int BASS_TAG_META = 203;
	public static final int BASS_TAG_OGG = 204;
	public static final int BASS_SYNC_META = 301;
	public static final int BASS_SYNC_OGG_CHANGE = 302;
	public static final int BASS_SYNC_END = 303;

	private static final int ERROR_HANDLE = 1; // no such live stream
	private static final int ERROR_ALREADY = 2; // BASS_Init twice
	private static final int ERROR_FILEOPEN = 3; // a file that can't be read
	private static final int ERROR_NONET = 4; // no connection to the server
	private static final int ERROR_FILEFORM = 5; // the server's answer is no stream
	private static final int ERROR_NOTAVAIL = 6; // no such tag or position

	/** The download buffer's size in bytes, the END file position. */
	private static final int BUFFER_SIZE = 16384;

	public interface SYNCPROC {
		void SYNCPROC(int handle, int channel, int data, Object user);
	}

	public interface DOWNLOADPROC {
		void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
	}

	private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> 0);
	private static final Map<Integer, Object> config = new HashMap<>();
	private static final Map<Integer, Stream> streams = new HashMap<>();
	private static boolean init;
	private static int lastHandle;

	private static <T> T result(int code, T value) {
		error.set(code);
		return value;
	}

	public static int BASS_ErrorGetCode() {
		return error.get();
	}

	public static synchronized boolean BASS_Init(int device, int freq, int flags) {
		if (init)
			return result(ERROR_ALREADY, false);
		init = true;
		return result(0, true);
	}

	public static synchronized boolean BASS_Free() {
		for (Stream s : new ArrayList<>(streams.values()))
			s.free();
		init = false;
		return result(0, true);
	}

	/**
	 * Any readable file gets a handle in this stub. Real BASS also rejects a file that is not a
	 * plugin.
	 */
	public static synchronized int BASS_PluginLoad(String file, int flags) {
		File f = new File(file);
		return f.isFile() && f.canRead() ? result(0, ++lastHandle) : result(ERROR_FILEOPEN, 0);
	}

	/**
	 * This stub stores any option and value and succeeds. Real BASS returns false for an unknown
	 * option.
	 */
	public static synchronized boolean BASS_SetConfig(int option, int value) {
		config.put(option, value);
		return result(0, true);
	}

	public static synchronized boolean BASS_SetConfigPtr(int option, Object value) {
		config.put(option, value);
		return result(0, true);
	}

	/** Connects while the caller waits, then downloads on a thread of its own. */
	public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc,
			Object user) {
		// offset is ignored here. Real BASS uses it to start the download partway into the file.
		Stream s = new Stream(flags);
		try {
			synchronized (BASS.class) {
				s.playlist = !config.getOrDefault(BASS_CONFIG_NET_PLAYLIST, 0).equals(0);
			}
			s.connect(url);
		} catch (IOException e) {
			s.close();
			return result(e instanceof ProtocolException ? ERROR_FILEFORM : ERROR_NONET, 0);
		}
		// The DOWNLOADPROC gets only the header block, once. Real BASS goes on to pass it the
		// downloaded data as well.
		if ((flags & BASS_STREAM_STATUS) != 0 && proc != null) {
			StringBuilder lines = new StringBuilder();
			for (String line : s.headers)
				lines.append(line).append('\0');
			proc.DOWNLOADPROC(ByteBuffer.wrap(lines.toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
		}
		synchronized (BASS.class) {
			s.handle = ++lastHandle;
			streams.put(s.handle, s);
		}
		new Thread(s, "BASS stream " + s.handle).start();
		return result(0, s.handle);
	}

	public static synchronized boolean BASS_StreamFree(int handle) {
		Stream s = streams.get(handle);
		if (s == null)
			return result(ERROR_HANDLE, false);
		s.free();
		return result(0, true);
	}

	public static synchronized long BASS_StreamGetFilePosition(int handle, int mode) {
		Stream s = streams.get(handle);
		if (s == null)
			return result(ERROR_HANDLE, -1L);
		switch (mode) {
		case BASS_FILEPOS_BUFFER:
			return result(0, (long) s.buffered);
		case BASS_FILEPOS_END:
			return result(0, (long) BUFFER_SIZE);
		case BASS_FILEPOS_CONNECTED:
			return result(0, s.connected ? 1L : 0L);
		}
		return result(ERROR_NOTAVAIL, -1L);
	}

	public static synchronized Object BASS_ChannelGetTags(int handle, int tags) {
		Stream s = streams.get(handle);
		if (s == null)
			return result(ERROR_HANDLE, null);
		Object tag = null;
		if (tags == BASS_TAG_ICY && s.icy || tags == BASS_TAG_HTTP && !s.icy)
			tag = s.headers.toArray(new String[0]);
		else if (tags == BASS_TAG_META)
			tag = s.meta;
		else if (tags == BASS_TAG_OGG)
			tag = s.ogg;
		return result(tag == null ? ERROR_NOTAVAIL : 0, tag);
	}

	public static synchronized int BASS_ChannelSetSync(int handle, int type, long param,
			SYNCPROC proc, Object user) {
		Stream s = streams.get(handle);
		if (s == null)
			return result(ERROR_HANDLE, 0);
		s.syncs.add(new Sync(++lastHandle, type, proc, user));
		return result(0, lastHandle);
	}

	public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
		Stream s = streams.get(handle);
		if (s == null)
			return result(ERROR_HANDLE, false);
		// restart is ignored in this stub. In real BASS it makes playback start again from the
		// beginning.
		s.playing = true;
		BASS.class.notifyAll();
		return result(0, true);
	}

	private static class Sync {
		final int handle, type;
		final SYNCPROC proc;
		final Object user;

		Sync(int handle, int type, SYNCPROC proc, Object user) {
			this.handle = handle;
			this.type = type;
			this.proc = proc;
			this.user = user;
		}
	}

	/** One stream; its fields but the connection's are guarded by the BASS class. */
	private static class Stream implements Runnable {
		final int flags;
		final List<String> headers = new ArrayList<>();
		final List<Sync> syncs = new ArrayList<>();
		final ByteArrayOutputStream page = new ByteArrayOutputStream(), packet = new ByteArrayOutputStream();
		int handle, metaint, buffered;
		boolean playlist, icy, isOgg, connected = true, playing, freed;
		String meta;
		String[] ogg;
		Socket socket;
		InputStream in;

		Stream(int flags) {
			this.flags = flags;
		}

		/** Sends the GET and reads the answer's head; a playlist opens its first stream. */
		void connect(String url) throws IOException {
			URI uri = URI.create(url);
			socket = new Socket();
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 5000);
			socket.setSoTimeout(5000);
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			if (uri.getRawQuery() != null)
				path += "?" + uri.getRawQuery();
			socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: " + uri.getHost()
					+ "\r\nIcy-MetaData: 1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			in = new BufferedInputStream(socket.getInputStream());
			headers.clear();
			String status = readLine();
			if (status == null || !status.matches("(ICY|HTTP/1\\.[01]) 200( .*)?"))
				throw new ProtocolException(status);
			icy = status.startsWith("ICY");
			for (String line = status; line != null && !line.isEmpty(); line = readLine())
				headers.add(line);
			String type = header("content-type:").toLowerCase();
			isOgg = type.contains("ogg");
			metaint = header("icy-metaint:").isEmpty() ? 0 : Integer.parseInt(header("icy-metaint:"));
			if (playlist && (type.contains("scpls") || type.contains("mpegurl")
					|| path.matches("(?i).*\\.(pls|m3u)(\\?.*)?"))) {
				for (String line; (line = readLine()) != null;) {
					String first = line.replaceFirst("(?i)^file\\d+=", "").trim();
					if (first.matches("(?i)https?://.*")) {
						close();
						playlist = false;
						connect(first);
						return;
					}
				}
				throw new ProtocolException("no stream in the playlist");
			}
		}

		String header(String name) {
			for (String line : headers)
				if (line.regionMatches(true, 0, name, 0, name.length()))
					return line.substring(name.length()).trim();
			return "";
		}

		String readLine() throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != '\n';) {
				if (c < 0)
					return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
				if (c != '\r')
					line.write(c);
			}
			return line.toString(StandardCharsets.ISO_8859_1);
		}

		void close() {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
			}
		}

		/** Called with the BASS class held. */
		void free() {
			freed = true;
			streams.remove(handle);
			close();
			BASS.class.notifyAll();
		}

		/** Downloads until the connection ends or the stream is freed. */
		public void run() {
			byte[] b = new byte[4096];
			int untilMeta = metaint;
			try {
				while (true) {
					int room;
					synchronized (BASS.class) {
						while (!freed && !playing && buffered >= BUFFER_SIZE)
							BASS.class.wait();
						if (freed)
							return;
						room = playing ? b.length : Math.min(b.length, BUFFER_SIZE - buffered);
					}
					int n = in.read(b, 0, metaint > 0 ? Math.min(room, untilMeta) : room);
					if (n < 0)
						break;
					synchronized (BASS.class) {
						if (!playing)
							buffered += n;
					}
					if (isOgg)
						ogg(b, n);
					if (metaint > 0 && (untilMeta -= n) == 0) {
						meta();
						untilMeta = metaint;
					}
				}
			} catch (IOException | InterruptedException e) {
				// freed, or the connection broke
			}
			try {
				synchronized (BASS.class) {
					connected = false;
					while (!freed && !playing)
						BASS.class.wait();
					if (freed)
						return;
					buffered = 0;
				}
			} catch (InterruptedException e) {
				return;
			}
			fire(BASS_SYNC_END);
			if ((flags & BASS_STREAM_AUTOFREE) != 0)
				BASS_StreamFree(handle);
		}

		/** Reads an ICY metadata block: a length byte in 16s, then the text. */
		void meta() throws IOException {
			int length = in.read();
			byte[] block = in.readNBytes(Math.max(length, 0) * 16);
			if (length < 0 || block.length < length * 16)
				throw new EOFException();
			String text = new String(block, StandardCharsets.UTF_8).replace("\0", "");
			if (!text.isEmpty()) {
				synchronized (BASS.class) {
					meta = text;
				}
				fire(BASS_SYNC_META);
			}
		}

		/** Splits the Ogg pages into packets and reads each Vorbis comment header. */
		void ogg(byte[] b, int n) {
			page.write(b, 0, n);
			byte[] p = page.toByteArray();
			int at = 0;
			while (p.length - at >= 27 && p.length - at >= 27 + (p[at + 26] & 0xff)) {
				int segments = p[at + 26] & 0xff, body = at + 27 + segments, end = body;
				for (int i = 0; i < segments; i++)
					end += p[at + 27 + i] & 0xff;
				if (end > p.length)
					break;
				for (int i = 0; i < segments; i++) {
					int length = p[at + 27 + i] & 0xff;
					packet.write(p, body, length);
					body += length;
					if (length < 255) {
						comments(packet.toByteArray());
						packet.reset();
					}
				}
				at = end;
			}
			page.reset();
			page.write(p, at, p.length - at);
		}

		void comments(byte[] k) {
			if (k.length < 15 || k[0] != 3 || !new String(k, 1, 6, StandardCharsets.ISO_8859_1).equals("vorbis"))
				return;
			ByteBuffer c = ByteBuffer.wrap(k, 7, k.length - 7).order(ByteOrder.LITTLE_ENDIAN);
			c.position(c.position() + 4 + c.getInt(c.position()));
			String[] tags = new String[c.getInt()];
			for (int i = 0; i < tags.length; i++) {
				byte[] tag = new byte[c.getInt()];
				c.get(tag);
				tags[i] = new String(tag, StandardCharsets.UTF_8);
			}
			synchronized (BASS.class) {
				ogg = tags;
			}
			fire(BASS_SYNC_OGG_CHANGE);
		}

		/** Runs the syncs of one type on this thread, outside the lock. */
		void fire(int type) {
			List<Sync> due = new ArrayList<>();
			synchronized (BASS.class) {
				if (freed)
					return;
				for (Sync s : syncs)
					if (s.type == type)
						due.add(s);
			}
			for (Sync s : due)
				s.proc.SYNCPROC(s.handle, handle, 0, s.user);
		}
	}
}
