/*
 * Login reply holding the user id, optional client update info, system key/value parameters and
 * per-column version numbers. The two Vectors start empty while clientInfo starts null, so check
 * it before use.
 */
package com.pellenia.bean;

import java.util.Vector;

public class Login
{
    public ClientInfo clientInfo = null;
    public String userid;
    public Vector<Param> sysparam = new Vector<Param>();
    public Vector<Node> columnVersion = new Vector<Node>();

    /**
     * The nested classes are non-static: create them from an existing Login, as login.new
     * ClientInfo(), not as new Login.ClientInfo().
     */
    public class ClientInfo
    {
        public String packageName = null;
        public String versionCode = null;
        public String versionName = null;
        public String clientVersion = null;
        public String downloadURL = null;
        public String logoURL = null;
        public String osType = null;
        public String description;
        public String appSize;
    }

    public class Param
    {
        public String key = null;
        public String value = null;
    }

    public class Node
    {
        public String nodeid = null;
        public String version = null;
    }
}
