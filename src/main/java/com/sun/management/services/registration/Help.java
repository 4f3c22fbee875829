/*
 * Wraps one DOM help element and reads each setting from its attributes through
 * ManagementApp.attribute on every call, so an absent attribute comes back as null.
 * ManagementApp.getHelp creates it only when the app.xml has a help element.
 */
package com.sun.management.services.registration;

import org.w3c.dom.Element;

/**
 * Help is the help element of an app.xml: the app's help window
 * settings. Each getter returns the attribute of its name.
 */
public class Help
{
    /**
     * Nothing is cached, so each getter reflects the element as it is when called.
     */
    private Element element;

    Help(Element element) {
        this.element = element;
    }

    public String getVersionTooltip() {
        return ManagementApp.attribute(element, "versionTooltip");
    }

    public String getHelpTooltip() {
        return ManagementApp.attribute(element, "helpTooltip");
    }

    public String getHelpFileName() {
        return ManagementApp.attribute(element, "helpFileName");
    }

    public String getPathPrefix() {
        return ManagementApp.attribute(element, "pathPrefix");
    }

    public String getMastheadTitle() {
        return ManagementApp.attribute(element, "mastheadTitle");
    }

    public String getWindowTitle() {
        return ManagementApp.attribute(element, "windowTitle");
    }

    /**
     * Sizes are returned as written, with no number parsing.
     */
    public String getHeight() {
        return ManagementApp.attribute(element, "height");
    }

    public String getWidth() {
        return ManagementApp.attribute(element, "width");
    }

    public String getHelpLogoWidth() {
        return ManagementApp.attribute(element, "helpLogoWidth");
    }

    public String getHelpLogoHeight() {
        return ManagementApp.attribute(element, "helpLogoHeight");
    }
}
