package com.sun.web.common;

import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.authorization.AuthorizationServiceFactory;
import com.sun.management.services.common.ConsoleException;
import com.sun.management.services.common.Debug;
import com.sun.management.services.registration.Help;
import com.sun.management.services.registration.ManagementApp;
import com.sun.management.services.registration.Masthead;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;
import com.sun.web.ui.util.MessageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Properties;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static helpers that read the current request, principal and registered management app; lookups
 * that fail return null, "" or 0 instead of throwing.
 */
public class ConsoleUtil {
    
    private static final String FILE_PRODNAME =
        "/com_sun_web_ui/images/ProductName.properties";
        // The name of the resource file that provides the instance specific
        // URI and size (width & height) for the primary and secondary product
        // name images.
        
    private static final String ATTR_PRODNAME = 
        "com.sun.web.ui.prodname."; 
        // The attribute identifier prefix for the ProductName.properties file
        // when stored as an application attribute. This prefix is followed by
        // the context path.
    
    private static final String PROP_PRODNAME_PRIMARY = "primary.";
        // The property identifier for the primary product name image entries.
        
    private static final String PROP_PRODNAME_SECONDARY = "secondary.";
        // The property identifier for the secondary product name image entries.
        
    private static final String PROP_PRODNAME_VERSION = "version.";
        // The property identifier for the version product name image entries.
        
    private static final String PROP_PRODNAME_URI = "uri";
        // The property identifier for the product name image URI entries.
        // This string value is appended to the above PROP_PRODNAME_PRIMARY, 
        // PROP_PRODNAME_SECONDARY or PROP_PRODNAME_VERSION strings depending 
        // on the value of the type parameter.
        
    private static final String PROP_PRODNAME_HEIGHT = "height";
        // The property identifier for the product name image height entries.
        // This string value is appended to the above PROP_PRODNAME_PRIMARY, 
        // PROP_PRODNAME_SECONDARY or PROP_PRODNAME_VERSION strings depending 
        // on the value of the type parameter.
        
    private static final String PROP_PRODNAME_WIDTH = "width";
        // The property identifier for the product name image width entries.
        // This string value is appended to the above PROP_PRODNAME_PRIMARY, 
        // PROP_PRODNAME_SECONDARY or PROP_PRODNAME_VERSION strings depending 
        // on the value of the type parameter.
    
    
    public static String getAppContext() {
        // Example: a context path of "/console" yields "console"; the root context "" yields "".
        // Any failure, such as no current FacesContext, yields null.
        String appName = null;
        try {
            FacesContext context = FacesContext.getCurrentInstance();
            
            appName = context.getExternalContext().getRequestContextPath();
            if (appName.startsWith("/")) {
                appName = appName.substring(1).trim();
            }
        } catch (Exception e) {
            Debug.trace1("could not get app context", e);
            appName = null;
        }
        return appName;
    }
    
    
    /**
     * Returns null when no plugin is registered for the current context path. The first factory
     * call discards its result.
     */
    public static ManagementApp getManagementApp() {
        String pluginName =
            MgmtAppRegistrationServiceFactory.getPluginName(getAppContext());
            
        if (pluginName != null) {
            MgmtAppRegistrationServiceFactory.getRegisteredAppDir
                (pluginName);
            return MgmtAppRegistrationServiceFactory.getRegistrationInfo
                (pluginName).getManagementApp();
        } else  {
            Debug.trace1("ManagementApp registration object is null");
            return null;
        }
        
    }
    
    public static Masthead getMastheadObject() {
        ManagementApp mApp = getManagementApp();
        if (mApp != null) {
            return mApp.getMasthead();
        } else {
            Debug.trace1("Masthead registration object could not be found");
            return null;
        }
    }

    public static Help getHelpObject() {
        ManagementApp mApp = getManagementApp();
        if (mApp != null) {
            return mApp.getHelp();
        } else {
            Debug.trace1("Help registration object could not be found");
            return null;
        }
    }

