/*
 * Plain holder of a channel account's uid, name and session id.
 */
package prj.chameleon.entity;

/**
 * The channel account of the logged-in player.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
