/*
 * Turns a return code into a user-facing message by comparing it against a fixed list of known
 * codes and looking up the matching string resource by name. The two text markers and the numeric
 * codes all share one if/else chain, and the first exact match sets the description. One code also
 * clears the stored user access as a side effect. A non-empty code that matches nothing gets the
 * generic unknown-error message, and anything else leaves the result as the empty string.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

import com.brasanix.forum.android.constant.BaseReturnCodeConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.StringUtil;

/**
 * The class implements BaseReturnCodeConstant, but its only member here is one static method, so
 * nothing needs to be instantiated.
 */
public class MCForumErrorUtil implements BaseReturnCodeConstant{

    /**
     * The returnCode must not be null, because the first step calls returnCode.equals, which would
     * throw a NullPointerException. Matching is exact and case-sensitive. For example, "01500001"
     * maps to the no-permission-tag message, while "1500001" falls through to the unknown-error
     * branch.
     */
    public static String convertErrorCode(Context context, String returnCode) {
        // Messages are fetched by resource name through MCResource. Each key string below must
        // match a defined resource name exactly as written.
        MCResource res = MCResource.getInstance(context);

        // This starting value is the result when no branch assigns a description, which can only
        // happen when the final isEmpty check is false.
        String description = "";
        // Two non-numeric markers, "connection_fail" and "upload_images_fail", are checked in the
        // same chain as the numeric server codes.
        if (returnCode.equals("connection_fail")) {
            description = res.getString("mc_forum_connection_fail");
        } else if (returnCode.equals("upload_images_fail")) {
            description = res.getString("mc_forum_uplode_imgae_fail");
        } else if (returnCode.equals("-2")) {
            description = res.getString("mc_forum_other_error");
        } else if (returnCode.equals("-1")) {
            description = res.getString("mc_forum_json_error");
        } else if (returnCode.equals("01500001")) {
            description = res.getString("mc_forum_no_permission_tag");
        } else if (returnCode.equals("01500002")) {
            description = res.getString("mc_forum_no_permission");
        } else if (returnCode.equals("01010008")) {
            description = res.getString("mc_forum_pwd_no_same");
        } else if (returnCode.equals("01010010")) {
            description = res.getString("mc_forum_token_invalid");
        } else if (returnCode.equals("01010005")) {
            description = res.getString("mc_forum_user_not_exist");
        } else if (returnCode.equals("01010007")) {
            description = res.getString("mc_forum_new_user_not_exist");
        } else if (returnCode.equals("01010000")) {
            description = res.getString("mc_forum_user_pwd_error");
        } else if (returnCode.equals("01020005")) {
            description = res.getString("mc_forum_user_nick_repeat");
        } else if (returnCode.equals("01020008")) {
            description = res.getString("mc_forum_email_exist");
        } else if (returnCode.equals("01050005")) {
            description = res.getString("mc_forum_repeat_favorit");
        } else if (returnCode.equals("01100000")) {
            description = res.getString("mc_forum_key_invalid");
        } else if (returnCode.equals("01500200")) {
            description = res.getString("mc_forum_sdk_type_version_too_low");
        } else if (returnCode.equals("99999999")) {
            description = res.getString("mc_forum_unknow_error");
        } else if (returnCode.equals("01040007")) {
            description = res.getString("mc_forum_subject_no_exist");
        } else if (returnCode.equals("01040214")) {
            description = res.getString("mc_forum_delete_topic_fail");
        }else if (returnCode.equals("01040215")) {
            description = res.getString("mc_forum_delete_reply_fail");
        }else if (returnCode.equals("01040216")) {
            description = res.getString("mc_forum_update_topic_fail");
        }else if (returnCode.equals("01040213")) {
            description = res.getString("mc_forum_update_reply_fail");
        } else if (returnCode.equals("06010005")) {
            description = res.getString("mc_forum_no_keywords");
        } else if (returnCode.equals("01080015")) {
            description = res.getString("mc_forum_error_black_user_send_msg");
        } else if (returnCode.equals("01040015")) {
            description = res.getString("mc_forum_error_poll_posts");
        } else if (returnCode.equals("01040016")) {
            description = res.getString("mc_forum_error_poll_posts_deadtime");
        } else if (returnCode.equals("01010009")) {
            description = res.getString("mc_forum_not_login_warn");
        } else if (returnCode.equals("01140101")) {
            description = res.getString("mc_forum_already_report_warn");
        } else if (returnCode.equals("01010020")) {
            description = res.getString("mc_forum_error_user_banned");
        } else if (returnCode.equals("01010021")) {
            description = res.getString("mc_forum_error_user_shielded");
        }else if (returnCode.equals("01140102")) {
            description = res.getString("mc_forum_report_post_safety_warn");
        }else if (returnCode.equals("01000000")) {
            description = res.getString("mc_forum_error_maintain");
        }else if (returnCode.equals("01040101")) {
            description = res.getString("mc_forum_error_publish_sensitive_word");
        }
        else if (returnCode.equals("01000003")) {
            description = res.getString("mc_forum_error_operation_failure");
        }
        else if (returnCode.equals("01000002")) {
            description = res.getString("mc_forum_error_requeset_parameter");
        }
        else if (returnCode.equals("01040030")) {
            description = res.getString("mc_forum_error_topic_close");
        }
        else if (returnCode.equals("01500003")) {
            description = res.getString("mc_forum_to_oneself");
        }
        else if (returnCode.equals("15010001")) {
            description = res.getString("mc_forum_error_anno_max");
        }
        else if (returnCode.equals("01500004")) {
            description = res.getString("mc_forum_error_permission_lower");
        }
        else if (returnCode.equals("01020038")) {
            description = res.getString("mc_forum_error_user_accounts_close");
        }
        else if (returnCode.equals("01020037")){
            description = res.getString("mc_forum_error_user_accounts_delete");
        }
        else if (returnCode.equals("01300000")){
            description = res.getString("mc_forum_error_gain_picture_fail");
        }
        else if (returnCode.equals("01500007")){
            description = res.getString("mc_forum_error_permission_visit");
        }
        else if (returnCode.equals("01500008")){
            description = res.getString("mc_forum_error_permission_board_visit");
        }
        else if (returnCode.equals("01500009")){
            description = res.getString("mc_forum_error_permission_read");
        }
        else if (returnCode.equals("01500010")){
            description = res.getString("mc_forum_error_permission_board_read");
        }
        else if (returnCode.equals("01500011")){
            description = res.getString("mc_forum_error_permission_post");
        }
        else if (returnCode.equals("01500012")){
            description = res.getString("mc_forum_error_permission_board_post");
        }
        else if (returnCode.equals("01500013")){
            description = res.getString("mc_forum_error_permission_reply");
        }
        else if (returnCode.equals("01500014")){
            description = res.getString("mc_forum_error_permission_board_reply");
        }
        else if (returnCode.equals("01500015")){
            description = res.getString("mc_forum_error_permission_upload");
        }
        else if (returnCode.equals("01500016")){
            description = res.getString("mc_forum_error_permission_board_upload");
        }
        else if (returnCode.equals("01500017")){
            description = res.getString("mc_forum_error_permission_download");
        }
        else if (returnCode.equals("01500018")){
            description = res.getString("mc_forum_error_permission_board_download");
        }
        else if(returnCode.equals("01020021")){
            description = res.getString("mc_forum_error_is_black_of_manager");
            //本地用户数据清除
            SharedPreferencesDB.getInstance(context).removeUserAccess();
        }

        else if (returnCode.equals("01500005")){
            description = res.getString("mc_forum_error_moderator_cancel_shielded");
        }

        else if (returnCode.equals("01500006")){
            description = res.getString("mc_forum_error_moderator_cancel_banned");
        }

        else if (!StringUtil.isEmpty(returnCode)) {
            description = res.getString("mc_forum_unknow_error");
        }

        // The caller receives either a resolved message or the empty string and has no separate
        // indicator of whether the code was recognised.
        return description;
    }

}
