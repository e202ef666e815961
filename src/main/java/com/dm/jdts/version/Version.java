/*
 * Holds one fixed version string, returned by getVersion.
 */
package com.dm.jdts.version;

public class Version
{
	private static String version = "V5.0.6.03.082";

	public static String getVersion()
	{
		return version;
	}
}
