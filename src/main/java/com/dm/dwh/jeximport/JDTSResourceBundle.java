/*
 * Static access to localized strings: the jdts bundle for the default locale is loaded once, when
 * the class initializes, and getString looks keys up in it, so a missing key throws
 * MissingResourceException.
 */
package com.dm.dwh.jeximport;

import java.util.Locale;
import java.util.ResourceBundle;


final public class JDTSResourceBundle {
  private static ResourceBundle resources = ResourceBundle.getBundle("com.dm.dwh.jeximport.resources.jdts", Locale
    .getDefault());
  private static JDTSResourceBundle res = null;

  public static JDTSResourceBundle getInstance() {
    if (res == null) {
      res = new JDTSResourceBundle();
    }
    return res;
  }

  public static String getString(final String key) {
    return resources.getString(key);
  }
}
