/*
 * Holds five strings that the constructor fixes and the getters read back: code, nameth, nameen,
 * mc_type and picfi_loca. There are no setters, so a Machine keeps these values for its whole
 * life.
 */
package renbeno.com.wha.model;

public class Machine {

    private String code, nameth, nameen, mc_type, picfi_loca;

    public Machine(String code, String nameth, String nameen, String mc_type, String picfi_loca) {
        this.code = code;
        this.nameth = nameth;
        this.nameen = nameen;
        this.mc_type = mc_type;
        this.picfi_loca = picfi_loca;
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

    public String getMc_type() {
        return mc_type;
    }

    public String getPicfi_loca() {
        return picfi_loca;
    }
}
