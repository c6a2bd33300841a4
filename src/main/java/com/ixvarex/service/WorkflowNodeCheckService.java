package com.ixvarex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.businessflow.WorkflowNodeCheck;

/*检查点（对应每种检查类型）*/
public interface WorkflowNodeCheckService extends IService<WorkflowNodeCheck> {

    /*根据类型查询当前的工作模块的status*/
    public ResultMsg<WorkflowNodeCheck> getCurrentNodeStep(String id);

    /*依次获得到所有的类型*/
    public ResultMsg<WorkflowNodeCheck> getCurrentNodeStep(WorkflowNodeCheck workflowNodeCheck);

    /*在第一个处理结果出来后，进入下一个类型的判断*/
    public ResultMsg<WorkflowNodeCheck> nextNodeStep(WorkflowNodeCheck workflowNodeCheck);

    /*根据查询，得到对应的初始的方式*/
    public ResultMsg<WorkflowNodeCheck> init(WorkflowNodeCheck workflowNodeCheck);

}
