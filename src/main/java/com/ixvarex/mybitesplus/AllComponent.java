/*
 * Registers the businessflow entity and mapper classes with the injected loader when the
 * application starts, passing each class by its fully qualified name. It then loads the matching
 * XML resources. Spring injects the loader field before it runs the @PostConstruct method, so the
 * loader is ready when the loop runs.
 */
package com.ixvarex.mybitesplus;

import com.ixvarex.entity.businessflow.WorkflowNodeCheck;
import com.ixvarex.entity.businessflow.WorkflowNodeStepAssign;
import com.ixvarex.entity.businessflow.WorkflowNodeSteps;
import com.ixvarex.entity.businessflow.WorkflowProc;
import com.ixvarex.mapper.businessflow.WorkflowNodeCheckMapper;
import com.ixvarex.mapper.businessflow.WorkflowNodeStepAssignMapper;
import com.ixvarex.mapper.businessflow.WorkflowNodeStepsMapper;
import com.ixvarex.mapper.businessflow.WorkflowProcMapper;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Component;

/*动态加载该module下面的实体类、Mapper和xml资源*/
@Component
@Import(CustomPostProcessor.class)
public class AllComponent {

    /*该处的classes内容用于业务流程的模块*/
    private Class<?>[] businessflow = {
            WorkflowNodeCheck.class,
            WorkflowNodeStepAssign.class,
            WorkflowNodeSteps.class,
            WorkflowProc.class,
            WorkflowNodeCheckMapper.class,
            WorkflowNodeStepAssignMapper.class,
            WorkflowNodeStepsMapper.class,
            WorkflowProcMapper.class,
    };

    /*程序启动时开始执行*/
    @PostConstruct
    public void businessflowLoading() {
        List<Class<?>> allClass = Arrays.asList(businessflow);
        // Classes are handed over in array order, entities first and then mappers, and the XML
        // load happens only after all of them.
        allClass.stream().forEach(j -> dynamicLoader.loadClass(j.getName()));
        // The classpath*: prefix searches every classpath root, so matching xml files from all
        // jars and directories are included.
        dynamicLoader.loadResource("classpath*:xml/*.xml");
    }


    @Autowired
    private AllController dynamicLoader;

}
