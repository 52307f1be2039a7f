/*
 * Mutable bean for a waypoint icon: an id, a display name and an icon URL, each set after
 * construction and read back through plain getters, with any unset field left null.
 */
package mapsdk.fno.mapsdk.models;

/**
 * Plain holder for a way point's icon, filled by JsonIconParser.
 */
public class JsonIcon {

    private String id;
    private String name;
    private String urlIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }
}
