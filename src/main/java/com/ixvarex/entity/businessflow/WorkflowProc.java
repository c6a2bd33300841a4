package com.ixvarex.entity.businessflow;

import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/*业务流程*/
@Data
public class WorkflowProc extends BaseEntity {
    /*流程ID*/
    @TableId
    private String procId;
    /*流程名称*/
    private String procName;
    /*删除标识 0 未删除 1 已删除*/
    private Integer deleteFlag;
}
