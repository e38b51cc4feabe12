/*
 * Queues HTTP requests and performs each one on a worker thread, then reports the outcome to that
 * request's sender. submit adds to a bounded queue under the lock array and wakes waiters. start
 * creates the Registry worker once; stop and cancel empty the queue and wake waiters, and stop
 * also clears running while cancel sets the worker's cancelled flag. execute opens the connection,
 * either directly or through the gateway set in AppContext, which gets the real host in X-Online-Host, follows
 * redirects and reads the body before calling handleResponse or handleText. The static useAltHost
 * flag is shared by all instances and remembers which connection mode last succeeded; the static
 * accessors expose running, lock and queue to code that holds an instance.
 */
package unnamed;

import lanravik.Connector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;

/**
 * 联网
 */
public final class HttpCommunicator
{
    private Registry worker;
    /**
     * Volatile so that the download loop in execute, on the worker thread, sees a stop() made from
     * another thread.
     */
    private volatile boolean running = false;
    /**
     * Static, so the mode learned from one successful request becomes the starting mode for every
     * later request on any communicator.
     */
    private static boolean useAltHost;
    private Vector queue;
    /**
     * Once 20 requests are waiting, further submissions are dropped without notice.
     */
    private final int maxQueue = 20;
    private AppContext deviceInfo;
    /**
     * Zero-length array used only as the monitor that guards queue changes and wake-ups.
     */
    private int[] lock = new int[0];

    public HttpCommunicator(AppContext deviceInfo)
    {
        this.queue = new Vector(maxQueue);
        this.deviceInfo = deviceInfo;
    }

    /**
     * Appends req and wakes every thread waiting on lock; when the queue already holds 20 entries
     * the request is discarded and no one is told.
     */
    public final void submit(HttpRequest req)
    {
        synchronized (lock) {
            if (queue.size() < maxQueue) {
                queue.addElement(req);
                lock.notifyAll();
            }
        }
    }

    /**
     * Repeated calls while running do nothing; after stop() has cleared running, the next call
     * builds and starts a fresh Registry.
     */
    public final void start()
    {
        if (!running) {
            running = true;
            worker = new Registry(this);
            worker.setPriority(5);
            worker.start();
        }
    }

    /**
     * Clearing running first makes a download in progress in execute throw at its next chunk;
     * emptying the queue and notifying lets waiting threads see the change.
     */
    public final void stop()
    {
        running = false;
        synchronized (lock) {
            queue.removeAllElements();
            lock.notifyAll();
        }
    }

    /**
     * Unlike stop, running stays true and only the current worker's cancelled flag is set; worker
     * is assigned only in start, so start must have been called first.
     */
    public final void cancel()
    {
        synchronized (lock) {
            queue.removeAllElements();
            lock.notifyAll();
        }
        worker.cancelled = true;
    }

