package com.google.ads;

/**
 * Stand-in for an ad request of Google's AdMob SDK, which no registry here serves.
 */
public class AdRequest {
}
