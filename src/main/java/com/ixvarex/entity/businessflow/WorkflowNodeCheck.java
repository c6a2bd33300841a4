package com.ixvarex.entity.businessflow;

import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/*检查点（业务当前所在的流程节点）*/
@Data
public class WorkflowNodeCheck extends BaseEntity {
    /*雪花ID*/
    @TableId
    private String id;
    /*业务ID*/
    private String businessId;
    /*流程ID*/
    private String procId;
    /*流程名称*/
    private String procName;
    /*步骤ID*/
    private String nodeStepsId;
    /*步骤名称*/
    private String nodeStepsName;
    /*指定关系ID*/
    private String assignId;
    /*操作顺序*/
    private Integer assignOrder;
    /*步骤顺序*/
    private Integer nodeStepsOrder;
    /*操作人*/
    private String nodeUser;
    /*角色ID*/
    private String nodeRoleId;
    /*处理结果状态*/
    private String nodeState;
    /*0 保存 1 提交*/
    private Integer isSave;
    /*0 按顺序执行，1 按 nextNodeId 执行*/
    private Integer nextNodeIsOrder;
    /*下一个步骤ID*/
    private String nextNodeId;
    /*分支：[{"nodeState":"状态","nodeStepId":"步骤ID"}]*/
    private String nodeStepStatusJson;
    /*删除标识 0 未删除 1 已删除*/
    private Integer deleteFlag;
}
