/*
 * Keeps one live approval record per business item and moves it through a workflow made of ordered
 * steps. Each step has ordered assignees, each a handler user or a role. init soft-deletes earlier
 * records for the business and process and saves a record at step 1, assignee 1. nextNodeStep asks
 * getNextNodeStep for the following position and replaces the live record with a new row holding
 * it. A move goes first to the next assignee of the same step; after that it goes either to the
 * step with the next stepOrder or, when nextNodeIsOrder is non-zero, to the step id held in
 * nextNodeId, which is chosen by matching a node state against a step's nodeStepStatusJson
 * entries. This code never removes rows; deleteFlag 1 hides them, and reads of live records filter
 * on deleteFlag 0.
 */
package com.ixvarex.service.impl;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.ixvarex.Util.SnowflakeConfig;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.businessflow.WorkflowNodeCheck;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;
import com.ixvarex.entity.businessflow.WorkflowProc;
import com.ixvarex.entity.businessflow.bo.WorkFlowBO;
import com.ixvarex.eum.ResultState;
import com.ixvarex.eum.WorkFlowSaveStatus;
import com.ixvarex.mapper.businessflow.WorkflowNodeCheckMapper;
import com.ixvarex.service.WorkflowNodeCheckService;
import com.ixvarex.service.WorkflowNodeStepAssignService;
import com.ixvarex.service.WorkflowNodeStepsService;
import com.ixvarex.service.WorkflowProcService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service built on MyBatis-Plus's ServiceImpl, so the bare getOne, save and update calls
 * here act on WorkflowNodeCheck rows through WorkflowNodeCheckMapper.
 */