    /**
     * Each pass of the outer loop is one connection attempt. If getResponseCode fails for the
     * first time, the pass flips the connection mode and retries once. A 301 or 302 restarts with
     * the Location URL as a GET, up to 16 times, and any other status ends the loop. Outcomes go
     * into a fresh HttpRequest result, exceptions are mapped to user messages, and finally closes
     * every stream. The sender then receives handleText on error or handleResponse on success.
     */
    static void execute(HttpCommunicator hc, HttpRequest req, Registry thread, boolean forceAlt)
    {
        HttpRequest key = req;
        HttpCommunicator self = hc;
        HttpRequest result = new HttpRequest(null, null, null);
        RequestSender sender = key.getSender();
        HttpConnection conn = null;
        DataInputStream in = null;
        OutputStream out = null;
        ByteArrayOutputStream buffer = null;
        boolean error = false;
        // gateway mode is kept for later requests once a request succeeds
        boolean useProxy = useAltHost;
        // Set both by the first fallback and by every redirect, so after a redirect a failed
        // status read is rethrown instead of switching modes.
        boolean retried = false;
        int redirectCount = 0;
        try {
            while (true) {
                String url = key.getUrl();
                HttpConnection opened;
                if (useProxy) {
                    int hostStart = "http://".length();
                    int pathStart;
                    String host;
                    String path;
                    if ((pathStart = url.indexOf('/', hostStart)) < 0) {
                        host = url.substring(hostStart);
                        path = "";
                    } else {
                        host = url.substring(hostStart, pathStart);
                        path = url.substring(pathStart);
                    }
                    opened = (HttpConnection) Connector.open(new StringBuffer(String.valueOf(self.deviceInfo.gatewayUrl)).append(path).toString());
                    opened.setRequestProperty("X-Online-Host", host);
                } else {
                    opened = (HttpConnection) Connector.open(url);
                }
                opened.setRequestMethod(key.getMethod());
                // These device headers are sent on every attempt, including retries and redirects.
                opened.setRequestProperty("Q-UA", self.deviceInfo.getUserAgent());
                opened.setRequestProperty("screen", self.deviceInfo.getScreen());
                opened.setRequestProperty("bigchar", self.deviceInfo.getBigChar());
                opened.setRequestProperty("midchar", self.deviceInfo.getMidChar());
                opened.setRequestProperty("smlchar", self.deviceInfo.getSmlChar());
                conn = opened;
                // After a redirect the method is GET, so the body is written only on the first
                // request.
                if (key.getMethod().equals("POST")) {
                    byte[] body = key.getBody();
                    conn.setRequestProperty("Content-Length", String.valueOf(body.length));
                    out = conn.openOutputStream();
                    out.write(body);
                }
                int status;
                try {
                    // When the user agent contains "wtk" after its first character, the code waits
                    // 3 seconds before reading the status.
                    if (self.deviceInfo.getUserAgent().indexOf("wtk") > 0) {
                        Thread.sleep(3000L);
                    }
                    status = conn.getResponseCode();
                } catch (Throwable e) {
                    // on the first failure switch between direct and gateway connection and try once more
                    if (!retried) {
                        useProxy = !useProxy;
                        retried = true;
                        try {
                            if (out != null) {
                                out.close();
                            }
                            conn.close();
                            Thread.sleep(80L);
                        } catch (Throwable ignored) {
                        }
                        continue;
                    }
                    throw e;
                }
                // A cancelled request returns here without calling the sender or updating
                // useAltHost; finally still closes the streams and the connection.
                if (thread.cancelled) {
                    return;
                }
                if ((status == 302 || status == 301) && redirectCount < 16) {
                    String location;
                    if ((location = conn.getHeaderField("Location")) == null) {
                        throw new IOException("Redirect failed!");
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                        conn.close();
                        Thread.sleep(80L);
                    } catch (Throwable ignored) {
                    }
                    // This changes the caller's request object, so its URL and method stay
                    // redirected after execute returns.
                    key.setUrl(location);
                    key.setMethod("GET");
                    retried = true;
                    redirectCount++;
                    continue;
                }
                // Any status other than 200 or 206 is reported through handleText, and no body is
                // read.
                if (status != 200 && status != 206) {
                    error = true;
                    new StringBuffer(String.valueOf(status)).append(" ").append(conn.getResponseMessage()).toString();
                    result.setError("网络连接遇到未知错误, 请稍后再试!");
                    break;
                }
                in = conn.openDataInputStream();
                buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                boolean oversized = false;
                while (true) {
                    int bytesRead;
                    if (!((bytesRead = in.read(chunk)) > 0)) break;
                    // The byte count accumulates on the request itself; once it reaches 409600
                    // (400 × 1024) the read stops and the response counts as oversized.
                    key.downloaded += bytesRead;
                    if (key.downloaded >= 409600L) {
                        oversized = true;
                        break;
                    }
                    // Checked after every chunk. A stop() or cancel during the download throws
                    // here, and the IOException handler reports it only when the request was not
                    // cancelled.
                    if (!self.running || thread.cancelled) {
                        throw new IOException("HttpCommunicator closed or msg caceled!");
                    }
                    buffer.write(chunk, 0, bytesRead);
                }
                buffer.flush();
                byte[] data = buffer.toByteArray();
                // Oversized responses set error without calling setError, so handleText receives a
                // result with no message set here.
                if (oversized) {
                    error = true;
                } else {
                    result.setData(data);
                }
                break;
            }
        } catch (IllegalArgumentException e) {
            error = true;
            new StringBuffer("IllegalArgumentException: ").append(e.getMessage()).toString();
            result.setError("网络连接遇到非法错误, 请检查您的网络设置再试!");
        } catch (ConnectionNotFoundException e) {
            error = true;
            new StringBuffer("ConnectionNotFoundException: ").append(e.getMessage()).toString();
            result.setError("无法找到指定网络连接, 请稍后再试!");
        } catch (SecurityException e) {
            error = true;
            new StringBuffer("SecurityException: ").append(e.getMessage()).toString();
            result.setError("连接错误,请重试.");
        } catch (IOException e) {
            // A cancelled request's IOException leaves error false, so control reaches the success
            // branch, whose cancelled check then skips the sender.
            if (!thread.cancelled) {
                error = true;
                new StringBuffer("IOException: ").append(e.getMessage()).toString();
                result.setError("连接超时,请重试.");
            }
        } catch (Throwable e) {
            error = true;
            new StringBuffer("Throwable: ").append(e.getMessage()).toString();
            result.setError("网关连接遇到未知错误, 请确认后再试!");
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (error) {
            try {
                sender.handleText(result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Only a success records the mode that worked. For example, a direct attempt that
            // failed and then succeeded through the gateway makes later requests start with the
            // gateway.
            if (useAltHost != useProxy) {
                useAltHost = useProxy;
            }
            try {
                if (!thread.cancelled) {
                    sender.handleResponse(result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // Accessors
    static boolean isRunning(HttpCommunicator hc) { return hc.running; }
    /**
     * The queue and the lock are handed out by reference, so callers must synchronize on this same
     * array when they touch the queue.
     */
    static int[] getLock(HttpCommunicator hc) { return hc.lock; }

    static Vector getQueue(HttpCommunicator hc) { return hc.queue; }
}
