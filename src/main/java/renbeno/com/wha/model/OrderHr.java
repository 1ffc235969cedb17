/*
 * Holds six strings that the constructor fixes and the getters read back, with no setters.
 */
package renbeno.com.wha.model;

/**
 * A technician with the number of open jobs (amount_work).
 */
public class OrderHr {

    /**
     * amount_work is text like the other fields, not a number; compared as strings, "10" sorts
     * before "9", so it must be parsed before ordering by workload.
     */
    private String hr_group, userid, nameth, nameen, hr_title, amount_work;

    public OrderHr(String hr_group, String userid, String nameth, String nameen, String hr_title, String amount_work) {
        this.hr_group = hr_group;
        this.userid = userid;
        this.nameth = nameth;
        this.nameen = nameen;
        this.hr_title = hr_title;
        this.amount_work = amount_work;
    }

    public String getHr_group() {
        return hr_group;
    }

    public String getUserid() {
        return userid;
    }

    public String getNameth() {
        return nameth;
    }

    public String getNameen() {
        return nameen;
    }

    public String getHr_title() {
        return hr_title;
    }

    public String getAmount_work() {
        return amount_work;
    }
}
