// Stand-in for tigase jaxmpp's UIDGenerator (a forked client library that can't be had): unique stanza ids.
package tigase.jaxmpp.core.client;

import java.util.concurrent.atomic.AtomicLong;

public class UIDGenerator {
    private static final AtomicLong COUNTER = new AtomicLong();
    private static final String PREFIX = Long.toString(System.nanoTime() & 0xffffff, 36);

    public static String next() {
        return PREFIX + "-" + COUNTER.incrementAndGet();
    }
}
