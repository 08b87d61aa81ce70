// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A portal site: its id and the domains it answers on.
 */
public class Site {
	private String siteId;

	private List siteDomains = new ArrayList();

	public Site(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteId() {
		return siteId;
	}

	public List getSiteDomains() {
		return siteDomains;
	}
}
