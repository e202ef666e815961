/*
 * Static helper that places a window at the screen's centre using the window's current size, so
 * the window should be packed or sized before the call.
 */
package com.dm.dwh.jeximport;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * 把窗口放在屏幕中央；比屏幕大的窗口放在左上角。
 */
final class WindowCenter {
	private WindowCenter() {
	}

	static void centerWindow(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		// With a 1920-wide screen and an 800-wide window, x is 560; a window wider than the screen
		// gets a negative half, clamped to 0.
		int x = Math.max(0, (screen.width - size.width) / 2);
		int y = Math.max(0, (screen.height - size.height) / 2);
		window.setLocation(x, y);
	}
}
