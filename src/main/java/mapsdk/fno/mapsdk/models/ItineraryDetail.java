/*
 * A mutable record of one itinerary step: a direction vector, a relative position, a distance, a
 * text description and a floor. Each field is exposed through a plain getter and setter with no
 * validation. Numeric fields start at 0 and description starts at null until set. toString lists
 * every field in declaration order for logging.
 */
package mapsdk.fno.mapsdk.models;

public class ItineraryDetail {

    private double directionX;
    private double directionY;
    private double directionZ;
    private double relativePositionX;
    private double relativePositionY;
    private double relativePositionZ;
    private double distance;
    private String description;
    /**
     * floor is a double, not an int, so a whole floor prints as a decimal, for example 2.0, in
     * toString.
     */
    private double floor;

    public double getDirectionX() {
        return directionX;
    }

    public void setDirectionX(double directionX) {
        this.directionX = directionX;
    }

    public double getDirectionY() {
        return directionY;
    }

    public void setDirectionY(double directionY) {
        this.directionY = directionY;
    }

    public double getDirectionZ() {
        return directionZ;
    }

    public void setDirectionZ(double directionZ) {
        this.directionZ = directionZ;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getRelativePositionX() {
        return relativePositionX;
    }

    public void setRelativePositionX(double relativePositionX) {
        this.relativePositionX = relativePositionX;
    }

    public double getRelativePositionY() {
        return relativePositionY;
    }

    public void setRelativePositionY(double relativePositionY) {
        this.relativePositionY = relativePositionY;
    }

    public double getRelativePositionZ() {
        return relativePositionZ;
    }

    public void setRelativePositionZ(double relativePositionZ) {
        this.relativePositionZ = relativePositionZ;
    }

    /**
     * The description is wrapped in single quotes so that empty or padded text stays visible. A
     * null description prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ItineraryDetail{" +
                "directionX=" + directionX +
                ", directionY=" + directionY +
                ", directionZ=" + directionZ +
                ", relativePositionX=" + relativePositionX +
                ", relativePositionY=" + relativePositionY +
                ", relativePositionZ=" + relativePositionZ +
                ", distance=" + distance +
                ", description='" + description + '\'' +
                ", floor=" + floor +
                '}';
    }

    public double getFloor() {
        return floor;
    }

    public void setFloor(double floor) {
        this.floor = floor;
    }
}
