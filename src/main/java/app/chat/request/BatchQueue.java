/*
 * Runs queued requests on a worker thread that waits for a delay, then drains the whole queue and
 * stops. enqueue adds a request and starts a worker when idle is set, and flushNow wakes a waiting
 * worker early. The idle flag is checked twice, once outside and once inside the mLocker block, so
 * a new thread starts only when no worker is active.
 */
package app.chat.request;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

class BatchQueue implements Runnable {

    private final Object mLocker = new Object();
    long initialDelay;
    long waitDelay;
    volatile boolean idle = true;
    Queue<QueuedRequest> queue;

    BatchQueue(long delayBetweenBatches) {
        // A zero delay becomes 1 ms because Object.wait(0) waits with no timeout at all.
        long d = delayBetweenBatches;
        if (d == 0L) {
            d = 1;
        }
        initialDelay = d;
        waitDelay = d;
        queue = new ConcurrentLinkedQueue<QueuedRequest>();
    }

    void enqueue(QueuedRequest qr) {
        queue.add(qr);
        startWorker();
    }

    void markIdle() {
        idle = true;
    }

    // Shortens the worker's wait so the queue is drained right away
    void flushNow() {
        synchronized (mLocker) {
            waitDelay = 1;
            mLocker.notify();
        }
    }

    boolean isIdle() {
        return idle;
    }

    void startWorker() {
        if (idle) {
            synchronized (mLocker) {
                if (idle) {
                    idle = false;
                    waitDelay = initialDelay;
                    new Thread(this).start();
                }
            }
        }
    }

    @Override
    public void run() {
        while (!idle) {
            try {
                synchronized (mLocker) {
                    // The wait ends after waitDelay ms or earlier when flushNow calls notify. A
                    // flushed delay of 1 stays in place until startWorker resets it.
                    mLocker.wait(waitDelay);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (!queue.isEmpty()) {
                QueuedRequest r = queue.poll();
                try {
                    r.execute(null, null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if(queue.isEmpty()){
                idle = true;
                // This second check catches a request that was enqueued after the emptiness test
                // but before idle was set. That request's startWorker call saw idle as false and
                // returned without starting anything.
                if (!queue.isEmpty()) {
                    startWorker();
                }
                break;
            }
        }
    }
}
