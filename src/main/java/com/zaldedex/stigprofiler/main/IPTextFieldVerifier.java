/*
 * Acts as a Swing InputVerifier, so verify decides whether focus may leave the field holding the
 * address.
 */
package com.zaldedex.stigprofiler.main;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a field holding four dot-separated numbers from 0 to 255. The mask's space
 * placeholders around each number are ignored.
 */
public class IPTextFieldVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input) {
		// The -1 limit keeps trailing empty parts, so "1.2.3." still yields four parts and its
		// empty last part goes on to be checked.
		String[] parts = ((JTextComponent) input).getText().split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts) {
			int value = Utilities.getIntegerValue(part.trim());
			if (value < 0 || value > 255)
				return false;
		}
		return true;
	}
}
