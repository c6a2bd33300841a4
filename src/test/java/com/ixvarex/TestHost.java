/*
 * Spring Boot configuration in the com.ixvarex package, so its default component scan covers
 * com.ixvarex and every package below it. Tests start their context from this class.
 */
package com.ixvarex;

import com.ixvarex.service.WorkflowNodeCheckService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/*测试用宿主：与宿主程序一样扫描 com.ixvarex，并在 AllComponent 之前注入 service*/
@SpringBootApplication
public class TestHost {
    /**
     * A required injection, so context startup fails if the service bean cannot be built.
     */
    @Autowired
    WorkflowNodeCheckService checkService;
}
