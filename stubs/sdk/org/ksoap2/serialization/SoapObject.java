// Stand-in for kSOAP2's SoapObject (not served by the package registry): plain replacement so the
// app's code runs.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element (namespace, name) with named child properties in order; a property is a value (its
 * text) or a nested SoapObject.
 */
public class SoapObject {
    private final String mNamespace;
    private final String mName;
    private final List<String> mNames = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(String name, Object value) {
        mNames.add(name);
        mValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return mNames.size();
    }

    public String getPropertyName(int index) {
        return mNames.get(index);
    }

    public Object getProperty(int index) {
        return mValues.get(index);
    }

    public Object getProperty(String name) {
        int index = mNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return mValues.get(index);
    }
}
