/*
 * Holds named int constants whose values all start with 0x7f02 and rise with each line, from
 * 0x7f020002 to 0x7f02001e, with no value repeated. Each field is a constant variable, so the
 * compiler copies its number into every class that reads it.
 */
package app.ui.resources;

public final class AnimatorResources {
    /**
     * Because of that copying, a changed value here reaches other classes only once they are
     * recompiled as well; all values are positive ints, since 0x7f leaves the sign bit clear.
     */
    public static final int design_appbar_state_list_animator = 0x7f020002;
    public static final int design_fab_hide_motion_spec = 0x7f020003;
    public static final int design_fab_show_motion_spec = 0x7f020004;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f02000d;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f02000e;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f02000f;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f020010;
    public static final int mtrl_btn_state_list_anim = 0x7f020012;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f020013;
    public static final int mtrl_card_state_list_anim = 0x7f020014;
    public static final int mtrl_chip_state_list_anim = 0x7f020015;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f020016;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f020017;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f020018;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f020019;
    public static final int mtrl_extended_fab_state_list_animator = 0x7f02001a;
    public static final int mtrl_fab_hide_motion_spec = 0x7f02001b;
    public static final int mtrl_fab_show_motion_spec = 0x7f02001c;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f02001d;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f02001e;
}
