/*
 * A key/value pair with an exclude flag that defaults to false. Accessors read and write the
 * fields directly.
 */
package mapsdk.fno.mapsdk.models;

public class Filter {

    private String key;
    private String value;
    private boolean exclude = false;

    /**
     * The no-argument form starts key and value as empty strings rather than null.
     */
    public Filter() {
        this.key = "";
        this.value = "";
    }

    public Filter(String key, String value, boolean exclude) {
        this.key = key;
        this.value = value;
        this.exclude = exclude;
    }

    /**
     * Equivalent to the three-argument form with exclude set to false.
     */
    public Filter(String key, String value) {
        this.key = key;
        this.value = value;
        this.exclude = false;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }
}
