/*
 * Exposes one custom permission name as a string constant.
 */
package com.selvidex.ldf;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE =
				"com.plotter.permission.MAPS_RECEIVE";
	}
}
