/*
 * Holds int ids for drawable resources as public static final fields that callers read directly,
 * with no methods and no instance state. Sixty-three fields get their value in the declaration and
 * are constant variables. The other forty-five are blank finals, each set once by the static block
 * when the class is initialized. The first eighty-six fields by value cover every integer from
 * 2131230731 to 2131230816 with no gaps, and the remaining twenty-two sit in four higher runs,
 * with no value shared by two fields.
 */
package app.resources;

// Drawable resource ids.
public final class DrawableResources {
    /**
     * Lowest value here, 2131230731, given by the first line of the static block. Declared and
     * static-block fields alternate in the listing, but their values still step by one down to
     * abc_vector_test.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * A constant variable, so each class that reads it keeps its own copy of 2131230732 from when
     * it was built, and a changed value only reaches those classes once they are rebuilt. The
     * blank finals around it are read from this class at run time instead.
     */
    public static final int abc_action_bar_item_background_material = 2131230732;

    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    /**
     * This field and the next hold 2131230736 and 2131230737, between abc_btn_check_material_anim
     * at 2131230735 and abc_btn_colored_material at 2131230738, both set in the static block.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230736;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230737;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    /**
     * Four declared fields in a row, 2131230742 to 2131230745, come before three static-block
     * fields that take 2131230746 to 2131230748.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230742;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230743;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230744;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230745;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = 2131230749;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material = 2131230752;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230753;

    public static final int abc_ic_clear_material = 2131230754;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = 2131230756;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material = 2131230759;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    /**
     * Start of eleven declared fields with the consecutive values 2131230763 to 2131230773.
     */
    public static final int abc_ic_search_api_material = 2131230763;

    public static final int abc_ic_star_black_16dp = 2131230764;

    public static final int abc_ic_star_black_36dp = 2131230765;

    public static final int abc_ic_star_black_48dp = 2131230766;

    public static final int abc_ic_star_half_black_16dp = 2131230767;

    public static final int abc_ic_star_half_black_36dp = 2131230768;

    public static final int abc_ic_star_half_black_48dp = 2131230769;

    public static final int abc_ic_voice_search_api_material = 2131230770;

    public static final int abc_item_background_holo_dark = 2131230771;

    public static final int abc_item_background_holo_light = 2131230772;

    public static final int abc_list_divider_material = 2131230773;

    /**
     * The only blank final among its neighbours, set to 2131230774 in the static block so the
     * declared runs 2131230763 to 2131230773 and 2131230775 to 2131230784 meet without a gap.
     */
    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = 2131230775;

    public static final int abc_list_longpressed_holo = 2131230776;

    public static final int abc_list_pressed_holo_dark = 2131230777;

    public static final int abc_list_pressed_holo_light = 2131230778;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230779;

    public static final int abc_list_selector_background_transition_holo_light = 2131230780;

    public static final int abc_list_selector_disabled_holo_dark = 2131230781;

    public static final int abc_list_selector_disabled_holo_light = 2131230782;

    public static final int abc_list_selector_holo_dark = 2131230783;

    public static final int abc_list_selector_holo_light = 2131230784;

    /**
     * This field and the four after it are blank finals holding 2131230785 to 2131230789 from the
     * static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    /**
     * Five declared fields, 2131230790 to 2131230794, separate two runs of static-block values.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230790;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230791;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230792;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230793;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230794;

    /**
     * Starts eight blank finals, 2131230795 to 2131230802, ending at abc_tab_indicator_material.
     */
    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    /**
     * The single declared field at 2131230803 splits the static-block values 2131230795 to
     * 2131230802 from 2131230804 to 2131230815.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131230803;

    /**
     * First of twelve blank finals, 2131230804 through 2131230815, the longest run the static
     * block assigns.
     */
    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_text_select_handle_middle_mtrl_light;

    public static final int abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * Highest value in the gap-free run, 2131230816. Each value from 2131230731 up to here belongs
     * to exactly one field.
     */
    public static final int abc_vector_test = 2131230816;

    /**
     * Jumps to 2131230844, so no field in this class holds any value from 2131230817 to
     * 2131230843. This field and the next three run to 2131230847.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230844;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230845;

    public static final int btn_checkbox_unchecked_mtrl = 2131230846;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230847;

    /**
     * Another jump, from 2131230847 to 2131230853, followed by four consecutive values ending at
     * 2131230856.
     */
    public static final int btn_radio_off_mtrl = 2131230853;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230854;

