package com.ixvarex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.ixvarex.entity.businessflow.WorkflowProc;

/*业务流程*/
public interface WorkflowProcService extends IService<WorkflowProc> {
}
