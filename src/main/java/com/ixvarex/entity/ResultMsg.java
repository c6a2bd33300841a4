/*
 * Carries a response made of a ResultState code, a message, a data payload and optional paging
 * figures. It is built with chainable setters that return this, such as setCode(...).setMsg(...).
 * It renders itself as JSON text by string concatenation, using hutool's JSONUtil to escape the
 * message and serialise the data. The static helpers build the same JSON without an instance.
 */
package com.ixvarex.entity;

import cn.hutool.json.JSONUtil;

import com.ixvarex.eum.ResultState;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class ResultMsg<T> implements Serializable {
    public ResultState code;
    public String msg;
    public T data;
    public Number pageNum;
    public Number total;
    public Number pageSize;
    public Number pagesMaxSize;
    public ResultMsg<T> setCode(ResultState code){
        this.code=code;
        return this;
    }
    public ResultMsg(){
    }
    /**
     * A blank msg is not stored, so msg stays null.
     */
    public ResultMsg(ResultState code,String msg,T data,Number pageNum,Number total,Number pageSize,Number pagesMaxSize){
        this.code=code;
        if(StringUtils.isNotBlank(msg)){
            try {
                // Encodes the text to UTF-8 and decodes it back, so for well-formed text the
                // stored string equals the input.
                this.msg=new String(msg.getBytes("UTF-8"),"UTF-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        this.data=data;
        this.pageNum=pageNum;
        this.total=total;
        this.pageSize=pageSize;
        this.pagesMaxSize=pagesMaxSize;
    }
    public ResultState getCode(){
        return this.code;
    }
    /**
     * A null msg fails at getBytes with NullPointerException; unlike the constructor, blank text
     * is stored.
     */
    public ResultMsg<T> setMsg(String msg) {
        try {
            this.msg=new String(msg.getBytes("UTF-8"),"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return this;
    }
    /**
     * Leaves pagesMaxSize unchanged.
     */
    public ResultMsg<T> setPage(Number pageNum,Number total,Number pageSize){
        this.pageNum=pageNum;
        this.total=total;
        this.pageSize=pageSize;
        return this;
    }
    public String getMsg(){
        return this.msg;
    }
    public ResultMsg<T> setData(T data){
        this.data=data;
        return this;
    }
    public static <T> String ResultMsgToJson(ResultState code,String msg,T data){
        // JSONUtil.quote with false escapes the message without adding quotes, which the
        // surrounding literal supplies; a null msg becomes the text null, and code must not be
        // null.
        return "{\"code\":\""+code.getTypeState()+"\",\"msg\":\""+JSONUtil.quote(String.valueOf(msg),false)+"\",\"data\":"+ JSONUtil.toJsonStr(data)+"}";
    }
    public static <T> String ResultMsgToJsonPage(ResultState code, String msg, T data, Number pageNum, Number total, Number pageSize, Number pagesMaxSize){
        // Paging numbers are written as quoted strings, so pageNum 2 gives "pageNum":"2", and a
        // null number gives the quoted text null.
        return "{\"code\":\""+code.getTypeState()+"\",\"pageNum\":\""+pageNum+"\",\"pageSize\":\""+pageSize+"\",\"total\":\""+total+"\",\"pagesMaxSize\":\""+pagesMaxSize+"\",\"msg\":\""+JSONUtil.quote(String.valueOf(msg),false)+"\",\"data\":"+ JSONUtil.toJsonStr(data)+"}";
    }

    public T getData(){
        return this.data;
    }
    /**
     * Omits the paging fields.
     */
    public String toString(){
        return "ResultMsg[code:"+code+",msg:"+msg+",data:"+data+"]";
    }

    public String toJSON(){
        return "{\"code\":\""+code.getTypeState()+"\",\"msg\":\""+JSONUtil.quote(String.valueOf(msg),false)+"\",\"data\":"+ JSONUtil.toJsonStr(data)+"}";
    }
    public String toPageJSON(){
        return "{\"code\":\""+code.getTypeState()+"\",\"pageNum\":\""+pageNum+"\",\"pageSize\":\""+pageSize+"\",\"total\":\""+total+"\",\"pagesMaxSize\":\""+pagesMaxSize+"\",\"msg\":\""+JSONUtil.quote(String.valueOf(msg),false)+"\",\"data\":"+ JSONUtil.toJsonStr(data)+"}";
    }
}
