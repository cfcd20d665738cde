/*
 * XmlBeans document type whose factory is bound by name to the POI OOXML type system. schemaType
 * is read from that factory once, when the interface initialises.
 */
package app.signature;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.schema.DocumentFactory;

public interface SignatureInfoDocument extends XmlObject {
    DocumentFactory<SignatureInfoDocument> factory = new DocumentFactory<>(TypeSystemHolder.typeSystem, "signatureinfov14a6bdoctype");
    SchemaType schemaType = factory.getType();
}
