/*
 * Holds one code string, with a getter but no setter or constructor.
 */
package renbeno.com.wha.model;

public class Inventory {

    private String code;

    public String getCode() {
        return code;
    }
}
