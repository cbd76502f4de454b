/*
 * Plain mutable holder of five integer fields, each starting at zero.
 */
package com.ke.retailheroes.util.os.objects;

public class SCell {
	public int MCC = 0;
	public int MNC = 0;
	public int MCCMNC = 0;
	public int LAC = 0;
	public int CID = 0;
}
