/*
 * Replacement for the DM utility library's image loader: loads /com/dm/util/images/<name>
 * beside this class (blank placeholder images). Never throws: a missing image gives no icon.
 */
package com.dm.util;

import java.net.URL;
import javax.swing.ImageIcon;

public final class ImageFactory {
    private ImageFactory() {
    }

    public static ImageIcon getIcon(String name) {
        URL url = ImageFactory.class.getResource("/com/dm/util/images/" + name);
        return url == null ? null : new ImageIcon(url);
    }
}
