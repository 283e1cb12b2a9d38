/*
 * Holds one ad slot: a list of HomeBanner entries and a position string, read and written through
 * plain getters and setters with no checks.
 */
package app.draleto.server.bean;

import java.util.List;

public class AdBean {

    private List<HomeBanner> ad_list;
    private String position;

    public List<HomeBanner> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<HomeBanner> ad_list) {
        this.ad_list = ad_list;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
