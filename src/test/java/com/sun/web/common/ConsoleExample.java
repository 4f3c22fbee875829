/*
 * Runs one registered app against a mock container and prints what ConsoleUtil reports. deploy
 * points the registry at the app directory's parent and makes that directory the document root and
 * class path. request then builds a fresh FacesContext for each simulated page hit on one shared
 * session. main makes three requests in order: page getters, the console button, and logout last,
 * because logout invalidates the session.
 */
package com.sun.web.common;

import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Principal;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;

/**
 * Runs a page request of a registered management app, then its console
 * and logout buttons. The mock container of myfaces-test22 stands in for
 * the servlet/JSF container.
 *
 * Arguments: appDir contextPath [user [role]]
 */
public class ConsoleExample
{
    public static void main(String[] args) throws Exception {
        // args[0] is the app directory and args[1] the context path with its leading slash, such
        // as /storage.
        String contextPath = args[1];
        // A third argument makes a UserRolePrincipal, with the fourth as its role or null;
        // otherwise no principal is set.
        Principal user = args.length > 2 ?
            new UserRolePrincipal(args[2], args.length > 3 ? args[3] : null)
            : null;
        // All three requests share this session, so logout acts on the same session the earlier
        // requests used.
        HttpSession session = new MockHttpSession(deploy(new File(args[0])));

        request(session, contextPath, user, new MockHttpServletResponse());
        print("app context", ConsoleUtil.getAppContext());
        print("display name", ConsoleUtil.getDisplayAppName());
        print("version", ConsoleUtil.getAppVersion());
        print("user info", ConsoleUtil.getUserInfo());
        print("product image URL", ConsoleUtil.getProductImageURL());
        print("product image width", ConsoleUtil.getProductImageWidth());
        print("product image height", ConsoleUtil.getProductImageHeight());
        print("product image description",
            ConsoleUtil.getProductImageDescription());
        print("version image URL", ConsoleUtil.getVersionProductImageURL());
        print("version image width",
            ConsoleUtil.getVersionProductImageWidth());
        print("version image height",
            ConsoleUtil.getVersionProductImageHeight());
        // The array holds URL, height and width in that order.
        String[] image = ConsoleUtil.getProductNameImage("primary");
        print("primary product name image",
            image[0] + " (height " + image[1] + ", width " + image[2] + ")");
        print("help file", ConsoleUtil.getHelpFile());
        print("path prefix", ConsoleUtil.getJspPathPrefix());
        print("help window width", ConsoleUtil.getHelpWindoWidth());
        print("help window height", ConsoleUtil.getHelpWindoHeight());
        print("window title", ConsoleUtil.getWindowTitle());
        print("masthead description", ConsoleUtil.getMastheadDescription());
        print("help tooltip", ConsoleUtil.getHelpTooltip());
        print("version tooltip", ConsoleUtil.getVersionTooltip());

        // Each button gets its own response, so the Location header read afterwards comes from
        // that button alone.
        MockHttpServletResponse response = new MockHttpServletResponse();
        request(session, contextPath, user, response);
        ConsoleUtil.consoleClicked();
        print("console redirect", response.getHeader("Location"));

        response = new MockHttpServletResponse();
        FacesContext context = request(session, contextPath, user, response);
        ConsoleUtil.logoutClicked();
        print("logout redirect", response.getHeader("Location"));
        Cookie cookie = response.getCookie("tokenID");
        print("tokenID cookie path", cookie.getPath());
        print("tokenID cookie max age", cookie.getMaxAge());
        print("session invalidated", isInvalidated(session));
        print("response complete", context.getResponseComplete());
    }

    /**
     * Deploys a registered app's directory as a container does: its
     * registry, its document root and its class loader. Returns the
     * servlet context.
     */
    static MockServletContext deploy(File appDir) throws Exception {
        // Made absolute first, so getParent is not null for a bare name such as storage.
        appDir = appDir.getAbsoluteFile();
        // The registry is the parent directory, and the app directory's own name serves as its
        // plugin name.
        System.setProperty(MgmtAppRegistrationServiceFactory.REGISTRATION_DIR,
            appDir.getParent());
        // Bundles are looked up through the context class loader, so putting the app directory on
        // it lets the app's resource bundles be found. The parent keeps this class's own loader
        // visible.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(
            new URL[] { appDir.toURI().toURL() },
            ConsoleExample.class.getClassLoader()));
        MockServletContext servletContext = new MockServletContext();
        servletContext.setDocumentRoot(appDir);
        return servletContext;
    }

    /**
     * Starts a request of the context path on the session, run as the
     * user, and returns it as the current FacesContext.
     */
    static FacesContext request(HttpSession session, String contextPath,
                                Principal user,
                                HttpServletResponse response) {
        MockHttpServletRequest request = new MockHttpServletRequest(session);
        request.setPathElements(contextPath, "/faces", "/page.jsp", null);
        // Gives bundle lookups a locale when there is no view root.
        request.setLocale(Locale.getDefault());
        request.setUserPrincipal(user);
        // Creating the mock FacesContext makes it the thread's current instance, which the static
        // ConsoleUtil calls read.
        return new MockFacesContext22(new MockExternalContext22(
            session.getServletContext(), request, response));
    }

    /**
     * Relies on HttpSession throwing IllegalStateException from getAttributeNames once the session
     * is invalidated.
     */
    static boolean isInvalidated(HttpSession session) {
        try {
            session.getAttributeNames();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private static void print(String label, Object value) {
        System.out.println(label + ": " + value);
    }
}
