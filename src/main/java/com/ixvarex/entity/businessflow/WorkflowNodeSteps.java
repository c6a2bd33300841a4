package com.ixvarex.entity.businessflow;

import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/*处理流程的字段（流程步骤）*/
@Data
public class WorkflowNodeSteps extends BaseEntity {
    /*步骤ID*/
    @TableId
    private String nodeStepsId;
    /*流程ID*/
    private String procId;
    /*步骤名称*/
    private String nodeStepsName;
    /*步骤顺序*/
    private Integer stepOrder;
    /*0 按顺序执行，1 按 nodeStepStatusJson 的指向执行*/
    private Integer isNextOrder;
    /*分支：[{"nodeState":"状态","nodeStepId":"步骤ID"}]*/
    private String nodeStepStatusJson;
    /*删除标识 0 未删除 1 已删除*/
    private Integer deleteFlag;
}
