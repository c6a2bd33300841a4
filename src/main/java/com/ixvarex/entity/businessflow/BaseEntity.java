package com.ixvarex.entity.businessflow;

/*业务流程实体类的基类*/
public class BaseEntity {
}
