package com.sun.management.services.authorization;

import com.sun.management.services.authentication.UserRolePrincipal;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * AuthorizationServiceFactory finds the principal a request runs as.
 */
public class AuthorizationServiceFactory
{
    /**
     * Returns the subject's UserRolePrincipal when a subject is given,
     * else the request's user principal.
     *
     * @param request the http request object
     * @param subject the authenticated subject, or null
     */
    public static Principal getPrincipal(HttpServletRequest request,
                                         Subject subject) {
        // Without a subject the container's principal is returned, which need not be a
        // UserRolePrincipal.
        if (subject == null) {
            return request.getUserPrincipal();
        }
        Iterator it =
            subject.getPrincipals(UserRolePrincipal.class).iterator();
        // Only the first UserRolePrincipal counts; a subject holding none gives null, not the
        // request's principal.
        return it.hasNext() ? (Principal) it.next() : null;
    }
}
