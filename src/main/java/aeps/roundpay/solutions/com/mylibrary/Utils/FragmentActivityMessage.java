package aeps.roundpay.solutions.com.mylibrary.Utils;

/**
 * An EventBus event: a message (usually a JSON reply) and the name of the request it answers.
 */
public class FragmentActivityMessage {
    private final String message;
    private final String from;

    public FragmentActivityMessage(String message, String from) {
        this.message = message;
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public String getFrom() {
        return from;
    }
}
