// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.util;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.belsarel.kernel.request.Site;
import org.belsarel.kernel.request.SiteDomain;

public class RequestUtils {

	/**
	 * The registered site one of whose domains is the request's server name, else null.
	 */
	public static Site getSite(HttpServletRequest request) {
		Iterator sites = SiteUtils.sites.values().iterator();
		while (sites.hasNext()) {
			Site site = (Site) sites.next();
			Iterator domains = site.getSiteDomains().iterator();
			while (domains.hasNext()) {
				if (((SiteDomain) domains.next()).getSiteDomain().equalsIgnoreCase(request.getServerName())) {
					return site;
				}
			}
		}
		return null;
	}
}
