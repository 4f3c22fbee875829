/*
 * Stand-in for the web UI toolkit's MessageUtil, which no registry serves:
 * only the one member that ConsoleUtil calls, looking the message up in
 * a ResourceBundle.
 */
package com.sun.web.ui.util;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class MessageUtil
{
    /**
     * Returns the message of the key in the bundle, in the view root's
     * locale, or the request's when there is no view root. A bundle or
     * key that cannot be found throws MissingResourceException.
     */
    public static String getMessage(FacesContext context, String baseName,
                                    String key) {
        UIViewRoot root = context.getViewRoot();
        Locale locale = root != null ? root.getLocale() :
            context.getExternalContext().getRequestLocale();
        return ResourceBundle.getBundle(baseName, locale,
            Thread.currentThread().getContextClassLoader()).getString(key);
    }
}
