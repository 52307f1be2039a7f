/*
 * A plain holder linking a product EAN string to a customer reference and a container id.
 * idContainer is an Integer, so it stays null until a container is set.
 */
package mapsdk.fno.mapsdk.models;

public class EANProduct {

    private String eanProduct;
    private String refCustomer;
    private Integer idContainer;

    public String getEanProduct() {
        return eanProduct;
    }

    public void setEanProduct(String eanProduct) {
        this.eanProduct = eanProduct;
    }

    public String getRefCustomer() {
        return refCustomer;
    }

    public void setRefCustomer(String refCustomer) {
        this.refCustomer = refCustomer;
    }

    public Integer getIdContainer() {
        return idContainer;
    }

    public void setIdContainer(Integer idContainer) {
        this.idContainer = idContainer;
    }
}
