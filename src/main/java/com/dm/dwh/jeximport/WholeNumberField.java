/*
 * Text field whose document drops every character that is not a digit on insert, beeping once per
 * dropped character. getValue parses what is left as an int.
 */
package com.dm.dwh.jeximport;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * 只接受数字的文本框（用于精度、刻度等整数单元格），其他字符被丢弃并响铃。
 */
class WholeNumberField extends JTextField {

	WholeNumberField(int value, int columns) {
		super(columns);
		// setText passes through the same filtering document, so a negative value loses its minus
		// sign: -5 shows as 5, with one beep.
		setText(String.valueOf(value));
	}

	/**
	 * 空或超出 int 范围时为 0。
	 */
	int getValue() {
		try {
			// Digits alone can still overflow: "3000000000" fails to parse, beeps and gives 0.
			// Empty or blank text gives 0 without a beep.
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			if (getText().trim().length() > 0)
				Toolkit.getDefaultToolkit().beep();
			return 0;
		}
	}

	protected Document createDefaultModel() {
		return new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				// A null insert changes nothing and makes no sound.
				if (str == null)
					return;
				StringBuffer digits = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					char c = str.charAt(i);
					if (c >= '0' && c <= '9')
						digits.append(c);
					else
						Toolkit.getDefaultToolkit().beep();
				}
				super.insertString(offs, digits.toString(), a);
			}
		};
	}
}
