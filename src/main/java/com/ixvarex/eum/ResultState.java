/*
 * Lists the common outcomes of a business operation. Each constant pairs a numeric status code
 * with a display text.
 */
package com.ixvarex.eum;

/*用于封装业务执行结果的常见状态*/
public enum ResultState {

    SUCCESS(200, "SUCCESS"),// 成功
    ERROR_NEEDDATA(400, "数据为空(data is null or '')"), //数据为空
    ERROR(500, "ERROR");// 失败

    private Integer typeState;
    private String typeName;

    ResultState(Integer typeState, String typeName) {
        this.typeState = typeState;
        this.typeName = typeName;
    }

    public Integer getTypeState() {
        return typeState;
    }

    /**
     * The setters change the single shared enum constant, so any new value is seen by every user
     * of that constant for the rest of the run.
     */
    public void setTypeState(Integer typeState) {
        this.typeState = typeState;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
