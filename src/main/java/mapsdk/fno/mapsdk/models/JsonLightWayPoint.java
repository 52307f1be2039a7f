/*
 * Mutable bean for one waypoint: a string id, a name and a container id plus a nested JsonIcon,
 * all null until set. The Unity tests fill one from a getWaypoints reply and read each field back.
 */
package mapsdk.fno.mapsdk.models;

/**
 * Plain holder for a way point, filled by LightWayPointParser.
 */
public class JsonLightWayPoint {

    private String id;
    private String name;
    private String idContainer;
    private JsonIcon icon;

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

    public String getIdContainer() {
        return idContainer;
    }

    public void setIdContainer(String idContainer) {
        this.idContainer = idContainer;
    }

    public JsonIcon getIcon() {
        return icon;
    }

    public void setIcon(JsonIcon icon) {
        this.icon = icon;
    }
}
