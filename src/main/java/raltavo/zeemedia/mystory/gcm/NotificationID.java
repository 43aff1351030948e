/*
 * Hands out increasing ints, 1, 2, 3 and onward, atomically across threads within one process.
 */
package raltavo.zeemedia.mystory.gcm;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {

    private final static AtomicInteger counter = new AtomicInteger(0);

    public static int getID(){

        return counter.incrementAndGet();
    }
}
