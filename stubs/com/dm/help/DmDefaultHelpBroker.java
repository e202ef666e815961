/*
 * Replacement for the DM help library's default help broker. MainApp names it only as a
 * string (DmHelp.loadHelpBroker); the stand-in DmHelp shows topics itself.
 */
package com.dm.help;

public class DmDefaultHelpBroker {
}
