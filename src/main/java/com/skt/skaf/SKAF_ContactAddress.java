package com.skt.skaf;

/**
 * Plain data holder for the string parts of one postal address.
 */
class SKAF_ContactAddress {
	String street;
	String region;
	String city;
	String country;
	String postcode;
}
