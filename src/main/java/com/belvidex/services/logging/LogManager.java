package com.belvidex.services.logging;

import com.belvidex.services.Environment;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.RootCategory;

/**
 * 
 * Initializes Log4j when the class is loaded. If some properties are set
 * the logger is configured accordingly.
 *
 */
public class LogManager {
	/** If this property is set no logging is writen to the console */
    public static final String PROPERTY_CONSOLE_SUPPRESS = "com.belvidex.services.logging.consoleSuppress";

	/** This string is prefixed to all messages */
    public static final String PROPERTY_CONSOLE_PREFIX = "com.belvidex.services.logging.consolePrefix";

	/** Name of the property holding the log level */
    public static final String PROPERTY_LOG_LEVEL = "com.belvidex.services.logging.logLevel";

	/** The one, unique Category, created for the module */
	public static final Category log;

    private LogManager() {
    	super();
    };

	/**
	 * Defines a hierarchy and configures it with a rolling log file
	 * and System.out. Read logLevel from properties
	 * with {@link #PROPERTY_LOG_LEVEL}. Valid levels are:
	 * <ul>
	 *     <li>DEBUG (phat)</li>
	 *     <li>INFO (default)</li>
	 *     <li>WARN</li>
	 *     <li>ERROR</li>
	 *     <li>FATAL</li>
	 * </ul>
	 * 
	 */
    static {
    	String logLevelAsString;
        // Configures the default root with a console appender. The module's own logger lives in
        // the separate hierarchy built next.
        BasicConfigurator.configure();
        ThrowableRenderer throwableRenderer = new ThrowableRenderer();
        // A private hierarchy, so appenders and levels set on it do not touch the default
        // repository.
        Hierarchy hierarchy = new Hierarchy(new RootCategory(Level.INFO));

//      Register a renderer to include stack traces when logging any Throwable
        hierarchy.getRendererMap().put(Throwable.class, throwableRenderer);

		// log residing in the Framework
		Category logger =
			hierarchy.getLogger("com.belvidex.services.logging");

        logLevelAsString =
            System.getProperty(PROPERTY_LOG_LEVEL, "INFO");
            
        // An empty property value falls back to INFO.
        if((logLevelAsString == null) || 
        		(logLevelAsString.length() <= 0))
        	logLevelAsString = "INFO";
        
        // Priority.toPriority maps an unrecognized name to DEBUG.
        logger.setPriority(
        	Priority.toPriority(logLevelAsString)
        );

        // console appender
        String consolePrefix = System.getProperty(PROPERTY_CONSOLE_PREFIX, "");
        // The prefix becomes part of the pattern, so any % in it is read as a conversion
        // character.
        Appender consoleAppender =
                new ConsoleAppender(new PatternLayout(consolePrefix + "%m%n"), "System.out");
        logger.addAppender(consoleAppender);

        // file appender
        try {
            // Appends to the existing log file and rolls over at 2 MB. Each line holds elapsed
            // milliseconds padded to 7, the level padded to 5, and the thread name.
            Appender errorAppender =
                    new RollingFileAppender(
                            new PatternLayout("%-7r %-5p[%t]: %m%n"),
                            Environment.getLogFilePath(),
                            true);
            ((RollingFileAppender)errorAppender).setMaxFileSize("2MB");

            logger.addAppender(errorAppender);
        }
        catch(Exception ex) {
            // Without a log file the logger still writes to the console.
            System.err.println("[LogManager] log file can't be created");
        }

//      Register the default repository
        ((Hierarchy)Category.getRoot().getHierarchy()).getRendererMap().
                put(Throwable.class, throwableRenderer);
        
        // Presence alone counts: any value, even an empty one, turns the default repository off.
        if(System.getProperty(PROPERTY_CONSOLE_SUPPRESS) != null) {
            Category.getRoot().getLoggerRepository().setThreshold(Level.OFF);
            logger.removeAppender(consoleAppender);
        }

		// Assigned last, so the final field is set only after configuration.
		log = logger;
    }

}
