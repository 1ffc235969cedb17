/*
 * Holds one work-order record as parsed by Gson, for example the elements of the getWoApprove
 * reply. Each field is filled from the JSON key named in its @SerializedName, so Java names may
 * differ from keys, for example begin_symptom to beginSymptom. Many codes are paired with a
 * *_nameth field holding its display text. Every value is a String: nothing is parsed or checked,
 * and a key missing from the reply leaves its field null. The getters and setters only read and
 * write the fields.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewWo {

    /**
     * Work-order number; this is the value the update calls send as their wono field.
     */
    @SerializedName("wono")
    @Expose
    private String wono;
    @SerializedName("begin_symptom")
    @Expose
    private String beginSymptom;
    /**
     * Equipment code, with its display text stored separately in equipNameth.
     */
    @SerializedName("equip")
    @Expose
    private String equip;
    @SerializedName("equip_nameth")
    @Expose
    private String equipNameth;

    /**
     * Accessors placed before their field make no difference, because Gson binds JSON keys to
     * fields, not to methods or their order.
     */
    public String getWoCauseNameth() {
        return woCauseNameth;
    }

    public void setWoCauseNameth(String woCauseNameth) {
        this.woCauseNameth = woCauseNameth;
    }

    @SerializedName("wo_cause_nameth")
    @Expose
    private String woCauseNameth;
    @SerializedName("etc")
    @Expose
    private String etc;
    /**
     * Free-text fix details, stored exactly as received.
     */
    @SerializedName("fixdetail")
    @Expose
    private String fixdetail;
    /**
     * Approval code; its readable form comes separately in wo_approve_nameth.
     */
    @SerializedName("wo_approve")
    @Expose
    private String woApprove;
    @SerializedName("wo_approve_nameth")
    @Expose
    private String woApproveNameth;
    @SerializedName("wo_symptom")
    @Expose
    private String woSymptom;

    /**
     * Timestamp kept as the raw string from the reply; no date parsing or time-zone handling
     * happens here.
     */
    public String getWoApproveTs() {
        return woApproveTs;
    }

    public void setWoApproveTs(String woApproveTs) {
        this.woApproveTs = woApproveTs;
    }

    @SerializedName("wo_approve_ts")
    @Expose
    private String woApproveTs;
    @SerializedName("wo_symptom_nameth")
    @Expose
    private String woSymptomNameth;
    /**
     * Requestor code, paired with requestorNameth for display.
     */
    @SerializedName("requestor")
    @Expose
    private String requestor;
    @SerializedName("requestor_nameth")
    @Expose
    private String requestorNameth;
    /**
     * Stored as the raw string sent under the picfi_loca key.
     */
    @SerializedName("picfi_loca")
    @Expose
    private String picfiLoca;

    public String getMcTower() {
        return mcTower;
    }

    public void setMcTower(String mcTower) {
        this.mcTower = mcTower;
    }

    /**
     * Tower, class, room and department below each come as a code plus a *_nameth display value.
     */
    @SerializedName("mc_tower")
    @Expose
    private String mcTower;

    public String getMcTowerNameth() {
        return mcTowerNameth;
    }

    public void setMcTowerNameth(String mcTowerNameth) {
        this.mcTowerNameth = mcTowerNameth;
    }

    @SerializedName("mc_tower_nameth")
    @Expose
    private String mcTowerNameth;

    public String getMcClass() {
        return mcClass;
    }

    public void setMcClass(String mcClass) {
        this.mcClass = mcClass;
    }

    public String getMcClassNameth() {
        return mcClassNameth;
    }

    public void setMcClassNameth(String mcClassNameth) {
        this.mcClassNameth = mcClassNameth;
    }

    @SerializedName("mc_class")
    @Expose
    private String mcClass;

    @SerializedName("mc_class_nameth")
    @Expose
    private String mcClassNameth;

    public String getMcRoom() {
        return mcRoom;
    }

    public void setMcRoom(String mcRoom) {
        this.mcRoom = mcRoom;
    }

    public String getMcRoomNameth() {
        return mcRoomNameth;
    }

    public void setMcRoomNameth(String mcRoomNameth) {
        this.mcRoomNameth = mcRoomNameth;
    }

    @SerializedName("mc_room")
    @Expose
    private String mcRoom;

    @SerializedName("mc_room_nameth")
    @Expose
    private String mcRoomNameth;

    /**
     * Raw step code for the work order; it is compared or shown only by callers.
     */
    public String getWoStep() {
        return woStep;
    }

    public void setWoStep(String woStep) {
        this.woStep = woStep;
    }

    public String getWoStepNameth() {
        return woStepNameth;
    }

    public void setWoStepNameth(String woStepNameth) {
        this.woStepNameth = woStepNameth;
    }

    /**
     * Kept as a string even if the server sends a number, since Gson converts JSON numbers into
     * String fields.
     */
    @SerializedName("wo_step")
    @Expose
    private String woStep;

    @SerializedName("wo_step_nameth")
    @Expose
    private String woStepNameth;

    public String getPicfiLoca() {
        return picfiLoca;
    }

    public void setPicfiLoca(String picfiLoca) {
        this.picfiLoca = picfiLoca;
    }


    /**
     * Department code of the machine, paired with mcDeptNameth.
     */
    @SerializedName("mc_dept")
    @Expose
    private String mcDept;
    @SerializedName("mc_dept_nameth")
    @Expose
    private String mcDeptNameth;
    /**
     * Machine code; updateWoPositive sends a machine value under the same key name.
     */
    @SerializedName("machine")
    @Expose
    private String machine;
    @SerializedName("machine_nameth")
    @Expose
    private String machineNameth;
    /**
     * Code of the person responsible, matching the responsibled field that updateWoPositive posts.
     */
    @SerializedName("responsibled")
    @Expose
    private String responsibled;
    @SerializedName("responsibled_nameth")
    @Expose
    private String responsibledNameth;
    /**
     * Issue date kept as the server's string, so sorting it compares characters, not dates.
     */
    @SerializedName("issuedate")
    @Expose
    private String issuedate;

    public String getFixdetail() {
        return fixdetail;
    }

    public void setFixdetail(String fixdetail) {
        this.fixdetail = fixdetail;
    }

    public String getEquipNameth() {
        return equipNameth;
    }

    public void setEquipNameth(String equipNameth) {
        this.equipNameth = equipNameth;
    }

    public String getEquip() {
        return equip;
    }

    public void setEquip(String equip) {
        this.equip = equip;
    }

    public String getWoApprove() {
        return woApprove;
    }

    public void setWoApprove(String woApprove) {
        this.woApprove = woApprove;
    }

    public String getWoApproveNameth() {
        return woApproveNameth;
    }

    public void setWoApproveNameth(String woApproveNameth) {
        this.woApproveNameth = woApproveNameth;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getMachineNameth() {
        return machineNameth;
    }

    public void setMachineNameth(String machineNameth) {
        this.machineNameth = machineNameth;
    }

    public String getMcDept() {
        return mcDept;
    }

    public void setMcDept(String mcDept) {
        this.mcDept = mcDept;
    }

    public String getMcDeptNameth() {
        return mcDeptNameth;
    }

    public void setMcDeptNameth(String mcDeptNameth) {
        this.mcDeptNameth = mcDeptNameth;
    }

    public String getWoSymptom() {
        return woSymptom;
    }

    public void setWoSymptom(String woSymptom) {
        this.woSymptom = woSymptom;
    }

    public String getWoSymptomNameth() {
        return woSymptomNameth;
    }

    public void setWoSymptomNameth(String woSymptomNameth) {
        this.woSymptomNameth = woSymptomNameth;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getRequestorNameth() {
        return requestorNameth;
    }

    public void setRequestorNameth(String requestorNameth) {
        this.requestorNameth = requestorNameth;
    }

    public String getResponsibled() {
        return responsibled;
    }

    public void setResponsibled(String responsibled) {
        this.responsibled = responsibled;
    }

    public String getResponsibledNameth() {
        return responsibledNameth;
    }

    public void setResponsibledNameth(String responsibledNameth) {
        this.responsibledNameth = responsibledNameth;
    }

    public String getIssuedate() {
        return issuedate;
    }

    /**
     * Setters accept any value, including null, without checks.
     */
    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public String getEtc() {
        return etc;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    /**
     * Returns null if the reply lacked wono, so callers passing it to an update call must check it
     * first.
     */
    public String getWono() {
        return wono;
    }

    public void setWono(String wono) {
        this.wono = wono;
    }

    /**
     * Reads the value received under the begin_symptom key.
     */
    public String getBeginSymptom() {
        return beginSymptom;
    }

    public void setBeginSymptom(String beginSymptom) {
        this.beginSymptom = beginSymptom;
    }


}
