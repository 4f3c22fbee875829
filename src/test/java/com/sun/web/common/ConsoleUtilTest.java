/*
 * Tests ConsoleUtil's static page helpers against sample apps in the registry directory, building
 * the container with ConsoleExample.deploy and request. Before each test the storage app is
 * deployed into a new session. A test that needs another app redeploys, which replaces the
 * registry property, class loader and session. Each request becomes the current FacesContext, so
 * every assertion concerns the latest request.
 */
package com.sun.web.common;

import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.common.ConsoleException;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.util.Properties;

import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Runs the jobs as a registered app's pages call them, on the sample
 * registry, with the mock container that ConsoleExample sets up.
 */
public class ConsoleUtilTest
{
    /**
     * Resolved against the working directory; each subdirectory is an app named by its plugin
     * name.
     */
    private static final String REGISTRY = "src/test/resources/registry/";
    private static final Principal ADMIN =
        new UserRolePrincipal("jdoe", "admin");

    private HttpSession session;

    @Before
    public void deployStorageApp() throws Exception {
        deploy("storage");
    }

    private void deploy(String app) throws Exception {
        session = new MockHttpSession(
            ConsoleExample.deploy(new File(REGISTRY + app)));
    }

    /**
     * Uses the session field as it is now, so a request after a redeploy runs on the new session.
     */
    private FacesContext request(String contextPath, Principal user,
                                 HttpServletResponse response) {
        return ConsoleExample.request(session, contextPath, user, response);
    }

    /**
     * For tests that only read the request: the response is dropped, but the FacesContext still
     * becomes current.
     */
    private HttpServletRequest request(String contextPath, Principal user) {
        return (HttpServletRequest) request(contextPath, user,
            new MockHttpServletResponse()).getExternalContext().getRequest();
    }

