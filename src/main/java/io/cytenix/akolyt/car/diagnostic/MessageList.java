/*
 * Serializable list of message strings that starts empty; callers fill it through the live list
 * that getMessages returns.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageList implements Serializable {
    private List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }

    public boolean isEmpty() {
        return messages == null || messages.size() == 0;
    }
}
