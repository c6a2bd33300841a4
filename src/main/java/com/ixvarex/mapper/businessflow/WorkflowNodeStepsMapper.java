package com.ixvarex.mapper.businessflow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;

/*处理流程的字段Mapper接口*/
public interface WorkflowNodeStepsMapper extends BaseMapper<WorkflowNodeSteps> {
}
