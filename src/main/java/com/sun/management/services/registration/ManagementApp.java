package com.sun.management.services.registration;

import org.w3c.dom.Element;

/**
 * ManagementApp is the managementApp element of an app.xml: the app's
 * context, version, resource bundle, name, masthead and help.
 */
public class ManagementApp
{
    private Element element;

    ManagementApp(Element element) {
        this.element = element;
    }

    public String getContext() {
        return attribute(element, "context");
    }

    public String getVersion() {
        return attribute(element, "version");
    }

    public String getBundle() {
        return attribute(element, "bundle");
    }

    public Name getName() {
        Element name = child("name");
        return name == null ? null : new Name(name);
    }

    /**
     * Returns null when the app has no masthead element.
     */
    public Masthead getMasthead() {
        Element masthead = child("masthead");
        return masthead == null ? null : new Masthead(masthead);
    }

    /**
     * Returns null when the app has no help element.
     */
    public Help getHelp() {
        Element help = child("help");
        return help == null ? null : new Help(help);
    }

    private Element child(String tag) {
        // getElementsByTagName searches all descendants, not only direct children; the first in
        // document order wins, and item(0) gives null when none match.
        return (Element) element.getElementsByTagName(tag).item(0);
    }

    /**
     * Returns the element's attribute, or null when it has none of that
     * name.
     */
    static String attribute(Element element, String name) {
        // getAttribute gives an empty string for a missing attribute, so hasAttribute is needed to
        // return null instead.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
