/*
 * Shared request code 1002, named for selecting an area.
 */
package net.duohuo.magappx.common.util;

public class IntentUtils {
    public static final int request_code_select_area = 1002;
}
