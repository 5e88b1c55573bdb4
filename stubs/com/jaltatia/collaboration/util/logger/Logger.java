package com.jaltatia.collaboration.util.logger;

import java.util.logging.Level;

/**
 * Stand-in for the platform's logger: hands every call on to java.util.logging.
 */
public final class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }

    public void error(String message, Throwable thrown) {
        logger.log(Level.SEVERE, message, thrown);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void fine(String message) {
        logger.fine(message);
    }

    public void finer(String message) {
        logger.finer(message);
    }

    public void finest(String message) {
        logger.finest(message);
    }

    public boolean isFineEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isFinerEnabled() {
        return logger.isLoggable(Level.FINER);
    }

    public boolean isFinestEnabled() {
        return logger.isLoggable(Level.FINEST);
    }
}
