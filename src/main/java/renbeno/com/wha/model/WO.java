/*
 * Holds 21 strings that only reflection such as Gson's can fill, because the class has no
 * constructor beyond the default and no setters. Each getter returns its field unchanged, or null
 * when the reply left that key out. Compared with Post, it carries wo_symptom and department_name
 * and lacks code, nameth, amt, wo_worktime, equip, cause and the time fields. It is not
 * Parcelable, so it cannot travel between screens as a Parcelable extra.
 */
package renbeno.com.wha.model;

/**
 * A work order waiting to be assigned, one entry of {"data":[...]}; Gson fills the fields by name.
 */
public class WO {

    /**
     * Field names must match the reply's JSON keys exactly, because Gson maps by field name and
     * none carries an annotation.
     */
    private String wono, issuedate, begin_symptom, wo_symptom, responsibled, requestor, etc, picfi_loca;
    private String department_code, department_name, machine_code, machine_name, symptom_code, symptom_name, equip_nameth;
    private String mc_tower, mc_tower_nameth, mc_class, mc_class_nameth, mc_room, mc_room_nameth;

    public String getWono() {
        return wono;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getBegin_symptom() {
        return begin_symptom;
    }

    public String getWo_symptom() {
        return wo_symptom;
    }

    public String getResponsibled() {
        return responsibled;
    }

    public String getRequestor() {
        return requestor;
    }

    public String getEtc() {
        return etc;
    }

    public String getPicfi_loca() {
        return picfi_loca;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public String getSymptom_code() {
        return symptom_code;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public String getEquip_nameth() {
        return equip_nameth;
    }

    public String getMc_tower() {
        return mc_tower;
    }

    public String getMc_tower_nameth() {
        return mc_tower_nameth;
    }

    public String getMc_class() {
        return mc_class;
    }

    public String getMc_class_nameth() {
        return mc_class_nameth;
    }

    public String getMc_room() {
        return mc_room;
    }

    public String getMc_room_nameth() {
        return mc_room_nameth;
    }
}
