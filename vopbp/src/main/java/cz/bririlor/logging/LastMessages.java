/*
 * Keeps the latest log events in a single static log4j CyclicBuffer. init must run before
 * addMessage or getMessages, because the buffer stays null until then.
 */
package cz.bririlor.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.helpers.CyclicBuffer;
import org.apache.log4j.spi.LoggingEvent;

public class LastMessages {
    private static CyclicBuffer cb;

    public static void init(int bufferSize) {
        cb = new CyclicBuffer(bufferSize);
    }

    public static void addMessage(LoggingEvent event) {
        cb.add(event);
    }

    public static List<LoggingEvent> getMessages() {
        List<LoggingEvent> messages = new ArrayList<>();
        // Copies the events into a new list, oldest first.
        for (int i = 0; i < cb.length(); i++) {
            messages.add(cb.get(i));
        }
        return messages;
    }
}
