package com.sun.management.services.registration;

import org.w3c.dom.Element;

/**
 * Name is the name element of an app.xml. A localizable name is a key
 * in the app's resource bundle.
 */
public class Name
{
    private Element element;

    Name(Element element) {
        this.element = element;
    }

    public String getNameContent() {
        return element.getTextContent().trim();
    }

    public boolean isLocalizable() {
        // A missing attribute reads as empty, so false; only "true", in any case, gives true.
        return Boolean.valueOf(element.getAttribute("localizable"))
            .booleanValue();
    }
}
