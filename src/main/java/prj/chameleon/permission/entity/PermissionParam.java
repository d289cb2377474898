/*
 * Pair read by PermissionUtil. permission is an Android permission name, such as
 * android.permission.CAMERA, that is checked and requested as is. A null or empty deniedText means
 * no toast is shown on refusal.
 */
package prj.chameleon.permission.entity;

/**
 * One runtime permission to ask for, and the text shown to the player when it is refused.
 */
public class PermissionParam {
    private String permission;
    private String deniedText;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }
}
