package cz.bririlor.viewbb;

import cz.bririlor.logging.LastMessages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Supports logging into GUI. Gets the last logged messages
 * kept by LastMessages.
 * @see LastMessages
 */
@Component
@Scope("request")
public class LogBB {

    /**
     * Get formatted messages from LastMessages
     * @return formatted messages
     */
    public List<String> getMessages() {
        // Events are formatted in the order that LastMessages returns them.
        final List<LoggingEvent> events = LastMessages.getMessages();
        final List<String> logMessage = new ArrayList<String>(events.size() + 1);

        for (LoggingEvent event : events) {

            final String loggerName = event.getLoggerName();
            final String renderedMessage = event.getRenderedMessage();
            // Assumes every event has a level; a null level would throw here.
            final String level = event.getLevel().toString();
            final long timestamp = event.getTimeStamp();
            final Date date = new Date(timestamp);
            // MMM uses the default locale, so month names follow the server's locale.
            final DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS");
            final String dateFormatted = formatter.format(date);
            final ThrowableInformation TI = event.getThrowableInformation();
            String throwable = ""; //Exception can be written only after renderedMessage and if any exception was thrown.

            if (TI != null) {
                //Has any exception been thrown
                throwable = TI.getThrowable().toString();
            }

            // Capacity is the total length of the parts plus 40 spare for separators, so the
            // builder rarely has to grow.
            final StringBuilder SB = new StringBuilder(loggerName.length() + renderedMessage.length() + level.length() + throwable.length() + dateFormatted.length() + 40);
            // The shape is "date level [logger] message throwable"; without a throwable a trailing
            // space remains.
            SB.append(dateFormatted).append(' ').append(level).append(" [").append(loggerName).append("] ").append(renderedMessage).append(' ').append(throwable);

            logMessage.add(SB.toString());

        }

        return logMessage;
    }
  
}
