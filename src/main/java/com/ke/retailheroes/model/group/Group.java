/*
 * Integer codes 1 to 7 for the kinds of group. The class holds nothing else.
 */
package com.ke.retailheroes.model.group;

public class Group {
	
	public static final int TYPE_USER = 1;

	public static final int TYPE_AREA = 2;

	public static final int TYPE_JOB_POSITION = 3;

	public static final int TYPE_TEAM = 4;
	
	public static final int TYPE_COMPANY = 5;
	
	public static final int TYPE_LIST = 6;
	
	public static final int TYPE_PERSONAL = 7;
}
