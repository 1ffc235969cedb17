/*
 * Collects 28 strings for several reply shapes in one type, and any field absent from a given
 * reply stays null. Gson writes the private fields directly by name. The Parcel constructor and
 * writeToParcel copy all 28 in one fixed order, and CREATOR turns that stream back into a Post.
 * After creation, only code, nameth and amt can be changed, through the three setters.
 */
package renbeno.com.wha.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a {"posts":[...]} reply (work order, list choice, time record or spare part).
 * Gson fills the snake_case fields by name; a list of chosen parts travels between screens as
 * Parcelables.
 */
public class Post implements Parcelable {

    private String code, nameth, amt;
    private String wono, issuedate, wo_worktime, begin_symptom, responsibled, requestor, etc, picfi_loca;
    private String department_code, machine_code, machine_name, symptom_code, symptom_name;
    private String equip, equip_nameth, cause, cause_nameth;
    private String mc_tower, mc_tower_nameth, mc_class, mc_class_nameth, mc_room, mc_room_nameth;
    private String start_time, end_time;

    /**
     * Leaves every field null, to be filled by Gson or by a caller that then uses the setters.
     */
    public Post() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Parcel strings carry no names, so a
     * swapped pair would put values into the wrong fields without any error. A null that was
     * written comes back as null, so missing fields survive the trip.
     */
    protected Post(Parcel in) {
        code = in.readString();
        nameth = in.readString();
        amt = in.readString();
        wono = in.readString();
        issuedate = in.readString();
        wo_worktime = in.readString();
        begin_symptom = in.readString();
        responsibled = in.readString();
        requestor = in.readString();
        etc = in.readString();
        picfi_loca = in.readString();
        department_code = in.readString();
        machine_code = in.readString();
        machine_name = in.readString();
        symptom_code = in.readString();
        symptom_name = in.readString();
        equip = in.readString();
        equip_nameth = in.readString();
        cause = in.readString();
        cause_nameth = in.readString();
        mc_tower = in.readString();
        mc_tower_nameth = in.readString();
        mc_class = in.readString();
        mc_class_nameth = in.readString();
        mc_room = in.readString();
        mc_room_nameth = in.readString();
        start_time = in.readString();
        end_time = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a Post from a
     * Parcel or Bundle; renaming or removing it makes unparceling fail.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the format that Post(Parcel) reads back; a new field needs a
        // line at the same position in both places.
        dest.writeString(code);
        dest.writeString(nameth);
        dest.writeString(amt);
        dest.writeString(wono);
        dest.writeString(issuedate);
        dest.writeString(wo_worktime);
        dest.writeString(begin_symptom);
        dest.writeString(responsibled);
        dest.writeString(requestor);
        dest.writeString(etc);
        dest.writeString(picfi_loca);
        dest.writeString(department_code);
        dest.writeString(machine_code);
        dest.writeString(machine_name);
        dest.writeString(symptom_code);
        dest.writeString(symptom_name);
        dest.writeString(equip);
        dest.writeString(equip_nameth);
        dest.writeString(cause);
        dest.writeString(cause_nameth);
        dest.writeString(mc_tower);
        dest.writeString(mc_tower_nameth);
        dest.writeString(mc_class);
        dest.writeString(mc_class_nameth);
        dest.writeString(mc_room);
        dest.writeString(mc_room_nameth);
        dest.writeString(start_time);
        dest.writeString(end_time);
    }

    public String getCode() {
        return code;
    }

    public String getNameth() {
        return nameth;
    }

    public String getAmt() {
        return amt;
    }

    public String getWono() {
        return wono;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getWo_worktime() {
        return wo_worktime;
    }

    public String getBegin_symptom() {
        return begin_symptom;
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

    public String getEquip() {
        return equip;
    }

    public String getEquip_nameth() {
        return equip_nameth;
    }

    public String getCause() {
        return cause;
    }

    public String getCause_nameth() {
        return cause_nameth;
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

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Only code, nameth and amt have setters; no other field can be changed through a method.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setNameth(String nameth) {
        this.nameth = nameth;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
