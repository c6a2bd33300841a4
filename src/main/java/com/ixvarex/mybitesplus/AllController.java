/*
 * Adds this module's MyBatis-Plus pieces to the host's running MyBatis configuration while the
 * application is running. loadClass takes a fully qualified name: a mapper interface is registered
 * with the configuration and also published as a Spring singleton, while an entity class only gets
 * table metadata. loadResource parses mapper XML into the same configuration. Both methods change
 * shared state of the one SqlSessionFactory.
 */
package com.ixvarex.mybitesplus;

import com.baomidou.mybatisplus.core.MybatisXMLMapperBuilder;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.beans.Introspector;
import java.io.IOException;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;

/*把该module的实体类、Mapper和xml动态加载进宿主的MyBatis-Plus*/
@Component
public class AllController {

    /**
     * The factory's Configuration is the object being extended; the template supplies mapper
     * proxies tied to Spring-managed sessions, and the bean factory receives them as singletons.
     */
    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;

    @Autowired
    private ConfigurableListableBeanFactory beanFactory;

    /*实体类：生成表信息；Mapper接口：加入MyBatis配置（注入CRUD语句）并注册为Spring bean*/
    public void loadClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Configuration configuration = sqlSessionFactory.getConfiguration();
            if (clazz.isInterface()) {
                // Loading the same mapper twice fails here with a MyBatis binding exception,
                // before any bean is registered.
                configuration.addMapper(clazz);
                // The bean name follows Spring's default style, e.g. WorkflowNodeCheckMapper
                // becomes workflowNodeCheckMapper; registerSingleton throws IllegalStateException
                // if that name is already taken.
                beanFactory.registerSingleton(Introspector.decapitalize(clazz.getSimpleName()),
                        sqlSessionTemplate.getMapper(clazz));
            } else {
                // The class name serves as the builder's resource label for the table info built
                // for this entity.
                TableInfoHelper.initTableInfo(new MapperBuilderAssistant(configuration, className), clazz);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("未找到类：" + className, e);
        }
    }

    /*解析匹配到的所有Mapper xml，未匹配到时不做处理*/
    public void loadResource(String locationPattern) {
        Configuration configuration = sqlSessionFactory.getConfiguration();
        try {
            // A location that matches nothing gives no resources, but a plain path to an absent
            // file yields a resource whose getInputStream throws and ends up as
            // IllegalStateException.
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources(locationPattern)) {
                // Sharing the configuration's SQL fragments lets <include> reach fragments already
                // known; resource.toString() is the resource ID, and MyBatis skips a resource ID
                // it has already loaded.
                new MybatisXMLMapperBuilder(resource.getInputStream(), configuration,
                        resource.toString(), configuration.getSqlFragments()).parse();
            }
        } catch (IOException e) {
            throw new IllegalStateException("读取xml失败：" + locationPattern, e);
        }
    }
}
