package com.ixvarex.mapper.businessflow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixvarex.entity.businessflow.WorkflowProc;

/*业务流程Mapper接口*/
public interface WorkflowProcMapper extends BaseMapper<WorkflowProc> {
}
