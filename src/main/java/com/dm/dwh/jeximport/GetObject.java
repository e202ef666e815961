/*
 * SAX handler that records the database type and gathers every Table and View element of a parsed
 * XML document as SourceTables entries in Objects, in document order.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


final public class GetObject extends DefaultHandler {
  Vector Objects = new Vector(0);
  String DbType;

  public GetObject() {
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    if (qName.equals("Database")) {
      // The type is taken from the first attribute by position, not by attribute name.
      DbType = attributes.getValue(0);
    }
    else if (qName.equals("Table")) {
      // Arguments are passed as second attribute, then first; true marks a table, and the View
      // branch below passes false.
      SourceTables sourceTab = new SourceTables(attributes.getValue(1), attributes.getValue(0), true);
      Objects.addElement(sourceTab);
    }
    else if (qName.equals("View")) {
      SourceTables sourceTab = new SourceTables(attributes.getValue(1), attributes.getValue(0), false);
      Objects.addElement(sourceTab);
    }
  }

}
