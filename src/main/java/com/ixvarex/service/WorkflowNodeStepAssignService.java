package com.ixvarex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;

/*检测点和业务流关系*/
public interface WorkflowNodeStepAssignService extends IService<WorkflowNodeStepAssign> {

}
