package com.sun.management.services.common;

/**
 * ConsoleException is thrown when a console service cannot complete
 * its work.
 */
public class ConsoleException extends Exception
{
    /**
     * @param message the detail message
     * @param cause the exception that caused this one
     */
    public ConsoleException(String message, Throwable cause) {
        // The cause stays reachable through getCause, where callers can test its type.
        super(message, cause);
    }
}
