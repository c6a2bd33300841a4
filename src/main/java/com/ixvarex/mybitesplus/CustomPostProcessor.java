/*
 * Runs while bean definitions are still editable and before any bean is created. It makes every
 * bean definition whose class lies in com.ixvarex.service. depend on all AllComponent beans, so
 * Spring creates those loaders first.
 */
package com.ixvarex.mybitesplus;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/*让该module的service在AllComponent加载完Mapper之后再创建*/
public class CustomPostProcessor implements BeanFactoryPostProcessor {

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        // The flags include non-singleton loaders and avoid eager initialisation; with no loader
        // found the array is empty and no dependency is added.
        String[] loaders = beanFactory.getBeanNamesForType(AllComponent.class, true, false);
        for (String name : beanFactory.getBeanDefinitionNames()) {
            BeanDefinition definition = beanFactory.getBeanDefinition(name);
            // Beans defined by factory methods may have no class name, and they are skipped.
            String className = definition.getBeanClassName();
            if (className != null && className.startsWith("com.ixvarex.service.")) {
                definition.setDependsOn(loaders);
            }
        }
    }
}
