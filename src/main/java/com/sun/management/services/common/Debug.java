package com.sun.management.services.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug writes the console's trace messages to java.util.logging:
 * level 1 at FINE, level 3 at FINEST.
 */
public class Debug
{
    /**
     * One logger serves every service; messages show only when it allows FINE or FINEST.
     */
    private static final Logger logger =
        Logger.getLogger("com.sun.management.services");

    public static void trace1(String message) {
        logger.fine(message);
    }

    public static void trace1(String message, Throwable t) {
        logger.log(Level.FINE, message, t);
    }

    public static void trace3(String message) {
        logger.finest(message);
    }
}
