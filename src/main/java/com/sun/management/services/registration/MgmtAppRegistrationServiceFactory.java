package com.sun.management.services.registration;

import com.sun.management.services.common.Debug;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * MgmtAppRegistrationServiceFactory reads the registry of management
 * apps. The directory named by the system property
 * com.sun.management.services.registration.dir holds a subdirectory for
 * each registered app, named by its plugin name, with the app's app.xml.
 */
public class MgmtAppRegistrationServiceFactory
{
    public static final String REGISTRATION_DIR =
        "com.sun.management.services.registration.dir";
        // The system property that names the registry directory.

    private static final String APP_FILE = "app.xml";
        // The registration file in each app's directory.

    /**
     * Returns the plugin name of the app registered for the context path
     * without its leading "/", or null when no app is registered for it.
     */
    public static String getPluginName(String appContext) {
        String dir = System.getProperty(REGISTRATION_DIR);
        // No property or no context leaves the list null, so the loop is skipped and null is
        // returned; listFiles also gives null for a directory it cannot list.
        File[] apps = dir == null || appContext == null ? null :
            new File(dir).listFiles();
        // listFiles gives no fixed order, so if two apps register one context, which one is found
        // is not fixed.
        for (int i = 0; apps != null && i < apps.length; i++) {
            if (!apps[i].isDirectory()) {
                continue;
            }
            // Each app.xml is parsed anew on every call; one that cannot be read gives null and is
            // skipped.
            RegistrationInfo info = getRegistrationInfo(apps[i].getName());
            // Contexts must match exactly, so "storage" matches a context of "storage" but not
            // "/storage".
            if (info != null &&
                appContext.equals(info.getManagementApp().getContext())) {
                return apps[i].getName();
            }
        }
        return null;
    }

    /**
     * Returns the path of the app's directory, or null when the app has
     * none in the registry.
     */
    public static String getRegisteredAppDir(String pluginName) {
        String dir = System.getProperty(REGISTRATION_DIR);
        if (dir == null || pluginName == null) {
            return null;
        }
        File appDir = new File(dir, pluginName);
        return appDir.isDirectory() ? appDir.getPath() : null;
    }

    /**
     * Returns the app's registration read from its app.xml, or null when
     * the file cannot be read.
     */
    public static RegistrationInfo getRegistrationInfo(String pluginName) {
        String appDir = getRegisteredAppDir(pluginName);
        if (appDir != null) {
            try {
                // The default factory is not namespace-aware, so tag and attribute names match as
                // written in the file.
                return new RegistrationInfo(new ManagementApp(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(appDir, APP_FILE)).getDocumentElement()));
            } catch (Exception e) {
                // Any failure, whether a missing file, bad XML or parser setup, is logged at FINE
                // and ends as null.
                Debug.trace1("could not read registration of " + pluginName,
                    e);
            }
        }
        return null;
    }
}