    public static final int btn_radio_on_mtrl = 2131230855;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230856;

    /**
     * Twelve consecutive values, 2131231057 to 2131231068, all of them constant variables.
     */
    public static final int notification_action_background = 2131231057;

    public static final int notification_bg = 2131231058;

    public static final int notification_bg_low = 2131231059;

    public static final int notification_bg_low_normal = 2131231060;

    public static final int notification_bg_low_pressed = 2131231061;

    public static final int notification_bg_normal = 2131231062;

    public static final int notification_bg_normal_pressed = 2131231063;

    public static final int notification_icon_background = 2131231064;

    public static final int notification_template_icon_bg = 2131231065;

    public static final int notification_template_icon_low_bg = 2131231066;

    public static final int notification_tile_bg = 2131231067;

    public static final int notify_panel_notification_icon_bg = 2131231068;

    /**
     * The last two fields, 2131231072 and 2131231073, hold the highest values in the class.
     */
    public static final int tooltip_frame_dark = 2131231072;

    public static final int tooltip_frame_light = 2131231073;

    static {
        // Runs once when the class is initialized, for example on the first read of one of these
        // forty-five fields from another class, and performs the only assignment each blank final
        // receives. A missing or repeated assignment stops the class from compiling. Each line
        // stores a literal and reads no other field, so reordering the lines changes no value.
        abc_ab_share_pack_mtrl_alpha = 2131230731;
        abc_btn_borderless_material = 2131230733;
        abc_btn_check_material = 2131230734;
        abc_btn_check_material_anim = 2131230735;
        abc_btn_colored_material = 2131230738;
        abc_btn_default_mtrl_shape = 2131230739;
        abc_btn_radio_material = 2131230740;
        abc_btn_radio_material_anim = 2131230741;
        abc_cab_background_internal_bg = 2131230746;
        abc_cab_background_top_material = 2131230747;
        abc_cab_background_top_mtrl_alpha = 2131230748;
        abc_dialog_material_background = 2131230750;
        abc_edit_text_material = 2131230751;
        abc_ic_commit_search_api_mtrl_alpha = 2131230755;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230757;
        abc_ic_menu_cut_mtrl_alpha = 2131230758;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230760;
        abc_ic_menu_selectall_mtrl_alpha = 2131230761;
        abc_ic_menu_share_mtrl_alpha = 2131230762;
        abc_list_divider_mtrl_alpha = 2131230774;
        abc_menu_hardkey_panel_mtrl_mult = 2131230785;
        abc_popup_background_mtrl_mult = 2131230786;
        abc_ratingbar_indicator_material = 2131230787;
        abc_ratingbar_material = 2131230788;
        abc_ratingbar_small_material = 2131230789;
        abc_seekbar_thumb_material = 2131230795;
        abc_seekbar_tick_mark_material = 2131230796;
        abc_seekbar_track_material = 2131230797;
        abc_spinner_mtrl_am_alpha = 2131230798;
        abc_spinner_textfield_background_material = 2131230799;
        abc_switch_thumb_material = 2131230800;
        abc_switch_track_mtrl_alpha = 2131230801;
        abc_tab_indicator_material = 2131230802;
        abc_text_cursor_material = 2131230804;
        abc_text_select_handle_left_mtrl_dark = 2131230805;
        abc_text_select_handle_left_mtrl_light = 2131230806;
        abc_text_select_handle_middle_mtrl_dark = 2131230807;
        abc_text_select_handle_middle_mtrl_light = 2131230808;
        abc_text_select_handle_right_mtrl_dark = 2131230809;
        abc_text_select_handle_right_mtrl_light = 2131230810;
        abc_textfield_activated_mtrl_alpha = 2131230811;
        abc_textfield_default_mtrl_alpha = 2131230812;
        abc_textfield_search_activated_mtrl_alpha = 2131230813;
        abc_textfield_search_default_mtrl_alpha = 2131230814;
        // Last assignment, 2131230815, one below the 2131230816 declared for abc_vector_test.
        abc_textfield_search_material = 2131230815;
    }
}
