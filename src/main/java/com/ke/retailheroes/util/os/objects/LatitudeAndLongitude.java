/*
 * Mutable holder for one coordinate pair, both fields starting at zero.
 */
package com.ke.retailheroes.util.os.objects;

public class LatitudeAndLongitude {
	public double latitude = 0;
	public double longitude = 0;
}
