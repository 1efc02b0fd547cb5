/*
 * Declares the int identifiers of raw resources as public static final constants, one per named
 * entry, with no other state or behaviour. Because they are compile-time constants, code that
 * reads them gets the values copied into its own bytecode, so changing a value here requires
 * recompiling those readers. The names fall into two groups: animation entries prefixed anim_, and
 * progress bar entries keyed by step count and width.
 */
package de.zalriza.android.adc.wizard;

public final class R$raw {

    /**
     * Among the anim_ entries, the anim_progressbar ones come in four suffix variants (plain,
     * nocountry, nocountry_notelephony and notelephony), each at widths 248w, 310w and 496w,
     * giving twelve in all.
     */
    public static final int anim_activate_mesh=0x7f110000;
    public static final int anim_battery=0x7f110001;
    public static final int anim_boost=0x7f110002;
    public static final int anim_change_app=0x7f110003;
    public static final int anim_checkmark_simple=0x7f110004;
    public static final int anim_device_pulse=0x7f110005;
    public static final int anim_diagnose=0x7f110006;
    public static final int anim_eye=0x7f110007;
    public static final int anim_fd350_distance=0x7f110008;
    public static final int anim_fixed_house_wiring=0x7f110009;
    public static final int anim_fritznotiz_scan=0x7f11000a;
    public static final int anim_fst303_press=0x7f11000b;
    public static final int anim_info_circle=0x7f11000c;
    public static final int anim_process_qr_code_scan=0x7f11000d;
    public static final int anim_progress_circular=0x7f11000e;
    public static final int anim_progressbar_248w=0x7f11000f;
    public static final int anim_progressbar_310w=0x7f110010;
    public static final int anim_progressbar_496w=0x7f110011;
    public static final int anim_progressbar_nocountry_248w=0x7f110012;
    public static final int anim_progressbar_nocountry_310w=0x7f110013;
    public static final int anim_progressbar_nocountry_496w=0x7f110014;
    public static final int anim_progressbar_nocountry_notelephony_248w=0x7f110015;
    public static final int anim_progressbar_nocountry_notelephony_310w=0x7f110016;
    public static final int anim_progressbar_nocountry_notelephony_496w=0x7f110017;
    public static final int anim_progressbar_notelephony_248w=0x7f110018;
    public static final int anim_progressbar_notelephony_310w=0x7f110019;
    public static final int anim_progressbar_notelephony_496w=0x7f11001a;
    public static final int anim_save_settings=0x7f11001d;
    public static final int anim_smiley_happy=0x7f11001e;
    public static final int anim_state_indicators_combined=0x7f11001f;
    public static final int anim_window_door_sensor=0x7f110020;
    /**
     * The progressbar_ entries cover step counts 2 to 9, each at widths 248, 304 and 410, giving
     * 24 constants; a step count outside 2 to 9 has no constant here.
     */
    public static final int progressbar_2steps_248width=0x7f110024;
    public static final int progressbar_2steps_304width=0x7f110025;
    public static final int progressbar_2steps_410width=0x7f110026;
    public static final int progressbar_3steps_248width=0x7f110027;
    public static final int progressbar_3steps_304width=0x7f110028;
    public static final int progressbar_3steps_410width=0x7f110029;
    public static final int progressbar_4steps_248width=0x7f11002a;
    public static final int progressbar_4steps_304width=0x7f11002b;
    public static final int progressbar_4steps_410width=0x7f11002c;
    public static final int progressbar_5steps_248width=0x7f11002d;
    public static final int progressbar_5steps_304width=0x7f11002e;
    public static final int progressbar_5steps_410width=0x7f11002f;
    public static final int progressbar_6steps_248width=0x7f110030;
    public static final int progressbar_6steps_304width=0x7f110031;
    public static final int progressbar_6steps_410width=0x7f110032;
    public static final int progressbar_7steps_248width=0x7f110033;
    public static final int progressbar_7steps_304width=0x7f110034;
    public static final int progressbar_7steps_410width=0x7f110035;
    public static final int progressbar_8steps_248width=0x7f110036;
    public static final int progressbar_8steps_304width=0x7f110037;
    public static final int progressbar_8steps_410width=0x7f110038;
    public static final int progressbar_9steps_248width=0x7f110039;
    public static final int progressbar_9steps_304width=0x7f11003a;
    public static final int progressbar_9steps_410width=0x7f11003b;

    /**
     * The private constructor prevents instantiation, so the class serves only as a holder of
     * constants.
     */
    private R$raw() {}
}
