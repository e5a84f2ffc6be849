/*
 * Not part of the uCube SDK: the card in front of the stand-in reader. A test or demo presents it,
 * as a customer swipes or inserts a card; the reader takes it for one payment.
 */
package com.youTransactor.uCube.payment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StandInCard {
    private static final BlockingQueue<String> slot = new LinkedBlockingQueue<>();

    private StandInCard() {
    }

    /** Presents the card with this number to the reader, for its next payment. */
    public static void present(String cardNumber) {
        slot.clear();
        slot.add(cardNumber);
    }

    /** The number of the card presented, waiting up to that many seconds for one; null if none came. */
    static String take(int seconds) throws InterruptedException {
        return slot.poll(seconds, TimeUnit.SECONDS);
    }
}
