/*
 * Holds the custom C2D_MESSAGE permission name as a code constant.
 */
package com.valnelin.indian;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.valnelin.indian.permission.C2D_MESSAGE";
	}
}
