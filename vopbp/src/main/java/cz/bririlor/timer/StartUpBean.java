package cz.bririlor.timer;

import cz.bririlor.logging.LastLogs;
import cz.bririlor.logging.LastMessages;
import cz.bririlor.service.VisualisationService;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Class called when all beans are ready. Sets up logging and,
 * if enabled, begins application initialization.
 */
public class StartUpBean {

    /**
     * If this value is true then we start initialization of application 
     * during start up. Otherwise we do nothing. For debugging purposes and
     * for quick startup of application it can be fruitful to start the
     * application without this.
     */	
    protected boolean startInit;
    /**
     * Injected service doing complete application initialization
     */
    protected VisualisationService service;
    /**
     * Logger to log properties of system initialization
     */
    protected Logger logger;

    /**
     * Initializes logging and, if startInit is set, the application.
     */
    public void init() {
        // Logging is set up first, so the messages below already reach the file and last-logs
        // appenders.
        initLogging();
        
        // The logger field is assigned only here, so it stays null until init has run.
        logger = Logger.getLogger(StartUpBean.class.getName());
        if (startInit) {
            logger.info("Spuštění aplikace dokončeno, začíná inicializace aplikace");
            service.initializeApp();
        } else {
            logger.info("Inicializace přeskočena");
        }
    }

    /**
     * Adds a rolling file appender and an appender keeping the last
     * messages to the root logger.
     */
    public void initLogging() {
        LastMessages.init(100);
        RollingFileAppender rfa = new RollingFileAppender();
        // Rolls over at 1MB and keeps at most 3 backups, so the current file plus backups hold at
        // most about 4MB.
        rfa.setMaxBackupIndex(3);
        rfa.setMaxFileSize("1MB");
        rfa.setName("FileLogger");
        // A relative path, resolved against the process working directory.
        rfa.setFile("vopbplog.log");
        rfa.setLayout(new PatternLayout("%d %-5p [%c{1}] %m%n"));
        rfa.setThreshold(Level.INFO);
        rfa.setAppend(true);
        // Must follow all the setters, since it opens the file with the options set above.
        rfa.activateOptions();
        // Each call adds more appenders to the root logger, so calling initLogging twice
        // duplicates every log line.
        Logger.getRootLogger().addAppender(rfa);

        // Uses the same INFO threshold as the file appender.
        LastLogs ll = new LastLogs(Level.INFO);
        Logger.getRootLogger().addAppender(ll);

    }

    /**
     * Injected service
     * @param service injected service
     */
    public void setService(VisualisationService service) {
        this.service = service;
    }

    /**
     * Setter for startInit flag. See the field description.
     * @param startInit startInit
     */
    public void setStartInit(boolean startInit) {
        this.startInit = startInit;
    }
}
