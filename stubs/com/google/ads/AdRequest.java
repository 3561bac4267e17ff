/*
 * Stand-in for the ad SDK's banner request. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
