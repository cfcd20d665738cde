/*
 * Marker interface over XmlBeans' XmlObject that declares no members of its own.
 */
package app.xml;

import org.apache.xmlbeans.XmlObject;

public interface TypedXmlObject extends XmlObject {
}
