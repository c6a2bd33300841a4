package com.ixvarex.entity.businessflow;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/*检测点和业务流关系（步骤的操作人或角色）*/
@Data
public class WorkflowNodeStepAssign extends BaseEntity {
    /*指定关系ID*/
    @TableId
    private String nodeAssignId;
    /*步骤ID*/
    private String nodeStepId;
    /*操作顺序*/
    private Integer assignOrder;
    /*操作人*/
    private String handlerUser;
    /*角色ID*/
    private String roleId;
    /*删除标识 0 未删除 1 已删除*/
    private Integer deleteFlag;
    /*分支指向的步骤ID，运行时设置，非表字段*/
    @TableField(exist = false)
    private String nextStapId;
}
