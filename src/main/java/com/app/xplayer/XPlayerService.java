/*
 * A minimal HTTP server on the loopback interface that streams a growing file to a media player.
 * prepare binds the server on first use, starts an accept thread, registers a Stream under a key
 * and returns its URL. Each connection gets its own thread, which parses the request line and
 * Range header and copies bytes from disk. The download side reports progress through
 * setFileLength, and the copy loop waits whenever it catches up. The streams map and the volatile
 * Stream fields are shared between the caller's thread and the serving threads.
 */
package com.app.xplayer;

import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local stream service: serves a file that is still downloading over http://127.0.0.1, so the
 * player can start before the download ends. Each stream is known by a key; setFileLength tells how
 * many bytes are on disk, and no byte past that is served.
 */
public class XPlayerService {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static XPlayerService instance = null;

    public static synchronized XPlayerService getInstance() {
        if (instance == null) {
            instance = new XPlayerService();
        }
        return instance;
    }

    /**
     * Per-key state. total is the full size announced in the response headers; available is the
     * byte count the downloader has reported, starting from the file's length at registration.
     */
    private static class Stream {
        final File file;
        final long total;
        /**
         * volatile because setFileLength and cancel write these from the caller's thread while
         * serving threads poll them.
         */
        volatile long available;
        volatile boolean cancelled = false;

        Stream(File file, long total) {
            this.file = file;
            this.total = total;
            this.available = file.length();
        }
    }

    /**
     * Concurrent map, since prepare and cancel change it while connection threads look keys up.
     */
    private final Map<String, Stream> streams = new ConcurrentHashMap<>();
    private ServerSocket server = null;

    private XPlayerService() {
    }

    /**
     * Registers the file of a stream and returns the url the player reads it from, or "" when the
     * local server cannot start.
     */
    public synchronized String prepare(String key, String path, long total) {
        try {
            // The server is bound once and reused for every stream, so all URLs share one port.
            if (server == null) {
                server = new ServerSocket();
                // Port 0 lets the system choose a free port, read back later by getLocalPort; up
                // to 16 connections may wait to be accepted.
                server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 16);
                Thread accept = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop();
                    }
                }, "xplayer");
                // Daemon thread, so it does not keep the process alive by itself.
                accept.setDaemon(true);
                accept.start();
            }
        } catch (IOException e) {
            MLog.e("XPlayerService", "start: " + e.getMessage());
            // Clearing the field lets a later prepare try to bind again.
            server = null;
            return "";
        }
        // A second prepare with the same key replaces the earlier Stream; connections already
        // serving keep the old one.
        streams.put(key, new Stream(new File(path), total));
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + key;
    }

    /**
     * Sets how many bytes of the file may be served; an unknown or cancelled key is ignored.
     */
    public void setFileLength(String key, long length) {
        Stream stream = streams.get(key);
        if (stream != null) {
            stream.available = length;
        }
    }

    public void cancel(String key) {
        // Removing the key first makes new requests for it get 404, and the flag stops a running
        // copy loop at its next check.
        Stream stream = streams.remove(key);
        if (stream != null) {
            stream.cancelled = true;
        }
    }

    /**
     * One new thread per accepted connection; the loop ends for good on the first accept failure.
     */
    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "xplayer-stream").start();
            } catch (IOException e) {
                MLog.e("XPlayerService", "accept: " + e.getMessage());
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // The first line is the request line, for example "GET /key HTTP/1.1".
            String request = readLine(in);
            long start = 0;
            String line;
            // Headers end at the empty line. Only the start of a Range header is used and its end
            // is ignored.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    // Example: "Range: bytes=1000-" gives start 1000.
                    String from = line.substring("range: bytes=".length()).split("-")[0].trim();
                    start = from.isEmpty() ? 0 : Long.parseLong(from);
                }
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            // parts[1] is the request path, and dropping its leading '/' gives the key registered
            // by prepare.
            Stream stream = parts.length > 1 ? streams.get(parts[1].substring(1)) : null;
            // Unknown keys and ranges that start at or past the end get an empty 404.
            if (stream == null || start >= stream.total) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            // Example for total 5000 and start 1000: a 206 with "Content-Range: bytes
            // 1000-4999/5000" and Content-Length 4000. Start 0 gives a 200 with Content-Length
            // 5000.
            String head = start == 0
                    ? "HTTP/1.1 200 OK\r\n"
                    : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (stream.total - 1) + "/" + stream.total + "\r\n";
            out.write((head + "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: "
                    + (stream.total - start) + "\r\nConnection: close\r\n\r\n").getBytes());
            RandomAccessFile file = new RandomAccessFile(stream.file, "r");
            try {
                byte[] buffer = new byte[64 * 1024];
                long sent = start;
                while (sent < stream.total && !stream.cancelled) {
                    // Bytes are served only up to the smaller of the reported length and what is
                    // on disk now.
                    long ready = Math.min(stream.available, stream.file.length());
                    // Caught up with the download: poll every 100 ms until more bytes arrive, the
                    // stream is cancelled, or a write to the client fails.
                    if (sent >= ready) {
                        Thread.sleep(100);
                        continue;
                    }
                    file.seek(sent);
                    // Reads at most one 64 KiB buffer and never past ready.
                    int n = file.read(buffer, 0, (int) Math.min(buffer.length, ready - sent));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                }
                out.flush();
            } finally {
                file.close();
            }
        } catch (Exception e) {
            // Any failure, such as the player closing the connection or a Range start that is not
            // a number, ends only this connection.
            MLog.i("XPlayerService", "stream ended: " + e.getMessage());
        } finally {
            try {
                // The socket is always closed, which ends the response, since every header sent
                // says Connection: close.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads one line byte by byte, drops CR and turns each byte into one char. Returns null only
     * when the stream ends before any byte, so the blank line that ends the headers comes back as
     * "".
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
