/*
 * Holds one update entry, a new package name, an image URL and info text, and exposes only the
 * package name.
 */
package com.google.update;

public class AppInfo {
	private String new_package_name;
	private String image_url;
	private String info;

	public AppInfo(String new_package_name, String image_url, String info) {
		this.new_package_name = new_package_name;
		this.image_url = image_url;
		this.info = info;
	}

	public String getNew_package_name() {
		return new_package_name;
	}
}
