package com.sun.management.services.authentication;

import java.security.Principal;

/**
 * UserRolePrincipal is the principal of a console user, who signs in
 * under a role.
 */
public class UserRolePrincipal implements Principal
{
    private String userName;
    private String roleName;

    /**
     * @param userName the user's name
     * @param roleName the role the user signed in with, or null
     */
    public UserRolePrincipal(String userName, String roleName) {
        this.userName = userName;
        this.roleName = roleName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * The name of the principal is the user name.
     */
    public String getName() {
        // Only the user name: the role plays no part, so one user under two roles gives the same
        // name.
        return userName;
    }
}
