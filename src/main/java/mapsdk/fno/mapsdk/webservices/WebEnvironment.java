package mapsdk.fno.mapsdk.webservices;

public enum WebEnvironment {

    /**
     * Base URLs end with a slash because request paths are appended without a leading one.
     */
    DEV("https://dev.api.example/"),
    PREPROD("https://preprod.api.example/"),
    PROD("https://prod.api.example/");

    public final String url;

    WebEnvironment(String label) {
        // The system property mapsdk.api.url, when set, stands for every environment's base URL.
        this.url = System.getProperty("mapsdk.api.url", label);
    }
}
