package com.ixvarex.mapper.businessflow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixvarex.entity.businessflow.WorkflowNodeCheck;

/*检查点（对应每种检查类型）Mapper接口*/
public interface WorkflowNodeCheckMapper extends BaseMapper<WorkflowNodeCheck> {
}
