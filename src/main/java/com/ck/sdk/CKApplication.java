package com.ck.sdk;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The running session: its id and the index of its next event.
 */
public class CKApplication {
    public static String sessionId = UUID.randomUUID().toString();
    public static AtomicInteger sid_index = new AtomicInteger(0);
}
