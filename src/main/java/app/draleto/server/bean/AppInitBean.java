/*
 * Holds the ads list parsed from app/init's data; when the answer has no ads key, getAds returns
 * null.
 */
package app.draleto.server.bean;

import java.util.List;

/**
 * The app/init answer's data: the ad positions with their banners.
 */
public class AppInitBean {

    private List<AdBean> ads;

    public List<AdBean> getAds() {
        return ads;
    }
}
