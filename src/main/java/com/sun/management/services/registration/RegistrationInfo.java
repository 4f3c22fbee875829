package com.sun.management.services.registration;

/**
 * RegistrationInfo is what a management app registered in its app.xml.
 */
public class RegistrationInfo
{
    private ManagementApp managementApp;

    /**
     * Package-private; in this code the factory builds it from a parsed app.xml.
     */
    RegistrationInfo(ManagementApp managementApp) {
        this.managementApp = managementApp;
    }

    public ManagementApp getManagementApp() {
        return managementApp;
    }
}
