package com.galdetix.director.data;

/** ------------------------------------------------------------------------------------------------
 * A director location that represents a site.
 */
public class DirectorSite extends DirectorLocation implements Site
{
	/**
	 * A site always passes -1 as the third location argument.
	 */
	public DirectorSite(int id, String name) {super(id, name, -1);}
}