    public static String getAppVersion() {
        ManagementApp mApp = getManagementApp();
        if (mApp != null) {
            return mApp.getVersion();
        } else {
            Debug.trace1("Management app version could not be found");
            return null;
        }
    }
    
    /**
     * Obtain the principal from the request through the
     * Authorization Service Factory.
     */
    public static Principal getPrincipal(HttpServletRequest request) {
        // Retrieve the principal from the request
        return AuthorizationServiceFactory.getPrincipal(request, null);
    }


    /**
     * Obtain the user name from the principal instance.
     * If the principal can be cast to the UserRolePrincipal return the
     * user name. If not then return the principals name.
     */
    public static String getUserName(HttpServletRequest request) {
        String userName = null;

        // Callers rely on null meaning no authenticated principal.
        Principal principal = getPrincipal(request);
        if (principal == null) {
            return null;
        }

        try {
            // A principal of another type fails the cast and falls back to Principal.getName().
            UserRolePrincipal up = (UserRolePrincipal) principal;
            userName = up.getUserName();
        } catch (Exception e) {
            userName = principal.getName();
        }

        return userName;
    }


    /**
     * Get the role name from the principal. If the principal is not a
     * UserRolePrincipal return null.
     */
    public static String getRoleName(HttpServletRequest request) {
        String roleName = null;

        Principal principal = getPrincipal(request);
        if (principal == null) {
            return null;
        }

        // Only a UserRolePrincipal carries a role; for any other principal the cast fails and null
        // is returned.
        try {
            UserRolePrincipal up = (UserRolePrincipal) principal;
            roleName = up.getRoleName();
        } catch (Exception e) {
            Debug.trace1("Could not get role name, setting to null");
        }

        return roleName;
    }
    
    
    
    /**
     * Example: role "admin" and user "jdoe" give "admin (jdoe)". A role without a user gives null,
     * and a failure gives "" so the page renders.
     */
    public static String getUserInfo() {
        try {
            FacesContext context = FacesContext.getCurrentInstance();
            HttpServletRequest req =
                ((HttpServletRequest)context.getExternalContext().getRequest());
            
            String userName = getUserName(req);
            String roleName = getRoleName(req);
            
            if (userName != null && roleName != null) {
                return roleName + " (" + userName + ")";
            } else if (userName != null) {
                return userName;
            } else {
                return null;
            }
                        
        } catch (Exception e) {
            Debug.trace1("Cannot get user info...", e);
            return "";
        }
    }
    
    
    /**
     * The reset discards any buffered output so the redirect is the whole response;
     * responseComplete stops JSF from rendering the view afterwards. Returns "" for use as a value
     * expression.
     */
    public static String consoleClicked() {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletResponse response =
            (HttpServletResponse)(context.getExternalContext().getResponse());
        response.reset();
        try {
            response.sendRedirect(response.encodeRedirectURL("/console/launch/Launch"));
            context.responseComplete();
        } catch (IOException ioe) {
            Debug.trace1("could not redirect to launch page", ioe);
        }
        return "";   
    }
    
