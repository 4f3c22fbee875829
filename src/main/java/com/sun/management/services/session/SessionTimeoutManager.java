package com.sun.management.services.session;

import javax.servlet.http.HttpSession;

/**
 * SessionTimeoutManager releases the session resources of a user who
 * logs out of the console.
 */
public class SessionTimeoutManager
{
    /**
     * Created eagerly, so getInstance needs no locking and always returns this one.
     */
    private static final SessionTimeoutManager instance =
        new SessionTimeoutManager();

    private SessionTimeoutManager() {
    }

    /**
     * Returns the one session timeout manager.
     */
    public static SessionTimeoutManager getInstance() {
        return instance;
    }

    /**
     * Invalidates the session; a null session is left alone.
     *
     * @param session the session of the user who logs out
     */
    public void logout(HttpSession session) {
        if (session != null) {
            // A second invalidate of one session throws IllegalStateException to the caller.
            session.invalidate();
        }
    }
}
