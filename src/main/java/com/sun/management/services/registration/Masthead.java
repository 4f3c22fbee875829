package com.sun.management.services.registration;

import org.w3c.dom.Element;

/**
 * Masthead is the masthead element of an app.xml: the app's product and
 * version images. Each getter returns the attribute of its name.
 */
public class Masthead
{
    /**
     * A missing attribute gives null rather than an empty string; logo sizes are returned as
     * strings, unparsed.
     */
    private Element element;

    /**
     * Package-private; in this code ManagementApp.getMasthead builds it.
     */
    Masthead(Element element) {
        this.element = element;
    }

    public String getLogo() {
        return ManagementApp.attribute(element, "logo");
    }

    public String getLogoAltText() {
        return ManagementApp.attribute(element, "logoAltText");
    }

    public String getLogoHeight() {
        return ManagementApp.attribute(element, "logoHeight");
    }

    public String getLogoWidth() {
        return ManagementApp.attribute(element, "logoWidth");
    }

    public String getVersionLogo() {
        return ManagementApp.attribute(element, "versionLogo");
    }

    public String getVersionLogoHeight() {
        return ManagementApp.attribute(element, "versionLogoHeight");
    }

    public String getVersionLogoWidth() {
        return ManagementApp.attribute(element, "versionLogoWidth");
    }
}