    /**
     * responseComplete runs only when logout succeeds; if the redirect fails, the JSF lifecycle
     * continues normally.
     */
    public static String logoutClicked() {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest request =
            ((HttpServletRequest)context.getExternalContext().getRequest());
        HttpServletResponse response =
            (HttpServletResponse)(context.getExternalContext().getResponse());
        
        try {
            ConsoleLogout cl = new ConsoleLogout();
            cl.logout(request, response);
            context.responseComplete();
        } catch (ConsoleException cex) {
            Debug.trace1("logout failes", cex);
        }
        return "";
    }
    
    
    public static String[] getProductNameImage( String type) {
        // @return A string array containing the [<URI>, <Height>, <Width>] of
        //     the primary or secondary product name image or the version image
        //     depending on what is required.
        // @param type The type of product name image required. This value
        //     can be one of "primary", "secondary" or "version".
        // Utility method that can be used by toolkit clients to obtain the
        //     URI and image dimensions for the primary or secondary product 
        //     name image.

        // Get the application context.
        ServletContext context = null;
        String path = null;
        FacesContext fc = FacesContext.getCurrentInstance();
        HttpServletRequest request= (HttpServletRequest) fc.
            getExternalContext().getRequest();
        // Without a request or servlet context the method returns null, unlike the three-element
        // array returned otherwise.
        if (request != null) {
            path = request.getContextPath();
            context = request.getSession().getServletContext();
        }
        if (context == null) {
            return null;
        }

        // Obtain the product name properties stored as an application 
        //     attribute. If they are not already stored in the attribute 
        //     then read the information from the ProductName.properties file.
        //     If an exception is encountered on reading or the application
        //     attributes then use an empty properties instance. Store the
        //     properties instance as an application attribute so that the
        //     load properties file only needs to occur once during each
        //     application cycle.
        Properties props = new Properties();
        try {
            // The attribute name carries the context path, so each web application caches its own
            // properties; the root context "" would throw here and fall back to empty properties.
            String attrname = ATTR_PRODNAME + path.substring(1);
            props = (Properties) context.getAttribute(attrname);
            // The first request loads the file once and stores it, even when empty, so later
            // requests skip the read. Two first requests at once may both load it, and the last
            // one stored wins.
            if (props == null) {
                props = new Properties();
                InputStream is =
                    context.getResourceAsStream(FILE_PRODNAME);
                if (is != null) {
                    try {
                        props.load(is);
                    } finally {
                        is.close();
                    }
                }
                context.setAttribute(attrname, props);
            }
        } catch (Exception ex) {
            Debug.trace1("Error reading product name properties: " +
                ex.getMessage());
            // On any read failure the properties are empty, so every entry of the result is null.
            props = new Properties();
        }

        // Obtain the URI, height and width from the properties instance.
        String val = null;
        String ht = null;
        String wd = null;
        try {
            String key = null;
            // Type matching ignores case, so "Primary" also works; an unknown type leaves every
            // entry null. A null type is caught below and also gives all nulls.
            if (type.equalsIgnoreCase("primary")) {
                key = PROP_PRODNAME_PRIMARY;
            } else if (type.equalsIgnoreCase("secondary")) {
                key = PROP_PRODNAME_SECONDARY;
            } else if (type.equalsIgnoreCase("version")) {
                key = PROP_PRODNAME_VERSION;
            }
            if (key != null) {
                String tmp = props.getProperty(key + PROP_PRODNAME_URI);
                // Height and width are read only when a URI exists, so no partial entry is
                // returned without a URI.
                if (tmp != null) {
                    val = tmp;
                    ht = props.getProperty(key + PROP_PRODNAME_HEIGHT);
                    wd = props.getProperty(key + PROP_PRODNAME_WIDTH);
                }
            }
        } catch (Exception ex) {
            Debug.trace3("Error obtaining buffered image: " + 
                ex.getMessage());
        }

        // Return the URI, height and width (each may be null).
        return new String[] { val, ht, wd };
    }
    
    
    /**
     * Returns null when no management app is registered, because the resulting
     * NullPointerException is caught.
     */
    public static String getBaseName() {
         String baseName = null;
         
         try {
             baseName =
                 getManagementApp().getBundle();
         } catch (Exception e) {
             Debug.trace1("could not get resource bundle", e);
             baseName = null;
         }
         return baseName;
    }
    
    
    /**
     * Get a localized message from the appropriate resource
     * bundle, given the bundle file name and key in that file.
     *
     * @param baseName the base file name for the resource bundle, without
     * leading path or file extension.
     * @param key the key in the resource file for which the message should
     * be returned.
     * @return the resolved message. If, for any reason, the message cannot be
     * resolved, then the key is returned back directly.
     */
    public static String getMessage(String baseName, String key) {
        // Any lookup failure, including a null base name, returns the key itself as display text.
        try {
            return MessageUtil.getMessage(FacesContext.getCurrentInstance(),
                baseName, key);
        } catch (Exception e) {
            return key;
        }
    }
    
    
    public static String getDisplayAppName() {
        String appDisplayName = "";
        ManagementApp mApp = getManagementApp();
        if (mApp != null) {
            // A localizable name is treated as a bundle key; otherwise the text is used as is.
            // With no registered app the name is "".
            appDisplayName = mApp.getName().getNameContent();
            appDisplayName = mApp.getName().isLocalizable() ?
                getMessage(getBaseName(), appDisplayName) : appDisplayName;
        }
        return appDisplayName;
    }
    
