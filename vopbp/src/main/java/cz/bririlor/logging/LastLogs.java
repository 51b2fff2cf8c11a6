/*
 * A log4j appender that hands every event at or above the level given to its constructor to the
 * shared LastMessages buffer, until it is closed.
 */
package cz.bririlor.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class LastLogs extends AppenderSkeleton {

    private Level level;

    private boolean closed = false;

    public LastLogs(Level level) {
        this.level = level;
    }

    @Override
    protected void append(LoggingEvent event) {
        // Events that arrive after close() are ignored and not stored.
        if (closed) return;
        if (event.getLevel().isGreaterOrEqual(level)) {
            LastMessages.addMessage(event);
        }
    }

    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
