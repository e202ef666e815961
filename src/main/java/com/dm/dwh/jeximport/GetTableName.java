/*
 * SAX handler that records the database type and, for each Table element, adds to Table a
 * two-element Vector of its first and second attribute values, in document order; View elements
 * are ignored.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


final public class GetTableName extends DefaultHandler {

  Vector Table = new Vector(0);
  String DbType;

  public GetTableName() {
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    if (qName.equals("Database")) {
      DbType = attributes.getValue(0);
    }
    if (qName.equals("Table")) {
      Vector element = new Vector();
      element.add(attributes.getValue(0));
      element.add(attributes.getValue(1));
      Table.add(element);
    }
  }

}
