// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.request;

/**
 * A host name a site answers on. One domain of a site is its default.
 */
public class SiteDomain {
	private String siteDomain;

	private boolean defaultDomain;

	public SiteDomain(String siteDomain, boolean defaultDomain) {
		this.siteDomain = siteDomain;
		this.defaultDomain = defaultDomain;
	}

	public String getSiteDomain() {
		return siteDomain;
	}

	public boolean isDefaultDomain() {
		return defaultDomain;
	}
}