@Service
public class WorkflowNodeCheckServiceImpl extends ServiceImpl<WorkflowNodeCheckMapper, WorkflowNodeCheck>
        implements WorkflowNodeCheckService {
    /**
     * Used only in init, to confirm that the process id exists and to copy the process name.
     */
    @Autowired
    WorkflowProcService workflowProcservice;
    @Autowired
    WorkflowNodeStepAssignService workflowNodeStepAssignService;
    /**
     * Supplies the string id for each check row that is saved as a new row.
     */
    @Autowired
    SnowflakeConfig snowflakeConfig;
    @Autowired
    WorkflowNodeStepsService workflowNodeStepsService;

    @Autowired
    WorkflowNodeCheckMapper checkMapper;


    /**
     * 根据业务当前节点计算下一个节点，找不到时返回 null
     *
     * @param businessId 业务ID
     * @param nowCheck   当前提交的节点信息（用于取节点状态）
     */
    public WorkflowNodeCheck getNextNodeStep(String businessId, WorkflowNodeCheck nowCheck) {
        // Filled by getWorkflowNodeStepAssign below; its step and assignee stay null when the
        // lookups find nothing. nowCheck is read on every branch path, so callers pass a non-null
        // record.
        WorkFlowBO flowBO = new WorkFlowBO();
        //当前节点
        WorkflowNodeCheck workflowNodeCheck = getOrSaveCurrentNodeStepForNow(businessId);
        // Only a live record whose isSave equals the SUB state can advance; a missing or
        // unsubmitted record falls through to the final null, which nextNodeStep reports as an
        // error.
        if (workflowNodeCheck != null && workflowNodeCheck.getIsSave().equals(WorkFlowSaveStatus.SUB.getWorkFlowState())) {

            System.out.println("按顺序获取当前节点：" + workflowNodeCheck.toString());
            // Same step order, next assignee: a record at step 2, assignee 1 looks for step 2,
            // assignee 2.
            getWorkflowNodeStepAssign(flowBO, workflowNodeCheck.getProcId(),
                    workflowNodeCheck.getNodeStepsOrder(), workflowNodeCheck.getAssignOrder() + 1);

            // A non-blank nextNodeId means a branch was already chosen for this step, so the
            // remaining assignees are skipped and control goes to the else path instead.
            if (flowBO.getWorkflowNodeSteps() != null && flowBO.getWorkflowNodeStepAssign() != null &&
                    StringUtils.isBlank(workflowNodeCheck.getNextNodeId())) {
                System.out.println("存在下一个操作人或角色：" + flowBO.getWorkflowNodeSteps());
                //如果当前有下一个操作人或角色
                WorkflowNodeCheck nextCheck = new WorkflowNodeCheck();
                nextCheck.setAssignId(flowBO.getWorkflowNodeStepAssign().getNodeAssignId());
                nextCheck.setNodeStepsId(flowBO.getWorkflowNodeSteps().getNodeStepsId());
                nextCheck.setNodeStepsName(flowBO.getWorkflowNodeSteps().getNodeStepsName());
                nextCheck.setProcName(workflowNodeCheck.getProcName());
                nextCheck.setNodeUser(flowBO.getWorkflowNodeStepAssign().getHandlerUser());
                nextCheck.setNodeRoleId(flowBO.getWorkflowNodeStepAssign().getRoleId());
                nextCheck.setNodeStepsOrder(flowBO.getWorkflowNodeSteps().getStepOrder());
                nextCheck.setAssignOrder(flowBO.getWorkflowNodeStepAssign().getAssignOrder());
                nextCheck.setProcId(flowBO.getWorkflowNodeSteps().getProcId());
                nextCheck.setNodeStepStatusJson(flowBO.getWorkflowNodeSteps().getNodeStepStatusJson());

                // The branch flag is read from the current record here, not from the step row;
                // when it is set, the submitted nodeState picks the target from the step's status
                // JSON, and the target id is stored only if an undeleted step was found.
                if (workflowNodeCheck.getNextNodeIsOrder() != null &&
                        workflowNodeCheck.getNextNodeIsOrder() > 0) {
                    WorkFlowBO newFlow = getWorkflowNodeForStateStepAssign(nowCheck.getNodeState(), flowBO.getWorkflowNodeSteps(), 1);
                    nextCheck.setNextNodeIsOrder(1);
                    if (newFlow != null && newFlow.getWorkflowNodeSteps() != null && StringUtils.isNotBlank(newFlow.getWorkflowNodeSteps().getNodeStepsId())) {
                        nextCheck.setNextNodeId(newFlow.getWorkflowNodeSteps().getNodeStepsId());
                    }

                } else {
                    nextCheck.setNextNodeIsOrder(0);
                }
                return nextCheck;
            } else {
                System.out.println("不存在下一个操作人或角色开始判断当前节点是否有判断分支");

                // Zero or null means steps follow by stepOrder; any other value follows the
                // stored nextNodeId.
                if (workflowNodeCheck.getNextNodeIsOrder() == null || workflowNodeCheck.getNextNodeIsOrder() == 0) {
                    //按顺序执行
                    System.out.println("按照顺序执行流程");
                    WorkFlowBO nextFlowBO = new WorkFlowBO();
                    getWorkflowNodeStepAssign(nextFlowBO, workflowNodeCheck.getProcId(),
                            workflowNodeCheck.getNodeStepsOrder() + 1, workflowNodeCheck.getAssignOrder() + 1);
                    // Only the step is taken from nextFlowBO. The assignee is read again below at
                    // order 1, because a new step always starts with its first assignee.
                    WorkflowNodeSteps workflowNextNodeSteps = nextFlowBO.getWorkflowNodeSteps();
                    // When no undeleted step has the next order, the method falls through to the
                    // final null.
                    if (workflowNextNodeSteps != null) {
                        //存在的情况下
                        System.out.println("下一个流程步骤为：" + workflowNextNodeSteps.toString());
                        LambdaQueryWrapper<WorkflowNodeStepAssign> assignLambdaQueryWrapper = new LambdaQueryWrapper<>();
                        assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getNodeStepId, workflowNextNodeSteps.getNodeStepsId());
                        //第一个操作人或角色
                        assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getAssignOrder, 1);
                        assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getDeleteFlag, 0);
                        // MyBatis-Plus getOne throws if several undeleted rows match, so assign
                        // orders must be unique within a step.
                        WorkflowNodeStepAssign assigns = workflowNodeStepAssignService.getOne(assignLambdaQueryWrapper);
                        if (assigns != null) {
                            System.out.println("操作人和角色为：" + assigns.toString());

                            //存在操作人和角色就返回
                            WorkflowNodeCheck nextCheck = new WorkflowNodeCheck();
                            nextCheck.setAssignId(assigns.getNodeAssignId());
                            nextCheck.setNodeStepsId(workflowNextNodeSteps.getNodeStepsId());
                            nextCheck.setNodeStepsName(workflowNextNodeSteps.getNodeStepsName());
                            nextCheck.setProcName(workflowNodeCheck.getProcName());
                            nextCheck.setNodeUser(assigns.getHandlerUser());
                            nextCheck.setNodeRoleId(assigns.getRoleId());
                            nextCheck.setNodeStepsOrder(workflowNextNodeSteps.getStepOrder());
                            nextCheck.setProcId(workflowNodeCheck.getProcId());
                            // Copied from the step, then replaced just below by 1 or 0.
                            nextCheck.setNextNodeIsOrder(workflowNextNodeSteps.getIsNextOrder());
                            nextCheck.setAssignOrder(assigns.getAssignOrder());
                            nextCheck.setNodeStepStatusJson(workflowNextNodeSteps.getNodeStepStatusJson());
                            // The branch is worked out for the step being entered, using the same
                            // submitted nodeState that finished the current step.
                            if (workflowNextNodeSteps.getIsNextOrder() != null &&
                                    workflowNextNodeSteps.getIsNextOrder() > 0) {
                                WorkFlowBO newFlow = getWorkflowNodeForStateStepAssign(nowCheck.getNodeState(), workflowNextNodeSteps, 1);
                                nextCheck.setNextNodeIsOrder(1);
                                if (newFlow != null && newFlow.getWorkflowNodeSteps() != null && StringUtils.isNotBlank(newFlow.getWorkflowNodeSteps().getNodeStepsId())) {
                                    nextCheck.setNextNodeId(newFlow.getWorkflowNodeSteps().getNodeStepsId());
                                }

                            } else {
                                nextCheck.setNextNodeIsOrder(0);
                            }
                            System.out.println("返回内容为：" + nextCheck.toString());

                            return nextCheck;
                        }
                    }
                } else {
                    System.out.println("按照指向执行流程");

                    // The target step is entered at its first assignee. A deleted target, or one
                    // with no first assignee, gives no next node.
                    WorkFlowBO newFlow = getWorkflowNodeStepAndAssign(workflowNodeCheck.getNextNodeId(), 1);

                    // A blank nextNodeId makes getWorkflowNodeStepAndAssign return null; this
                    // guard also covers a result whose step or assignee is unset.
                    if (newFlow != null && newFlow.getWorkflowNodeSteps() != null && newFlow.getWorkflowNodeStepAssign() != null) {
                        WorkflowNodeCheck nextCheck = new WorkflowNodeCheck();
                        nextCheck.setAssignId(newFlow.getWorkflowNodeStepAssign().getNodeAssignId());
                        nextCheck.setNodeStepsId(newFlow.getWorkflowNodeSteps().getNodeStepsId());
                        nextCheck.setNodeStepsName(newFlow.getWorkflowNodeSteps().getNodeStepsName());
                        nextCheck.setProcName(workflowNodeCheck.getProcName());
                        nextCheck.setNodeUser(newFlow.getWorkflowNodeStepAssign().getHandlerUser());
                        nextCheck.setNodeRoleId(newFlow.getWorkflowNodeStepAssign().getRoleId());
                        nextCheck.setNodeStepsOrder(newFlow.getWorkflowNodeSteps().getStepOrder());
                        nextCheck.setProcId(newFlow.getWorkflowNodeSteps().getProcId());
                        nextCheck.setAssignOrder(newFlow.getWorkflowNodeStepAssign().getAssignOrder());
                        nextCheck.setNodeStepStatusJson(newFlow.getWorkflowNodeSteps().getNodeStepStatusJson());
                        // As on the other paths, the target step's own isNextOrder decides whether
                        // a further branch is evaluated for the record being built.
                        if (newFlow.getWorkflowNodeSteps().getIsNextOrder() != null &&
                                newFlow.getWorkflowNodeSteps().getIsNextOrder() > 0) {
                            WorkFlowBO branchFlow = getWorkflowNodeForStateStepAssign(nowCheck.getNodeState(), newFlow.getWorkflowNodeSteps(), 1);
                            nextCheck.setNextNodeIsOrder(1);
                            if (branchFlow != null && branchFlow.getWorkflowNodeSteps() != null && StringUtils.isNotBlank(branchFlow.getWorkflowNodeSteps().getNodeStepsId())) {
                                nextCheck.setNextNodeId(branchFlow.getWorkflowNodeSteps().getNodeStepsId());
                            }

                        } else {
                            nextCheck.setNextNodeIsOrder(0);
                        }
                        return nextCheck;
                    }
                }
            }
        }
        // Reached when there is no submitted live record, or when none of the three moves finds
        // both a step and an assignee.
        return null;
    }

    /**
     * Looks up the undeleted step with this order in the process and, only if that exists, its
     * undeleted assignee at assignOrder, writing each result into flowBO. Fields with no match are
     * left as they were, so callers pass a fresh WorkFlowBO.
     */
    void getWorkflowNodeStepAssign(
            WorkFlowBO flowBO,
            String procId,
            Integer workflowNodeStepOrder, Integer assignOrder) {
        LambdaQueryWrapper<WorkflowNodeSteps> nextSteps = new LambdaQueryWrapper<>();
        nextSteps.eq(WorkflowNodeSteps::getProcId, procId);
        nextSteps.eq(WorkflowNodeSteps::getStepOrder, workflowNodeStepOrder);
        nextSteps.eq(WorkflowNodeSteps::getDeleteFlag, 0);
        WorkflowNodeSteps workflowNextNodeSteps = workflowNodeStepsService.getOne(nextSteps);
        if (workflowNextNodeSteps != null) {
            flowBO.setWorkflowNodeSteps(workflowNextNodeSteps);
            LambdaQueryWrapper<WorkflowNodeStepAssign> assignLambdaQueryWrapper = new LambdaQueryWrapper<>();
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getNodeStepId, workflowNextNodeSteps.getNodeStepsId());
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getAssignOrder, assignOrder);
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getDeleteFlag, 0);
            WorkflowNodeStepAssign assigns = workflowNodeStepAssignService.getOne(assignLambdaQueryWrapper);
            if (assigns != null) {
                flowBO.setWorkflowNodeStepAssign(assigns);
            }
        }
    }

    /**
     * Works like the method above but finds the step by id. Returns null only for a blank id;
     * otherwise it returns a WorkFlowBO whose step, and then assignee, may be null.
     */
    WorkFlowBO getWorkflowNodeStepAndAssign(
            String nodeStepId,
            Integer assignOrder) {


        if (StringUtils.isNotBlank(nodeStepId)) {
            WorkFlowBO newFlow = new WorkFlowBO();
            LambdaQueryWrapper<WorkflowNodeSteps> nextSteps = new LambdaQueryWrapper<>();
            nextSteps.eq(WorkflowNodeSteps::getNodeStepsId, nodeStepId);
            nextSteps.eq(WorkflowNodeSteps::getDeleteFlag, 0);
            WorkflowNodeSteps workflowNextNodeSteps = workflowNodeStepsService.getOne(nextSteps);
            if (workflowNextNodeSteps != null) {
                newFlow.setWorkflowNodeSteps(workflowNextNodeSteps);
                LambdaQueryWrapper<WorkflowNodeStepAssign> assignLambdaQueryWrapper = new LambdaQueryWrapper<>();
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getNodeStepId, workflowNextNodeSteps.getNodeStepsId());
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getAssignOrder, assignOrder);
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getDeleteFlag, 0);
                WorkflowNodeStepAssign assigns = workflowNodeStepAssignService.getOne(assignLambdaQueryWrapper);
                if (assigns != null) {
                    newFlow.setWorkflowNodeStepAssign(assigns);
                }
            }
            return newFlow;
        }
        return null;
    }

    /**
     * Picks a branch: nodeStepStatusJson holds an array of objects with nodeState and nodeStepId
     * keys, and the first entry whose nodeState equals state names the target step. For example,
     * with state "X" and entries for "Y" then "X", the "X" entry's nodeStepId is looked up.
     * Returns null when state or the JSON is blank, no entry matches, or the matched id is blank.
     * workflowNodeSteps must not be null.
     */
    WorkFlowBO getWorkflowNodeForStateStepAssign(
            String state,
            WorkflowNodeSteps workflowNodeSteps,
            Integer assignOrder) {

        WorkFlowBO newFlow = new WorkFlowBO();
        if (StringUtils.isNotBlank(state) && StringUtils.isNotBlank(workflowNodeSteps.getNodeStepStatusJson())) {
            JSONArray jsonArray = JSONUtil.parseArray(workflowNodeSteps.getNodeStepStatusJson());
            if (jsonArray != null && jsonArray.size() > 0) {
                // The cast expects every array element to be a JSON object, and the state
                // comparison is exact and case-sensitive.
                List<JSONObject> nodeState = jsonArray.stream().map(obj -> (JSONObject) obj)
                        .filter(j -> {
                            return state.equals(j.getStr("nodeState"));
                        }).collect(Collectors.toList());
                if (nodeState != null && nodeState.size() > 0) {

                    // Later entries with the same state are ignored.
                    String nextStapId = nodeState.get(0).getStr("nodeStepId");
                    if (StringUtils.isNotBlank(nextStapId)) {
                        LambdaQueryWrapper<WorkflowNodeSteps> nextSteps = new LambdaQueryWrapper<>();
                        nextSteps.eq(WorkflowNodeSteps::getNodeStepsId, nextStapId);
                        nextSteps.eq(WorkflowNodeSteps::getDeleteFlag, 0);
                        // May be null for a deleted step, yet the assignee is still looked up by
                        // the id from the JSON.
                        WorkflowNodeSteps workflowNextNodeSteps = workflowNodeStepsService.getOne(nextSteps);
                        newFlow.setWorkflowNodeSteps(workflowNextNodeSteps);
                        newFlow.setWorkflowNodeStepAssign(getWorkflowNodeStepAssign(nextStapId, assignOrder));
                        return newFlow;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the undeleted assignee at assignOrder for a step id and records that id on it as
     * nextStapId; returns null for a blank id or when there is no match.
     */
    WorkflowNodeStepAssign getWorkflowNodeStepAssign(String nextStapId, Integer assignOrder) {
        if (StringUtils.isNotBlank(nextStapId)) {
            LambdaQueryWrapper<WorkflowNodeStepAssign> assignLambdaQueryWrapper = new LambdaQueryWrapper<>();
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getNodeStepId, nextStapId);
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getAssignOrder, assignOrder);
            assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getDeleteFlag, 0);
            WorkflowNodeStepAssign assigns = workflowNodeStepAssignService.getOne(assignLambdaQueryWrapper);
            if (assigns != null) {
                assigns.setNextStapId(nextStapId);
            }
            return assigns;
        }
        return null;
    }


    /**
     * Soft-deletes every check of this business and process, live or not. Under MyBatis-Plus's
     * default update strategy only non-null fields are written, so only deleteFlag changes.
     */
    void deleteCurrentNodeStepCheck(String procId, String businessId) {
        LambdaQueryWrapper<WorkflowNodeCheck> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(WorkflowNodeCheck::getBusinessId, businessId);
        lambdaQueryWrapper.eq(WorkflowNodeCheck::getProcId, procId);
        WorkflowNodeCheck deletedCheck = new WorkflowNodeCheck();
        deletedCheck.setDeleteFlag(1);
        update(deletedCheck, lambdaQueryWrapper);
    }

    /**
     * Returns SUCCESS even when there is no live record; the data is then null.
     */
    @Override
    public ResultMsg<WorkflowNodeCheck> getCurrentNodeStep(String businessId) {
        LambdaQueryWrapper<WorkflowNodeCheck> stepsLambdaQueryWrapper = new LambdaQueryWrapper<>();
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getBusinessId, businessId);
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getDeleteFlag, 0);
        return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.SUCCESS)
                .setData(getOne(stepsLambdaQueryWrapper));
    }

    /**
     * Runs the same query as getCurrentNodeStep(String) but returns the entity itself; it only
     * reads.
     */
    public WorkflowNodeCheck getOrSaveCurrentNodeStepForNow(String businessId) {
        LambdaQueryWrapper<WorkflowNodeCheck> stepsLambdaQueryWrapper = new LambdaQueryWrapper<>();
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getBusinessId, businessId);
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getDeleteFlag, 0);
        return getOne(stepsLambdaQueryWrapper);
    }

    /**
     * Stores a reported node state on the live record. When nodeState is present, the branch for
     * that state is worked out from the step named by nodeStepsId. It is written as nextNodeId
     * with nextNodeIsOrder 1, or as nextNodeIsOrder 0 when no entry matches.
     */
    @Override
    public ResultMsg<WorkflowNodeCheck> getCurrentNodeStep(WorkflowNodeCheck check) {
        if (StringUtils.isNotBlank(check.getNodeState())) {
            LambdaQueryWrapper<WorkflowNodeCheck> stepsLambdaQueryWrapper = new LambdaQueryWrapper<>();
            stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getBusinessId, check.getBusinessId());
            stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getDeleteFlag, 0);
            // getById does not filter on deleteFlag, unlike the other step lookups in this class.
            WorkflowNodeSteps steps = workflowNodeStepsService.getById(check.getNodeStepsId());
            if (steps != null) {
                WorkFlowBO branchFlow = getWorkflowNodeForStateStepAssign(check.getNodeState(), steps, 1);

                if (branchFlow == null || branchFlow.getWorkflowNodeSteps() == null || StringUtils.isBlank(branchFlow.getWorkflowNodeSteps().getNodeStepsId())) {
                    check.setNextNodeIsOrder(0);
                } else {
                    check.setNextNodeId(branchFlow.getWorkflowNodeSteps().getNodeStepsId());
                    check.setNextNodeIsOrder(1);
                }
            }

            // Runs even when the step id is unknown, writing the check's non-null fields,
            // nodeState among them, onto every live record of the business.
            update(check, stepsLambdaQueryWrapper);
        }
        // Read after the update so the response shows the stored values; without a nodeState this
        // is only a lookup.
        LambdaQueryWrapper<WorkflowNodeCheck> stepsLambdaQueryWrapper = new LambdaQueryWrapper<>();
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getBusinessId, check.getBusinessId());
        stepsLambdaQueryWrapper.eq(WorkflowNodeCheck::getDeleteFlag, 0);
        return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.SUCCESS)
                .setData(getOne(stepsLambdaQueryWrapper));
    }


    /**
     * The incoming object is reused as the new row. Fields the caller set, such as nodeState, are
     * kept, while its id and position fields are overwritten from the computed next check.
     */
    @Override
    public ResultMsg<WorkflowNodeCheck> nextNodeStep(WorkflowNodeCheck
                                                             workflowNodeCheck) {
        WorkflowNodeCheck nextCheck = getNextNodeStep(workflowNodeCheck.getBusinessId(), workflowNodeCheck);
        if (nextCheck != null) {
            // A fresh id makes save insert a new row rather than overwrite the old one.
            workflowNodeCheck.setId(snowflakeConfig.snowflakeStringId());
            workflowNodeCheck.setAssignId(nextCheck.getAssignId());
            workflowNodeCheck.setNodeStepsId(nextCheck.getNodeStepsId());
            workflowNodeCheck.setNodeStepsName(nextCheck.getNodeStepsName());
            workflowNodeCheck.setProcId(nextCheck.getProcId());
            workflowNodeCheck.setProcName(nextCheck.getProcName());
            workflowNodeCheck.setNodeUser(nextCheck.getNodeUser());
            workflowNodeCheck.setNodeRoleId(nextCheck.getNodeRoleId());
            workflowNodeCheck.setNodeStepsOrder(nextCheck.getNodeStepsOrder());
            workflowNodeCheck.setAssignOrder(nextCheck.getAssignOrder());
            workflowNodeCheck.setNextNodeIsOrder(nextCheck.getNextNodeIsOrder());
            // Copied even when null, so a nextNodeId sent by the caller is cleared.
            workflowNodeCheck.setNextNodeId(nextCheck.getNextNodeId());
            workflowNodeCheck.setNodeStepStatusJson(nextCheck.getNodeStepStatusJson());
            // Must run before save: the soft delete matches every row of this business and
            // process, so running it afterwards would hide the new row as well. It uses the procId
            // of the next step.
            deleteCurrentNodeStepCheck(workflowNodeCheck.getProcId(), workflowNodeCheck.getBusinessId());
            save(workflowNodeCheck);

            return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.SUCCESS)
                    .setData(workflowNodeCheck);
        }
        return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.ERROR).setMsg("请检查业务ID是否正确，是否为提交状态");
    }

    /**
     * Starts a business item at step 1, assignee 1 of the given process and replaces any earlier
     * records for that pair.
     */
    @Override
    public ResultMsg<WorkflowNodeCheck> init(WorkflowNodeCheck workflowNodeCheck) {
        if (workflowNodeCheck != null) {
            if (StringUtils.isBlank(workflowNodeCheck.getBusinessId()) ||
                    StringUtils.isBlank(workflowNodeCheck.getProcId())) {
                return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.ERROR).setMsg("您未传递业务ID或工作流ID");
            }
        }
        // Runs before the process is checked, so earlier records are soft-deleted even when an
        // error is returned below.
        deleteCurrentNodeStepCheck(workflowNodeCheck.getProcId(), workflowNodeCheck.getBusinessId());
        LambdaQueryWrapper<WorkflowProc> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(WorkflowProc::getProcId, workflowNodeCheck.getProcId());
        lambdaQueryWrapper.eq(WorkflowProc::getDeleteFlag, 0);
        WorkflowProc workflowProc = workflowProcservice.getOne(lambdaQueryWrapper);
        if (workflowProc != null) {
            LambdaQueryWrapper<WorkflowNodeSteps> stepsLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // The first step is the one with stepOrder 1; a process whose step orders start
            // elsewhere gets the error below.
            stepsLambdaQueryWrapper.eq(WorkflowNodeSteps::getStepOrder, 1);
            stepsLambdaQueryWrapper.eq(WorkflowNodeSteps::getProcId, workflowNodeCheck.getProcId());
            stepsLambdaQueryWrapper.eq(WorkflowNodeSteps::getDeleteFlag, 0);
            WorkflowNodeSteps workflowNodeSteps = workflowNodeStepsService.getOne(stepsLambdaQueryWrapper);
            if (workflowNodeSteps != null) {
                LambdaQueryWrapper<WorkflowNodeStepAssign> assignLambdaQueryWrapper = new LambdaQueryWrapper<>();
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getNodeStepId, workflowNodeSteps.getNodeStepsId());
                //第一个操作人或角色
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getAssignOrder, 1);
                assignLambdaQueryWrapper.eq(WorkflowNodeStepAssign::getDeleteFlag, 0);
                WorkflowNodeStepAssign assigns = workflowNodeStepAssignService.getOne(assignLambdaQueryWrapper);
                if (assigns != null) {
                    workflowNodeCheck.setId(snowflakeConfig.snowflakeStringId());
                    workflowNodeCheck.setAssignId(assigns.getNodeAssignId());
                    workflowNodeCheck.setNodeStepsId(workflowNodeSteps.getNodeStepsId());
                    workflowNodeCheck.setNodeStepsName(workflowNodeSteps.getNodeStepsName());
                    workflowNodeCheck.setProcName(workflowProc.getProcName());
                    workflowNodeCheck.setNodeUser(assigns.getHandlerUser());
                    workflowNodeCheck.setNodeRoleId(assigns.getRoleId());
                    workflowNodeCheck.setNodeStepsOrder(workflowNodeSteps.getStepOrder());
                    workflowNodeCheck.setAssignOrder(assigns.getAssignOrder());
                    // When step 1's isNextOrder is non-zero, nextNodeId must be set, for example
                    // through getCurrentNodeStep(WorkflowNodeCheck) with a nodeState. Until then a
                    // move past step 1's last assignee finds no target and fails.
                    workflowNodeCheck.setNextNodeIsOrder(workflowNodeSteps.getIsNextOrder());
                    workflowNodeCheck.setNodeStepStatusJson(workflowNodeSteps.getNodeStepStatusJson());
                    save(workflowNodeCheck);
                    return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.SUCCESS)
                            .setData(workflowNodeCheck);
                }
                // Reached when step 1 exists but has no undeleted assignee with order 1.
                return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.ERROR).setMsg("没查到" +
                        workflowNodeSteps.getNodeStepsName() + "下有节点操作人");


            }
            return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.ERROR).setMsg("该工作流下没有可以操作的第一个节点");
        }
        return new ResultMsg<WorkflowNodeCheck>().setCode(ResultState.ERROR).setMsg("未找到您传递的工作流ID");
    }

}
