package com.pellenia.analysis;

/**
 * 获取动态密码: 只有头部信息 (rspcode, rspdesc)
 */
public class DynamicpwAnalysis extends BaseHandler {

}
