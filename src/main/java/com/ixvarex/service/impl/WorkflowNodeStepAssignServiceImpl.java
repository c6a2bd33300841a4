package com.ixvarex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;
import com.ixvarex.mapper.businessflow.WorkflowNodeStepAssignMapper;
import com.ixvarex.service.WorkflowNodeStepAssignService;

import org.springframework.stereotype.Service;

/*检测点和业务流关系*/
@Service
public class WorkflowNodeStepAssignServiceImpl extends ServiceImpl<WorkflowNodeStepAssignMapper, WorkflowNodeStepAssign> implements WorkflowNodeStepAssignService {
}