    public static String getVersionTooltip() {
        Help help = getHelpObject();
	if (help == null) {
	    return null;
	}
	String key = help.getVersionTooltip();
	return getMessage(getBaseName(), key);
    }
    
    public static String getProductImageDescription() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return getMessage(getBaseName(),
                masthead.getLogoAltText());
        } else {
            return null;
        }
    }
    
    /**
     * The logo value is looked up as a message key, so it may be localized; if it is not found the
     * raw value is returned.
     */
    public static String getProductImageURL() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return getMessage(getBaseName(),
                masthead.getLogo());
        } else {
            return "";
        }
    }
    
    public static int getProductImageHeight() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            // The height must be a decimal integer string; a null or non-numeric value throws
            // NumberFormatException to the caller.
            return Integer.parseInt(masthead.getLogoHeight());
        } else {
            return 0;
        }
    }
    
    public static int getProductImageWidth() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return Integer.parseInt(masthead.getLogoWidth());
        } else {
            return 0;
        }
    }
    
    public static String getVersionProductImageURL() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return getMessage(getBaseName(),
                masthead.getVersionLogo());
        } else {
            return "";
        }
    }

    public static int getVersionProductImageHeight() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return Integer.parseInt(masthead.getVersionLogoHeight());
        } else {
            return 0;
        }
    }

    public static int getVersionProductImageWidth() {
        Masthead masthead = getMastheadObject();
        if (masthead != null) {
            return Integer.parseInt(masthead.getVersionLogoWidth());
        } else {
            return 0;
        }
    }

    public static String getHelpTooltip() {
	Help help = getHelpObject();
	if (help == null) {
	    return null;
	}
	String key = help.getHelpTooltip();
	return getMessage(getBaseName(), key);

    }
    
    public static boolean isCloseButton()
    {
	return true;
    }
    
    public static String getHelpFile()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getHelpFileName();
	} else {
	    return null;
	}
    }

    public static String getJspPathPrefix()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getPathPrefix();
	} else {
	    return null;
	}
    }

    public static String getMastheadDescription()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return getMessage(getBaseName(), help.getMastheadTitle());
	} else {
	    return null;
	}
    }
    
    /**
     * This returns the localized masthead title, the same value as getMastheadDescription.
     */
    public static String getMastheadUrl()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return getMessage(getBaseName(), help.getMastheadTitle());
	} else {
	    return null;
	}
    }

    public static String getWindowTitle()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return getMessage(getBaseName(), help.getWindowTitle());
	} else {
	    return null;
	}
    }

    public static String getHelpWindoHeight()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getHeight();
	} else {
	    return null;
	}
    }
    public static String getHelpWindoWidth()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getWidth();
	} else {
	    return null;
	}
    }
    
     
    public static String getHelpLogoWidth()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getHelpLogoWidth();
	} else {
	    return null;
	}
    }

    public static String getHelpLogoHeight()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return help.getHelpLogoHeight();
	} else {
	    return null;
	}
    }

    /**
     * Identical in result to getHelpTooltip.
     */
    public static String getToolTip()
    {
	Help help = getHelpObject();
	if (help != null) {
	    return getMessage(getBaseName(), help.getHelpTooltip());
	} else {
	    return null;
	}
    }
}
