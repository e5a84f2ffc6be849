package aeps.roundpay.solutions.com.mylibrary.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus of the library: EventBus's default instance, so isRegistered checks on
 * EventBus.getDefault() see the same registrations.
 */
public class GlobalBus {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
