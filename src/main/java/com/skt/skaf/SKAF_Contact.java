package com.skt.skaf;

/**
 * Plain data holder for one contact, with multi-valued fields kept as arrays.
 */
class SKAF_Contact {
	String lookup_key;
	long id;
	SKAF_ContactField[] nicknames;
	SKAF_ContactField[] emails;
	SKAF_ContactField[] phones;
	SKAF_ContactField[] ims;
	SKAF_ContactAddress[] address;
	long cursor_rows_numbers;
	byte[] name;
}
