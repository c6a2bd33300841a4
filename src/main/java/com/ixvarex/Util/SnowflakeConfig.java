/*
 * Spring bean that returns unique IDs as decimal strings from Hutool's shared snowflake generator.
 */
package com.ixvarex.Util;

import cn.hutool.core.util.IdUtil;

import org.springframework.stereotype.Component;

/*雪花算法生成ID*/
@Component
public class SnowflakeConfig {

    /*返回新的雪花ID（字符串）*/
    public String snowflakeStringId() {
        return IdUtil.getSnowflakeNextIdStr();
    }
}
