/*
 * Command-line host that boots a Spring context scanning every package under com.ixvarex, runs one
 * workflow call chosen by the first argument, and prints the result. Spring calls run once the
 * context is ready, so the injected WorkflowNodeCheckService is available by then. Each command
 * fills a fresh WorkflowNodeCheck, or passes the business ID directly, and hands it to the
 * service. The ResultMsg that comes back is printed as JSON.
 */
package com.ixvarex.example;

import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.businessflow.WorkflowNodeCheck;
import com.ixvarex.eum.WorkFlowSaveStatus;
import com.ixvarex.service.WorkflowNodeCheckService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/*宿主示例：加载业务流程 module，执行命令行给出的一次调用并打印结果*/
@SpringBootApplication(scanBasePackages = "com.ixvarex")
public class ExampleApplication implements CommandLineRunner {

    /**
     * Field injection needs a WorkflowNodeCheckService bean, otherwise the context fails to start
     * before run is reached.
     */
    @Autowired
    WorkflowNodeCheckService checkService;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) {
        WorkflowNodeCheck check = new WorkflowNodeCheck();
        // args[1] is read for every command, so at least two arguments are needed before the
        // switch is reached.
        check.setBusinessId(args[1]);
        ResultMsg<WorkflowNodeCheck> result;
        switch (args[0]) {
            case "init":
                check.setProcId(args[2]);
                result = checkService.init(check);
                break;
            case "current":
                // This overload takes the business ID string alone, so the check object built
                // above is not used.
                result = checkService.getCurrentNodeStep(args[1]);
                break;
            case "submit":
                check.setNodeStepsId(args[2]);
                check.setNodeState(args[3]);
                // Submit reuses getCurrentNodeStep with a check object; the SUB state in isSave is
                // what separates it from a plain lookup.
                check.setIsSave(WorkFlowSaveStatus.SUB.getWorkFlowState());
                result = checkService.getCurrentNodeStep(check);
                break;
            case "next":
                check.setNodeState(args[2]);
                result = checkService.nextNodeStep(check);
                break;
            default:
                // Unknown commands stop the run with the usage text listing each command and its
                // arguments.
                throw new IllegalArgumentException("用法：init <businessId> <procId> | current <businessId> | "
                        + "submit <businessId> <nodeStepsId> <nodeState> | next <businessId> <nodeState>");
        }
        System.out.println(result.toJSON());
    }
}
