/*
 * Worker thread that takes HttpCommunicator's queued requests in order and runs each one. It waits
 * on the communicator's lock array while the queue is empty, takes the head under that lock, and
 * executes outside it so new requests can be queued meanwhile.
 */
package unnamed;

import java.util.Vector;

/**
 * 联网线程: 依次取出 HttpCommunicator 队列中的请求并执行
 */
final class Registry extends Thread {
    /**
     * Set by HttpCommunicator.cancel to drop the request in progress; cleared when the next request
     * is taken.
     */
    public volatile boolean cancelled;
    private HttpCommunicator communicator;

    Registry(HttpCommunicator communicator) {
        this.communicator = communicator;
    }

    public void run() {
        int lock[] = HttpCommunicator.getLock(communicator);
        Vector queue = HttpCommunicator.getQueue(communicator);
        while (HttpCommunicator.isRunning(communicator)) {
            HttpRequest req;
            synchronized (lock) {
                // The loop rechecks after each wake, because a notify can come for stopping rather
                // than for a new request.
                while (queue.size() == 0 && HttpCommunicator.isRunning(communicator)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
                if (!HttpCommunicator.isRunning(communicator)) {
                    break;
                }
                req = (HttpRequest) queue.elementAt(0);
                queue.removeElementAt(0);
                cancelled = false;
            }
            HttpCommunicator.execute(communicator, req, this, false);
        }
    }
}
