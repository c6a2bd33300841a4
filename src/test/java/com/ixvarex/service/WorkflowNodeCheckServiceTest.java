/*
 * Exercises the workflow check services through the Spring context of TestHost, and @Transactional
 * rolls back each test's inserts. Every test starts from the three-step process built in
 * process(). A business record is then moved through it by pairing a submit with a nextNodeStep
 * call that carries the same state; the submit records a node state with isSave 1 through
 * getCurrentNodeStep. Assertions follow the current step, assignee and order at each move,
 * branching through a step's status JSON, and the error messages for bad input.
 */
package com.ixvarex.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvarex.TestHost;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.businessflow.WorkflowNodeCheck;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;
import com.ixvarex.entity.businessflow.WorkflowProc;
import com.ixvarex.eum.ResultState;
import com.ixvarex.mybitesplus.AllController;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

/*在 MariaDB 上，按宿主加载该 module 的方式运行业务流程*/
@SpringBootTest(classes = TestHost.class)
@Transactional
class WorkflowNodeCheckServiceTest {
    @Autowired
    WorkflowNodeCheckService checkService;
    @Autowired
    WorkflowProcService procService;
    @Autowired
    WorkflowNodeStepsService stepsService;
    @Autowired
    WorkflowNodeStepAssignService assignService;
    @Autowired
    SqlSessionTemplate sqlSession;
    @Autowired
    AllController loader;

    /**
     * Ids of the process and its steps, set anew before each test.
     */
    String procId;
    String step1;
    String step2;
    String step3;

    /*三步流程：第1步两个操作人，第2步状态 back 指回第1步*/
    @BeforeEach
    void process() {
        procId = proc();
        step1 = step(procId, 1, null);
        // Step 2's status JSON sends the state back to step 1. Passing JSON also makes step() set
        // isNextOrder to 1.
        step2 = step(procId, 2, "[{\"nodeState\":\"back\",\"nodeStepId\":\"" + step1 + "\"}]");
        step3 = step(procId, 3, null);
        assign(step1, 1, "张三");
        assign(step1, 2, "李四");
        assign(step2, 1, "王五");
        assign(step3, 1, "赵六");
    }

    @Test
    void movesToNextAssigneeThenStepsInOrder() {
        String business = UUID.randomUUID().toString();
        // init starts the business record at step 1 with the assignee whose assign order is 1.
        WorkflowNodeCheck started = checkService.init(check(business, procId)).getData();
        assertEquals("张三", started.getNodeUser());

        // Step 1 has two assignees. The first pass moves to the second assignee within step 1, and
        // the second pass moves to step 2 with assign order 1.
        assertEquals("李四", advance(business, step1, "pass").getNodeUser());
        WorkflowNodeCheck atStep2 = advance(business, step1, "pass");
        assertEquals(step2, atStep2.getNodeStepsId());
        assertEquals(2, atStep2.getNodeStepsOrder());
        assertEquals(1, atStep2.getAssignOrder());
        // pass is not listed in step 2's JSON, so it follows step order to step 3.
        assertEquals("赵六", advance(business, step2, "pass").getNodeUser());
        assertEquals(step3, checkService.getCurrentNodeStep(business).getData().getNodeStepsId());

        submit(business, step3, "pass");
        // Once the last step is submitted there is no next step, and nextNodeStep returns ERROR.
        assertEquals(ResultState.ERROR, checkService.nextNodeStep(check(business, null)).getCode());
    }

    @Test
    void listedStateLeadsToTheStepItNames() {
        String business = UUID.randomUUID().toString();
        checkService.init(check(business, procId));
        advance(business, step1, "pass");
        advance(business, step1, "pass");

        // Submitting a listed state marks the record saved and points nextNodeId at the step the
        // JSON names. nextNodeIsOrder 1 flags the jump.
        WorkflowNodeCheck submitted = submit(business, step2, "back");
        assertEquals(1, submitted.getIsSave());
        assertEquals(1, submitted.getNextNodeIsOrder());
        assertEquals(step1, submitted.getNextNodeId());
        WorkflowNodeCheck back = advance(business, step2, "back");
        assertEquals(step1, back.getNodeStepsId());
        // The jump lands on step 1's first assignee again.
        assertEquals("张三", back.getNodeUser());
    }

