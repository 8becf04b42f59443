/*
 * Holds the PLY elements in declaration order; ElementReader reads element data in this list's
 * order. Lookup by name returns the first element that matches, or null.
 */
package pelrovio;

import java.util.ArrayList;
import java.util.List;

public class Data {

    List<Element> elements = new ArrayList<Element>();

    Data() {
    }

    public Element getElement(String name) {
        Element requestedElement = null;

        // With duplicate names, the first element added wins.
        for (Element e : elements) {
            if(e.name.equals(name)) {
                requestedElement = e;
                break;
            }
        }
        return requestedElement;
    }

    public void addElement(Element element) {
        elements.add(element);
    }

    public void addElement(String name) {
        Element element = null;
        //TODO: Might need a better solution here
            elements.add(element);
    }

}
