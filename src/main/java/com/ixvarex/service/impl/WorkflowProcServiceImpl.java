package com.ixvarex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.ixvarex.entity.businessflow.WorkflowProc;
import com.ixvarex.mapper.businessflow.WorkflowProcMapper;
import com.ixvarex.service.WorkflowProcService;

import org.springframework.stereotype.Service;

/*业务流程*/
@Service
public class WorkflowProcServiceImpl extends ServiceImpl<WorkflowProcMapper, WorkflowProc> implements WorkflowProcService {
}
