/*
 * Serializable holder for a site's ID, name and info text, with a fixed serialVersionUID of 1.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.io.Serializable;

public class SiteInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String siteId;
    public String siteName;
    public String siteInfo;
}
