/*
 * There are no setters, so only JSON parsing fills these fields; an absent url reads as null,
 * which gotoBanner treats like an empty one.
 */
package app.draleto.server.bean;

/**
 * One banner of an ad position: its image, and the page that a tap on it opens.
 */
public class HomeBanner {

    private String image;
    private String title;
    private String url;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
