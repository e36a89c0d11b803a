/*
 * Holds the server host names and request paths that callers combine into request URLs; the fields
 * are mutable statics, so a change affects every later request.
 */
package com.calbedor.tools;

public final class ServerConfig {
    public static String musicHost = "music.server.example";
    public static String musicBackupHost = "musicbackup.server.example";

    /**
     * Unlike the other hosts this value already carries a path segment, "/act".
     */
    public static String actHost = "act.server.example/act";

    public static String upheadPath = "/uphead.aspx";

    public static String updatePath = "/update.aspx";


    /**
     * Paths start with "/" so they join directly after a host.
     */
    public static String keepLivePath = "/keeplive.aspx";
    public static String keepLive2Path = "/keeplive2.aspx";
    public static String registerUserPath = "/registeruser.aspx";

    public static String confPath = "/conf.aspx";

    public static String postVotePath = "/postVote.aspx";
    public static String checkPushMsgPath = "/checkpushmsg.aspx";

}