    @Test
    void errors() {
        assertEquals("您未传递业务ID或工作流ID", checkService.init(check("", procId)).getMsg());
        assertEquals("您未传递业务ID或工作流ID", checkService.init(check("b", null)).getMsg());
        assertEquals("未找到您传递的工作流ID", checkService.init(check("b", UUID.randomUUID().toString())).getMsg());
        // A process with no steps, and one whose first step has no assignees, each give their own
        // message.
        assertEquals("该工作流下没有可以操作的第一个节点", checkService.init(check("b", proc())).getMsg());
        String unassigned = proc();
        step(unassigned, 1, null);
        ResultMsg<WorkflowNodeCheck> noAssignee = checkService.init(check("b", unassigned));
        assertEquals(ResultState.ERROR, noAssignee.getCode());
        assertEquals("没查到第1步下有节点操作人", noAssignee.getMsg());

        // 没有 nodeState 时只读取，不记录 isSave，因此不能进入下一步
        String business = UUID.randomUUID().toString();
        checkService.init(check(business, procId));
        WorkflowNodeCheck unsubmitted = check(business, null);
        unsubmitted.setIsSave(1);
        // The caller's isSave of 1 is ignored when no nodeState is given, and the returned value
        // stays 0.
        assertEquals(0, checkService.getCurrentNodeStep(unsubmitted).getData().getIsSave());
        ResultMsg<WorkflowNodeCheck> next = checkService.nextNodeStep(check(business, null));
        assertEquals(ResultState.ERROR, next.getCode());
        assertEquals("请检查业务ID是否正确，是否为提交状态", next.getMsg());

        // 分支指向的步骤已删除时没有下一步
        String branched = UUID.randomUUID().toString();
        checkService.init(check(branched, procId));
        advance(branched, step1, "pass");
        advance(branched, step1, "pass");
        submit(branched, step2, "back");
        // Setting deleteFlag on step 1 leaves the back branch pointing at a deleted step.
        WorkflowNodeSteps removed = stepsService.getById(step1);
        removed.setDeleteFlag(1);
        stepsService.updateById(removed);
        assertEquals(ResultState.ERROR, checkService.nextNodeStep(check(branched, null)).getCode());
    }

    @Test
    void mapperXmlIsLoaded() {
        String name = procService.getById(procId).getProcName();
        // The name carries a random UUID, so exactly one process matches. The statement is looked
        // up by its mapper namespace test.ProcCount.
        assertEquals(1, (Integer) sqlSession.selectOne("test.ProcCount.countByName", name));
        // A resource pattern that matches no file must not throw.
        assertDoesNotThrow(() -> loader.loadResource("classpath*:none/*.xml"));
    }

    private WorkflowNodeCheck advance(String business, String stepId, String state) {
        // nextNodeStep only advances a record already submitted with isSave 1, so submit comes
        // first. The next request carries no procId or step id, only the business ID and the
        // state.
        submit(business, stepId, state);
        WorkflowNodeCheck next = check(business, null);
        next.setNodeState(state);
        ResultMsg<WorkflowNodeCheck> result = checkService.nextNodeStep(next);
        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        return result.getData();
    }

    private WorkflowNodeCheck submit(String business, String stepId, String state) {
        WorkflowNodeCheck submit = check(business, null);
        submit.setNodeStepsId(stepId);
        submit.setNodeState(state);
        // isSave 1 marks the submission, but without a nodeState it is not recorded, as errors()
        // shows.
        submit.setIsSave(1);
        return checkService.getCurrentNodeStep(submit).getData();
    }

    private WorkflowNodeCheck check(String business, String proc) {
        WorkflowNodeCheck check = new WorkflowNodeCheck();
        check.setBusinessId(business);
        check.setProcId(proc);
        return check;
    }

    private String proc() {
        WorkflowProc proc = new WorkflowProc();
        // A random suffix keeps process names unique across tests.
        proc.setProcName("请假" + UUID.randomUUID());
        procService.save(proc);
        return proc.getProcId();
    }

    private String step(String proc, int order, String statusJson) {
        WorkflowNodeSteps step = new WorkflowNodeSteps();
        step.setProcId(proc);
        step.setNodeStepsName("第" + order + "步");
        step.setStepOrder(order);
        step.setIsNextOrder(statusJson == null ? 0 : 1);
        step.setNodeStepStatusJson(statusJson);
        stepsService.save(step);
        return step.getNodeStepsId();
    }

    private void assign(String stepId, int order, String user) {
        WorkflowNodeStepAssign assign = new WorkflowNodeStepAssign();
        assign.setNodeStepId(stepId);
        assign.setAssignOrder(order);
        assign.setHandlerUser(user);
        assignService.save(assign);
    }
}
