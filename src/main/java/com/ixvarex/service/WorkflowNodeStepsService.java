package com.ixvarex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;

/*处理流程的字段*/
public interface WorkflowNodeStepsService extends IService<WorkflowNodeSteps> {
}
