package com.google.ads;

/**
 * Stand-in for the banner size of Google's AdMob SDK, which no registry here serves.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
