/*
 * SAX handler that gathers the details of one table or view, matched by its first two attributes
 * against the name and creator given to the constructor. The int field state drives it: a matching
 * Table or View start turns it on, and an OtherInfo or View end tag turns it off. While it is on,
 * Column attributes are collected, and the text of CreateSQLInfo, ForeignKey, Index and Unique
 * elements is buffered and stored on the next end tag.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


final public class GetTableSummary extends DefaultHandler {
  String name;
  String creator;

  Vector columnData = new Vector(0);
  Vector foreignkey = new Vector(0);
  Vector unique = new Vector(0);
  String createsql;
  String index;

  private static final int UNKNOWN = 0;
  private static final int TABLE = 1;
  private static final int CREATESQL = 2;
  private static final int FOREIGNKEY = 3;
  private static final int INDEX = 4;
  private static final int UNIQUE = 5;
  private static final int VIEW = 6;

  private int state = UNKNOWN;

  private StringBuffer buffer;

  public GetTableSummary(String tableName, String creator) {
    this.name = tableName;
    this.creator = creator;
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // Matching is by attribute position: the first value must equal the name and the second the
    // creator.
    if (qName.equals("Table") && attributes.getValue(0).equals(name) && attributes.getValue(1).equals(creator)) {
      state = TABLE;
    }

    // A non-matching View leaves state unchanged, and because of the else chain a View tag is
    // never treated as one of the sub-elements below.
    if (qName.equals("View")) {
      if (attributes.getValue(0).equals(name) && attributes.getValue(1).equals(creator)) {
        state = VIEW;
      }
    }
    else if (state != UNKNOWN && qName.equals("CreateSQLInfo")) {
      state = CREATESQL;
      buffer = new StringBuffer();
    }
    else if (state != UNKNOWN && qName.equals("Column")) {
      // Each column becomes a Vector of all its attribute values in attribute order, whatever
      // their count.
      Vector element = new Vector();
      for (int i = 0; i < attributes.getLength(); i++) {
        element.add(attributes.getValue(i));
      }
      columnData.add(element);
    }
    else if (state != UNKNOWN && qName.equals("ForeignKey")) {
      state = FOREIGNKEY;
      buffer = new StringBuffer();
    }
    else if (state != UNKNOWN && qName.equals("Index")) {
      state = INDEX;
      buffer = new StringBuffer();
    }
    else if (state != UNKNOWN && qName.equals("Unique")) {
      state = UNIQUE;
      buffer = new StringBuffer();
    }

  }

  /**
   * SAX may deliver one element's text in several chunks, so text is appended; buffer is only
   * created once one of the four text states has begun.
   */
  public void characters(char[] ch, int start, int length) {
    if (state == CREATESQL || state == INDEX || state == FOREIGNKEY || state == UNIQUE) {
      buffer.append(ch, start, length);
    }
  }

  public void endElement(String uri, String localName, String qName) {
    // Ending OtherInfo or View resets state before the switch, so that end tag stores nothing.
    if (state != UNKNOWN && (qName.equals("OtherInfo") || qName.equals("View"))) {
      state = UNKNOWN;
    }

    switch (state) {
      case CREATESQL:
        // Only the create SQL is trimmed; foreign key, index and unique text keep their
        // surrounding whitespace.
        createsql = buffer.toString().trim();
        break;
      case FOREIGNKEY:
        foreignkey.add(buffer.toString());
        break;
      case INDEX:
        // index is a single string, so a later Index element replaces an earlier one, while
        // foreign keys and uniques accumulate in Vectors.
        index = buffer.toString();
        break;
      case UNIQUE:
        unique.add(buffer.toString());
        break;
      default:
        break;
    }
    return;
  }

}
