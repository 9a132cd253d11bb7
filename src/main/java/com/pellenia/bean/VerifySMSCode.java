package com.pellenia.bean;

/**
 * 短信下发验证码，http返回信息结构
 */
public class VerifySMSCode
{
}
