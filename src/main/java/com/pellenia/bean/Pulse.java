/*
 * Periodic status reply carrying optional client update info, system key/value parameters and two
 * counters. Unlike Login, the nested ClientInfo adds an isDownload flag, and defaults are set in
 * constructors rather than in field initializers.
 */
package com.pellenia.bean;

import java.util.Vector;

public class Pulse
{
    /**
     * sysnews is not set here but still starts at 0 as an int field; clientInfo stays null until
     * it is filled.
     */
    public Pulse()
    {
        clientInfo = null;
        sysparam = new Vector<Param>();
        pushnews = 0;
    }

    public ClientInfo clientInfo;
    public Vector<Param> sysparam;
    public int sysnews;
    public int pushnews;

    public class ClientInfo
    {
        public String packageName;
        public String versionCode;
        public String versionName;
        public String clientVersion;
        public String downloadURL;
        public String logoURL;
        public String osType;
        public String description;
        public boolean isDownload;
        public String appSize;

        public ClientInfo()
        {
            packageName = null;
            versionCode = null;
            versionName = null;
            clientVersion = null;
            downloadURL = null;
            logoURL = null;
            osType = null;
            isDownload = false;
        }
    }

    public class Param
    {
        public String key;
        public String value;

        public Param()
        {
            key = null;
            value = null;
        }
    }
}
