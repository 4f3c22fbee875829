package com.sun.web.common;

import com.sun.management.services.common.ConsoleException;
import com.sun.management.services.common.Debug;
import com.sun.management.services.session.SessionTimeoutManager;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * ConsoleLogout class executes the logout functionality.
 */
public final class ConsoleLogout
{
    /**
     * Executes a logout and redirects to the login page. 
     * Deletes the session resources held by the session timeout manager
     * and clears the Console's token cookie.
     *
     * @param request the http request object
     * @param response the http response object
     * @exception ConsoleException if the redirect to the login page fails
     */
    public void logout(HttpServletRequest request,
                       HttpServletResponse response)
         throws ConsoleException {

        //Obtain the session and delete session resources.
        HttpSession session = request.getSession( false );
        // The session may be null when the request has no session; whatever logout does with it,
        // resources held for this session by the timeout manager are released before the response
        // is touched.
        SessionTimeoutManager timeoutManager = SessionTimeoutManager.getInstance();
        timeoutManager.logout( session );

        //reset the response
        response.reset();

        //Build the relative URI for redirecting to the login page
        String requestURI = request.getRequestURI();
        // The capacity hint is only a sizing guess; the redirect target is a fixed absolute path
        // and never uses the request URI.
        StringBuffer newRequest = new StringBuffer( requestURI.length() + 256 );
        newRequest.append( "/console/faces/jsp/login/BeginLogin.jsp" );
        newRequest.append( "?" );
        newRequest.append( "ConsoleLogout=true" );
        //Clear the Console's token cookie
        Cookie cookie = new Cookie( "tokenID", "" );
        // Path "/" and max age 0 make the browser delete the tokenID cookie across the whole host,
        // not just this context.
        cookie.setPath( "/" );
        cookie.setMaxAge( 0 );
        response.addCookie( cookie );

        // The cookie is added before the redirect so it travels in the same response; a failure is
        // rethrown for the caller to handle.
        try {
            response.sendRedirect( response.encodeRedirectURL( newRequest.toString() ) );
        } catch( IOException e ) {
            Debug.trace1( "IOException thrown during log out execution" );
            throw new ConsoleException( "Cannot redirect to login page", e );
        }
     }
}
