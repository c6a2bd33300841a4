package com.ixvarex.mapper.businessflow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;

/*检测点和业务流关系Mapper接口*/
public interface WorkflowNodeStepAssignMapper extends BaseMapper<WorkflowNodeStepAssign> {
}
