/*
 * Lists the two states a workflow can be stored in: saved (0) and submitted (1). Each state pairs
 * a numeric code with a display name.
 */
package com.ixvarex.eum;

/*用于封装流程的状态*/
public enum WorkFlowSaveStatus {
    /*保存状态*/
    SAVE(0,"保存"),

    /*提交状态*/
    SUB(1,"提交");

    private Integer workFlowState;
    private String workFlowStateName;

    WorkFlowSaveStatus(Integer workFlowState, String workFlowStateName) {
        this.workFlowState = workFlowState;
        this.workFlowStateName = workFlowStateName;
    }

    public Integer getWorkFlowState() {
        return workFlowState;
    }

    /**
     * These setters rewrite the shared constant itself, so a change reaches every caller. The
     * display name is read back through getTypeName, not a getter named after the field.
     */
    public void setWorkFlowStatee(Integer workFlowState) {
        this.workFlowState = workFlowState;
    }

    public String getTypeName() {
        return workFlowStateName;
    }

    public void setWorkFlowStateName(String workFlowStateName) {
        this.workFlowStateName = workFlowStateName;
    }
}
