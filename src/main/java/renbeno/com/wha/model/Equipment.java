/*
 * Holds three strings, code, nameth and nameen, set once by the constructor and read back only
 * through getters.
 */
package renbeno.com.wha.model;

public class Equipment {

    private String code, nameth, nameen;

    public Equipment(String code, String nameth, String nameen) {
        this.code = code;
        this.nameth = nameth;
        this.nameen = nameen;
    }

    public String getCode() {
        return code;
    }

    public String getNameth() {
        return nameth;
    }

    public String getNameen() {
        return nameen;
    }
}
