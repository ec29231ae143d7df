package com.skt.skaf;

/**
 * One typed contact value, such as a phone or email, with a numeric type code.
 */
class SKAF_ContactField {
	long type;
	String value;
}
