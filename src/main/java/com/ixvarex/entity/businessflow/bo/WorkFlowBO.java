package com.ixvarex.entity.businessflow.bo;

import com.ixvarex.entity.businessflow.WorkflowNodeCheck;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;
import com.ixvarex.entity.businessflow.WorkflowProc;

import lombok.Data;

/*用于封装该流程中产生的所有实体类*/
@Data
public class WorkFlowBO  {
    /*处理类*/
    WorkflowProc workflowProc;
    /*检查点*/
    WorkflowNodeCheck workflowNodeCheck;
    /*指定关系*/
    WorkflowNodeStepAssign workflowNodeStepAssign;
    /*配置流程 */
    WorkflowNodeSteps workflowNodeSteps;
}
