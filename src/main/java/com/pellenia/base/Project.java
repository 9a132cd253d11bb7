/*
 * Holds string constants that name project branches. Each value spells out its constant's name in
 * mixed case, except GSTORE_BASE, which also carries a "v3.0" suffix. Nothing is computed here, so
 * code that picks a branch compares against these exact strings.
 */
package com.pellenia.base;

/**
 * 项目分支宏定义
 *<p>
 */
public class Project
{
    // GStore主干代码
    public final static String GSTORE_BASE = "GStore_base_v3.0";

    // GS_Wakti_shenzhen_honsting
    public final static String GS_WAKTI_SHENZHEN_HONSTING = "GS_Wakti_shenzhen_honsting";

    // GS_MTN_SouthAfrica_hosting
    public final static String GS_MTN_SOUTHAFRICA_HOSTING = "GS_MTN_SouthAfrica_hosting";

    // GS_Bazik_middleEast_hosting
    public final static String GS_BAZIK_MIDDLEEAST_HOSTING = "GS_Bazik_middleEast_hosting";

    /**
     * This value starts with "Gs_" rather than "GS_", so a case-sensitive equals against
     * "GS_Bazik_middleEast_v2_hosting" would not match it.
     */
    public final static String GS_BAZIK_MIDDLEEAST_V2_HOSTING = "Gs_Bazik_middleEast_v2_hosting";

    // GS_MTN_Nigeria_hosting
    public final static String GS_MTN_NIGERIA_HOSTING = "GS_MTN_Nigeria_hosting";

    // GS_Etisalat_Egypt_hosting
    public final static String GS_ETISALAT_EGYPT_HOSTING = "GS_Etisalat_Egypt_hosting";
    
    // GS_Market_Huawei_hosting
    public final static String GS_MARKET_HUAWEI_HOSTING = "GS_Market_Huawei_hosting";
    
    // GS_Globe_Philippines_hosting
    public final static String GS_GLOBE_PHILIPPINES_HOSTING = "GS_Globe_Philippines_hosting";
    
    // GS_Mobilis_NorthAfrica_hosting
    public final static String GS_MOBILIS_NORTHAFRICA_HOSTING = "GS_Mobilis_NorthAfrica_hosting";
   
    // GS_Play_Egypt_hosting
    public final static String GS_PLAY_EGYPT_HOSTING = "GS_Play_Egypt_hosting";
    
    // GS_Telcel_Mexico_hosting
    public final static String GS_TELCEL_MEXICO_HOSTING = "GS_Telcel_Mexico_hosting";
    
    // GS_Market_Mobilink_hosting
    public final static String GS_MARKET_MOBILINK_HOSTING = "GS_Market_Mobilink_hosting";
    
    // GS_Market_Cmpak_hosting
	public final static String GS_MARKET_CMPAK_HOSTING = "GS_Market_Cmpak_hosting";
	
	// GS_Claro_Colombia_hosting
	public final static String GS_CLARO_COLOMBIA_HOSTING = "GS_Claro_Colombia_hosting";
}