    @Test
    public void logoutReleasesSessionClearsTokenAndRedirectsToLogin() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        FacesContext context = request("/storage", ADMIN, response);
        assertEquals("", ConsoleUtil.logoutClicked());
        assertEquals("/console/faces/jsp/login/BeginLogin.jsp?ConsoleLogout=true",
            response.getHeader("Location"));
        // The tokenID cookie is reset to an empty value with path / and max age 0, which tells the
        // browser to delete it for the whole site.
        Cookie cookie = response.getCookie("tokenID");
        assertEquals("", cookie.getValue());
        assertEquals("/", cookie.getPath());
        assertEquals(0, cookie.getMaxAge());
        assertTrue(ConsoleExample.isInvalidated(session));
        // Marked complete, so the JSF lifecycle skips rendering after the redirect.
        assertTrue(context.getResponseComplete());
    }

    @Test
    public void failedLogoutRedirectIsConsoleExceptionAndResponseGoesOn()
        throws Exception {
        // Every redirect on this response fails with IOException; other calls pass through to the
        // wrapped mock.
        HttpServletResponse response =
            new HttpServletResponseWrapper(new MockHttpServletResponse()) {
                public void sendRedirect(String location) throws IOException {
                    throw new IOException("connection closed");
                }
            };
        FacesContext context = request("/storage", ADMIN, response);
        // No exception escapes logoutClicked, and the response stays incomplete, so the page goes
        // on.
        ConsoleUtil.logoutClicked();
        assertFalse(context.getResponseComplete());

        // the mock request keeps the session that logoutClicked invalidated
        deploy("storage");
        context = request("/storage", ADMIN, response);
        try {
            // Called directly, logout must surface the redirect failure as a ConsoleException
            // whose cause is the IOException.
            new ConsoleLogout().logout((HttpServletRequest)
                context.getExternalContext().getRequest(), response);
            fail("a failed redirect must throw ConsoleException");
        } catch (ConsoleException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    @Test
    public void consoleButtonRedirectsToLaunch() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        FacesContext context = request("/storage", ADMIN, response);
        // Like logout: an empty outcome, a redirect to the launch page, and a completed response.
        assertEquals("", ConsoleUtil.consoleClicked());
        assertEquals("/console/launch/Launch", response.getHeader("Location"));
        assertTrue(context.getResponseComplete());
    }

    @Test
    public void userInfoShowsRoleAndUser() {
        HttpServletRequest request = request("/storage", ADMIN);
        // The very principal set on the request comes back, compared by identity.
        assertSame(ADMIN, ConsoleUtil.getPrincipal(request));
        assertEquals("jdoe", ConsoleUtil.getUserName(request));
        assertEquals("admin", ConsoleUtil.getRoleName(request));
        // The role comes first, then the user in parentheses: role admin with the user above gives
        // admin followed by the user name in parentheses.
        assertEquals("admin (jdoe)", ConsoleUtil.getUserInfo());
    }

    @Test
    public void userInfoWithoutRoleOtherPrincipalOrNoPrincipal() {
        // With a null role, the info is the user name alone.
        request("/storage", new UserRolePrincipal("jdoe", null));
        assertEquals("jdoe", ConsoleUtil.getUserInfo());

        // A Principal that is not a UserRolePrincipal has no role, so the info is just its name.
        HttpServletRequest request = request("/storage", new Principal() {
            public String getName() {
                return "guest";
            }
        });
        assertEquals("guest", ConsoleUtil.getUserName(request));
        assertNull(ConsoleUtil.getRoleName(request));
        assertEquals("guest", ConsoleUtil.getUserInfo());

        // With no principal the info is null, not the empty string returned when there is no
        // FacesContext.
        request = request("/storage", null);
        assertNull(ConsoleUtil.getUserName(request));
        assertNull(ConsoleUtil.getUserInfo());
    }

    @Test
    public void withoutFacesContextLookupsFailQuietly() {
        // A request from an earlier test on this thread could leave a current FacesContext;
        // clearing it makes every lookup below run without one, and getMessage then falls back to
        // the key.
        MockFacesContext.setCurrentInstance(null);
        assertNull(ConsoleUtil.getAppContext());
        assertNull(ConsoleUtil.getManagementApp());
        assertEquals("", ConsoleUtil.getUserInfo());
        assertEquals("app.name", ConsoleUtil.getMessage("Resources", "app.name"));
    }

    @Test
    public void registeredAppIsReadFromItsRegistration() {
        request("/storage", ADMIN);
        // The context path /storage is reported without its slash, and the registry lookup matches
        // it against storage's context attribute.
        assertEquals("storage", ConsoleUtil.getAppContext());
        assertNotNull(ConsoleUtil.getManagementApp());
        assertEquals("Storage Manager", ConsoleUtil.getDisplayAppName());
        assertEquals("1.0", ConsoleUtil.getAppVersion());
        // The bundle base name, the same one getMessage loads in the last test.
        assertEquals("Resources", ConsoleUtil.getBaseName());
    }

    @Test
    public void plainAppHasItsNameAndNoMastheadOrHelp() throws Exception {
        // The plain app registers a name and version but no masthead or help element.
        deploy("plain");
        request("/plain", ADMIN);
        assertEquals("Plain App", ConsoleUtil.getDisplayAppName());
        assertEquals("2.0", ConsoleUtil.getAppVersion());
        // Without a masthead, absent values differ by type: the image URL is empty, sizes are 0
        // and texts are null.
        assertEquals("", ConsoleUtil.getProductImageURL());
        assertEquals(0, ConsoleUtil.getVersionProductImageWidth());
        assertNull(ConsoleUtil.getProductImageDescription());
        assertNull(ConsoleUtil.getHelpFile());
        assertNull(ConsoleUtil.getHelpTooltip());
    }

    @Test
    public void contextNoAppRegisteredHasNoApp() {
        // No registered app has context other, so the app is null, the display name is empty,
        // sizes are 0 and the other values are null.
        request("/other", ADMIN);
        assertNull(ConsoleUtil.getManagementApp());
        assertEquals("", ConsoleUtil.getDisplayAppName());
        assertNull(ConsoleUtil.getAppVersion());
        assertNull(ConsoleUtil.getBaseName());
        assertEquals(0, ConsoleUtil.getProductImageHeight());
        assertNull(ConsoleUtil.getWindowTitle());
    }

    @Test
    public void mastheadImagesAreLocalizedFromTheBundle() {
        request("/storage", ADMIN);
        // Storage's product logo values resolve through its bundle; sizes come back as ints, 40
        // high by 120 wide.
        assertEquals("/storage/images/logo.png",
            ConsoleUtil.getProductImageURL());
        assertEquals(40, ConsoleUtil.getProductImageHeight());
        assertEquals(120, ConsoleUtil.getProductImageWidth());
        assertEquals("Storage Manager logo",
            ConsoleUtil.getProductImageDescription());
        // not a bundle key: the value itself
        assertEquals("/storage/images/version.png",
            ConsoleUtil.getVersionProductImageURL());
        assertEquals(20, ConsoleUtil.getVersionProductImageHeight());
        assertEquals(60, ConsoleUtil.getVersionProductImageWidth());
    }

    @Test
    public void helpWindowSettingsComeFromTheRegistration() {
        request("/storage", ADMIN);
        // Help settings are read from the help element; window sizes stay strings such as 500 and
        // 700.
        assertEquals("storage.html", ConsoleUtil.getHelpFile());
        assertEquals("/storage/help", ConsoleUtil.getJspPathPrefix());
        assertEquals("500", ConsoleUtil.getHelpWindoHeight());
        assertEquals("700", ConsoleUtil.getHelpWindoWidth());
        assertEquals("Storage Manager Help Window",
            ConsoleUtil.getWindowTitle());
        assertEquals("Storage Manager Help",
            ConsoleUtil.getMastheadDescription());
        // getMastheadUrl gives the same text as getMastheadDescription, and getToolTip the same as
        // getHelpTooltip.
        assertEquals("Storage Manager Help", ConsoleUtil.getMastheadUrl());
        assertEquals("Storage Manager help", ConsoleUtil.getHelpTooltip());
        assertEquals("Storage Manager help", ConsoleUtil.getToolTip());
        assertEquals("Storage Manager version",
            ConsoleUtil.getVersionTooltip());
        assertEquals("100", ConsoleUtil.getHelpLogoWidth());
        assertEquals("30", ConsoleUtil.getHelpLogoHeight());
    }

    @Test
    public void productNameImagesAreReadOnceAndCached() {
        request("/storage", ADMIN);
        // Each entry is URL, height, width: primary gives 30 high by 200 wide.
        assertArrayEquals(new String[] {
            "/storage/images/primary.png", "30", "200" },
            ConsoleUtil.getProductNameImage("primary"));
        assertArrayEquals(new String[] {
            "/storage/images/secondary.png", "20", "150" },
            ConsoleUtil.getProductNameImage("secondary"));
        assertArrayEquals(new String[] {
            "/storage/images/version.png", "20", "60" },
            ConsoleUtil.getProductNameImage("version"));
        // An unknown name gives a three-slot array of nulls, not null.
        assertArrayEquals(new String[3],
            ConsoleUtil.getProductNameImage("tertiary"));
        // The images are cached in the servlet context under com.sun.web.ui.prodname. plus the app
        // context, as properties keyed like primary.width.
        Properties cached = (Properties) session.getServletContext()
            .getAttribute("com.sun.web.ui.prodname.storage");
        assertEquals("200", cached.getProperty("primary.width"));
    }

    @Test
    public void rootContextHasNoProductNameImages() {
        // With the root context the app context is empty, and even primary yields an all-null
        // array.
        request("", ADMIN);
        assertEquals("", ConsoleUtil.getAppContext());
        assertArrayEquals(new String[3],
            ConsoleUtil.getProductNameImage("primary"));
    }

    @Test
    public void messageIsLocalizedOrTheKeyItself() {
        request("/storage", ADMIN);
        // A known key comes back localized from Resources; an unknown one returns the key itself
        // rather than throwing.
        assertEquals("Storage Manager",
            ConsoleUtil.getMessage("Resources", "app.name"));
        assertEquals("no.such.key",
            ConsoleUtil.getMessage("Resources", "no.such.key"));
    }
}
