package com.ixvarex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;
import com.ixvarex.mapper.businessflow.WorkflowNodeStepsMapper;
import com.ixvarex.service.WorkflowNodeStepsService;

import org.springframework.stereotype.Service;

/*处理流程的字段*/
@Service
public class WorkflowNodeStepsServiceImpl extends ServiceImpl<WorkflowNodeStepsMapper, WorkflowNodeSteps> implements WorkflowNodeStepsService {
}
