/*
 * Suggests whole email addresses while one is typed, from a fixed list of common domains. One
 * instance is shared through a lazy, synchronized getter.
 */
package com.brasanix.base.android.constant;

import java.util.ArrayList;

/**
 * Common email domains, offered while an address is typed.
 */
public class EmailResourceConstant {

	/**
	 * Suggestions follow this order.
	 */
	private static final String[] DOMAINS = { "gmail.com", "outlook.com", "hotmail.com", "yahoo.com",
			"163.com", "qq.com" };
	private static EmailResourceConstant constant;

	public static synchronized EmailResourceConstant getResourceConstant() {
		if (constant == null) {
			constant = new EmailResourceConstant();
		}
		return constant;
	}

	/**
	 * Full addresses for the typed text: its name with each domain that starts with what follows
	 * its "@".
	 */
	public ArrayList<String> convertEmail(String typed) {
		ArrayList<String> emails = new ArrayList<String>();
		// Only the first "@" splits the text, so "a@b@c" searches domains starting with "b@c" and
		// finds none.
		int at = typed.indexOf('@');
		String name = at < 0 ? typed : typed.substring(0, at);
		// With no "@", or nothing after it, the prefix is empty and every domain matches; e.g.
		// "bob@" gives six addresses.
		String domainStart = at < 0 ? "" : typed.substring(at + 1);
		for (String domain : DOMAINS) {
			// Matching is case-sensitive and prefix-only; e.g. "bob@x" gives an empty list.
			if (domain.startsWith(domainStart)) {
				emails.add(name + "@" + domain);
			}
		}
		return emails;
	}
}
