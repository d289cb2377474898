/*
 * The two lists split the requested permissions by outcome, and either list may be empty.
 */
package prj.chameleon.permission.api;

import java.util.List;

import prj.chameleon.permission.entity.PermissionParam;

/**
 * Answer to a permission request; type 0 all granted, 1 all refused, 2 some of each.
 */
public interface Action {
    void onAction(int type, List<PermissionParam> hasPermissionList, List<PermissionParam> noPermissionList);
}
