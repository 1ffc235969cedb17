/*
 * Carries five strings that the constructor fixes and the getters expose, with no setters:
 * store_code and store_name, loca_code and loca_name, and amt. The amount is kept as text, so
 * comparing or summing it needs parsing first.
 */
package renbeno.com.wha.model;

/**
 * Stock of one spare part at one store location.
 */
public class InventoryDetail {

    private String store_code, store_name, loca_code, loca_name, amt;

    public InventoryDetail(String store_code, String store_name, String loca_code, String loca_name, String amt) {
        this.store_code = store_code;
        this.store_name = store_name;
        this.loca_code = loca_code;
        this.loca_name = loca_name;
        this.amt = amt;
    }

    public String getStore_code() {
        return store_code;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getLoca_code() {
        return loca_code;
    }

    public String getLoca_name() {
        return loca_name;
    }

    public String getAmt() {
        return amt;
    }
}
