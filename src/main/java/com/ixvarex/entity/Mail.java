package com.ixvarex.entity;

import java.io.Serializable;
import java.util.Properties;

import lombok.Data;

@Data
public class Mail implements Serializable {
    String Host;        //邮件SMTP服务主机
    /**
     * Change to 465 when SMTP over SSL is used.
     */
    Integer Port=25;    //端口，SMTP默认25，SMTP_ssl 则是465
    String Username;    //用户名，发送源邮箱地址
    String Password;    //密码，邮箱授权码
    String DefaultEncoding="UTF-8";//邮件默认编码
    String Protocol;    //协议
    Properties properties;//邮件属性
}
