// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.belsarel.kernel.request.Site;
import org.belsarel.kernel.request.SiteDomain;

/**
 * The portal's sites, held in memory by site id. Whatever sets the portal up registers them.
 */
public class SiteUtils {
	static Map sites = new HashMap();

	public static void addSite(Site site) {
		sites.put(site.getSiteId(), site);
	}

	public static Site getSite(String siteId) {
		return (Site) sites.get(siteId);
	}

	/**
	 * The domain flagged default, else the first one.
	 */
	public static SiteDomain getDefaultSiteDomain(Site site) {
		Iterator iter = site.getSiteDomains().iterator();
		while (iter.hasNext()) {
			SiteDomain domain = (SiteDomain) iter.next();
			if (domain.isDefaultDomain()) {
				return domain;
			}
		}
		return (SiteDomain) site.getSiteDomains().get(0);
	}

	/**
	 * schema://host[:port]contextPath; the port is left out when it is the scheme's default.
	 */
	public static String getSiteURL(SiteDomain domain, String schema, int port, String contextPath) {
		StringBuffer url = new StringBuffer(schema).append("://").append(domain.getSiteDomain());
		if (!(port == 80 && "http".equals(schema)) && !(port == 443 && "https".equals(schema))) {
			url.append(":").append(port);
		}
		return url.append(contextPath).toString();
	}
}
