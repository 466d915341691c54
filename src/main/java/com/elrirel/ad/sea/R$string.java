/*
 * Holds integer identifiers for string resources, each passed to Android calls such as
 * Context.getString or Resources.getString to fetch the text; the class has no behaviour and no
 * state beyond these constants. Because every field is a static final int set from a literal, Java
 * inlines the value into any class that reads it, so a changed id reaches callers only after they
 * are recompiled.
 */
package com.elrirel.ad.sea;

public final class R$string
{
    /**
     * The abc_ entries run in consecutive ids from here to the toolbar collapse description; a
     * value that drifts from the generated resource table makes getString throw
     * Resources.NotFoundException or return some other string.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;
    /**
     * This id sits well outside the consecutive run above, so the order of declaration here says
     * nothing about id order.
     */
    public static final int status_bar_notification_info_overflow = 2131624217;

    public static final int common_google_play_services_unknown_issue = 2131624003;
    public static final int search_menu_title = 2131624154;

    /**
     * clicked, dismiss and show are not adjacent in id order, so lookups must go by field, never
     * by arithmetic on a neighbouring id.
     */
    public static final int clicked = 2131623990;
    public static final int dismiss = 2131624028;
    public static final int show = 2131624183;

    public static final int prepared = 2131624128;
    public static final int exposure = 2131624034;
    public static final int opened = 2131624098;
    public static final int clicked_action = 2131623991;
    public static final int all_ad_error = 2131623966;
    public static final int ad_id_no = 2131623965;
    public static final int start_request = 2131624216;


    public static final int failed = 2131624037;
    public static final int time_action = 2131624229;
    public static final int timeout = 2131624230;

    public static final int complete = 2131624013;

    /**
     * s1 to s7 are seven consecutive ids, from 2131624133 to 2131624139.
     */
    public static final int s1 = 2131624133;
    public static final int s2 = 2131624134;
    public static final int s3 = 2131624135;
    public static final int s4 = 2131624136;
    public static final int s5 = 2131624137;
    public static final int s6 = 2131624138;
    public static final int s7 = 2131624139;

}
