package com.belravia;

/**
 * 统计出错回调 (BelraVia.setErrorCallback), 目前没有平台回调它
 */
public interface RichMobErrorListener {
}
