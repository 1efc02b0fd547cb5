/*
 * Holds fixed int tables: many small int constants and a set of int arrays of ids, none computed
 * at run time. Per the class comment, the small constants are positions into the arrays, so a read
 * pairs one array with one constant. For example, IDS_LOW_A[ID_LOW_C] uses index 1 and yields
 * 16843919. Every array lists its values in strictly ascending order with no repeats. An index
 * only has meaning against one array's current layout, so any edit to an array must be matched by
 * its index constants.
 */
package app.resources2;

/**
 * Attribute id arrays and the index constants used to read them.
 */
public final class ResourceIds {
    /**
     * Each constant here is a compile-time constant, so Java copies its value into every class
     * that uses it when that class is compiled. A changed value takes effect there only after
     * those classes are recompiled. The unsuffixed series runs from ID_A at 6 to ID_Q at 22 in
     * steps of one, and ID_R is 24.
     */
    public static final int ID_A = 6;

    /**
     * The suffix-0 constants continue a run begun by the lowercase group. ID_LOW_A0 to ID_LOW_Z0
     * take 6 to 31, ID_A0 to ID_F0 go on at 32 to 37, and ID_G0 to ID_I0 take 39 to 41. The
     * largest, 41, is the last valid index of the 42-entry IDS_U.
     */
    public static final int ID_A0 = 32;

    public static final int ID_A1 = 4;

    public static final int ID_A3 = 2;

    /**
     * The suffix-5 values span the widest range. ID_LOW_A5 to ID_LOW_Z5 give 23 to 48, ID_A5 to
     * ID_N5 give 49 to 62, and ID_O5 to ID_X5 give 65 to 74. The top value, 74, is the last valid
     * index of IDS_C4, the longest array here at 75 entries. Reading any array at an index equal
     * to or beyond its length throws ArrayIndexOutOfBoundsException.
     */
    public static final int ID_A5 = 49;

    public static final int ID_B = 7;

    public static final int ID_B0 = 33;

    public static final int ID_B1 = 5;

    /**
     * Several constants share a value; ID_B2, ID_B4, ID_D4, ID_M2 and others all equal 0. Each
     * name stays separate, and a value of 0 reads the first entry of whatever array it is paired
     * with.
     */
    public static final int ID_B2 = 0;

    public static final int ID_B3 = 3;

    public static final int ID_B4 = 0;

    public static final int ID_B5 = 50;

    public static final int ID_C = 8;

    public static final int ID_C0 = 34;

    public static final int ID_C1 = 6;

    public static final int ID_C2 = 1;

    public static final int ID_C3 = 4;

    public static final int ID_C5 = 51;

    public static final int ID_D = 9;

    public static final int ID_D0 = 35;

    public static final int ID_D1 = 7;

    public static final int ID_D2 = 2;

    public static final int ID_D4 = 0;

    public static final int ID_D5 = 52;

    public static final int ID_E = 10;

    public static final int ID_E0 = 36;

    public static final int ID_E1 = 8;

    public static final int ID_E2 = 3;

    public static final int ID_E4 = 1;

    public static final int ID_E5 = 53;

    public static final int ID_F = 11;

    public static final int ID_F0 = 37;

    public static final int ID_F1 = 9;

    public static final int ID_F2 = 4;

    public static final int ID_F4 = 2;

    public static final int ID_F5 = 54;

    public static final int ID_G = 12;

    public static final int ID_G0 = 39;

    public static final int ID_G1 = 10;

    public static final int ID_G2 = 5;

    public static final int ID_G4 = 3;

    public static final int ID_G5 = 55;

    public static final int ID_H = 13;

    public static final int ID_H0 = 40;

    public static final int ID_H1 = 11;

    public static final int ID_H2 = 6;

    public static final int ID_H4 = 4;

    public static final int ID_H5 = 56;

    public static final int ID_I = 14;

    public static final int ID_I0 = 41;

    public static final int ID_I1 = 12;

    public static final int ID_I2 = 7;

    public static final int ID_I3 = 0;

    public static final int ID_I4 = 5;

    public static final int ID_I5 = 57;

    public static final int ID_J = 15;

    public static final int ID_J1 = 13;

    public static final int ID_J2 = 11;

    public static final int ID_J4 = 6;

    public static final int ID_J5 = 58;

    public static final int ID_K = 16;

    public static final int ID_K1 = 14;

    public static final int ID_K2 = 12;

    public static final int ID_K4 = 7;

    public static final int ID_K5 = 59;

    public static final int ID_L = 17;

    public static final int ID_L1 = 15;

    public static final int ID_L4 = 8;

    public static final int ID_L5 = 60;

    public static final int ID_M = 18;

    /**
     * ID_M0 and ID_N0 are 0 and 1, then ID_P0 to ID_R0 restart at 0 to 2, and ID_X0 and ID_Y0
     * restart again at 0 and 1. Unlike the 6-to-41 run, these small suffix-0 values reach only the
     * first three entries of an array.
     */
    public static final int ID_M0 = 0;

    public static final int ID_M1 = 16;

    public static final int ID_M2 = 0;

    public static final int ID_M3 = 0;

    public static final int ID_M4 = 9;

    public static final int ID_M5 = 61;

    public static final int ID_N = 19;

    public static final int ID_N0 = 1;

    public static final int ID_N1 = 17;

    public static final int ID_N2 = 1;

    public static final int ID_N4 = 10;

    public static final int ID_N5 = 62;

    public static final int ID_O = 20;

    public static final int ID_O1 = 18;

    public static final int ID_O2 = 2;

    public static final int ID_O4 = 11;

    /**
     * The step from ID_N5 at 62 to this 65 leaves 63 and 64 unused by any suffix-5 constant.
     */
    public static final int ID_O5 = 65;

    public static final int ID_P = 21;

    public static final int ID_P0 = 0;

    public static final int ID_P1 = 19;

    public static final int ID_P2 = 3;

    public static final int ID_P4 = 12;

    public static final int ID_P5 = 66;

    public static final int ID_Q = 22;

    public static final int ID_Q0 = 1;

    public static final int ID_Q1 = 21;

    public static final int ID_Q2 = 4;

    /**
     * The uppercase suffix-3 values restart here. ID_Q3 is 0, and ID_R3 to ID_Z3 count up from 1
     * to 9. ID_A3 to ID_C3 already hold 2 to 4, so ID_S3 and ID_A3 are both 2.
     */
    public static final int ID_Q3 = 0;

    public static final int ID_Q4 = 13;

    public static final int ID_Q5 = 67;

    public static final int ID_R = 24;

    public static final int ID_R0 = 2;

    public static final int ID_R1 = 22;

    public static final int ID_R2 = 6;

    public static final int ID_R3 = 1;

    public static final int ID_R4 = 14;

    public static final int ID_R5 = 68;

    /**
     * ID_S1 at 23 is the largest suffix-1 value. It is the last valid index of the two 24-entry
     * arrays, IDS_E3 and IDS_LOW_V1, and it is one past the end of any shorter array.
     */
    public static final int ID_S1 = 23;

    public static final int ID_S2 = 7;

    public static final int ID_S3 = 2;

    public static final int ID_S4 = 15;

    public static final int ID_S5 = 69;

    /**
     * ID_T and ID_V are both 0, and ID_W is 1. With ID_X at 3 and ID_R at 24, no unsuffixed
     * constant takes 2 or 23.
     */
    public static final int ID_T = 0;

    public static final int ID_T2 = 8;

    public static final int ID_T3 = 3;

    public static final int ID_T4 = 16;

    public static final int ID_T5 = 70;

    /**
     * ID_U1 to ID_Z1 restart the suffix-1 numbers at 0 to 5. As a result, ID_Y1 and ID_A1 are both
     * 4, and ID_Z1 and ID_B1 are both 5.
     */
    public static final int ID_U1 = 0;

    public static final int ID_U2 = 9;

    public static final int ID_U3 = 4;

    public static final int ID_U4 = 17;

    public static final int ID_U5 = 71;

    public static final int ID_V = 0;

    public static final int ID_V1 = 1;

    public static final int ID_V2 = 10;

    public static final int ID_V3 = 5;

    public static final int ID_V4 = 18;

    public static final int ID_V5 = 72;

    public static final int ID_W = 1;

    public static final int ID_W1 = 2;

    public static final int ID_W3 = 6;

    public static final int ID_W4 = 19;

    public static final int ID_W5 = 73;

    public static final int ID_X = 3;

    public static final int ID_X0 = 0;

    public static final int ID_X1 = 3;

    public static final int ID_X3 = 7;

    public static final int ID_X4 = 20;

    public static final int ID_X5 = 74;

    public static final int ID_Y = 4;

    public static final int ID_Y0 = 1;

    public static final int ID_Y1 = 4;

    public static final int ID_Y2 = 0;

    public static final int ID_Y3 = 8;

    public static final int ID_Y4 = 21;

    public static final int ID_Z = 5;

    public static final int ID_Z1 = 5;

    public static final int ID_Z2 = 1;

    public static final int ID_Z3 = 9;

    /**
     * ID_Z4 at 22 ends the uppercase suffix-4 run that starts with ID_E4 at 1. Reading at 22 needs
     * an array of at least 23 entries, such as IDS_E3 with 24.
     */
    public static final int ID_Z4 = 22;

    /**
     * ID_Z5 is 0, well below the 23-to-74 values of every other suffix-5 constant, so it reads the
     * first entry.
     */
    public static final int ID_Z5 = 0;

    public static final int ID_LOW_A0 = 6;

    public static final int ID_LOW_A3 = 2;

    public static final int ID_LOW_A5 = 23;

    public static final int ID_LOW_A6 = 1;

    /**
     * The lowercase unsuffixed run goes from ID_LOW_B at 0 to ID_LOW_J at 8. It restarts with
     * ID_LOW_M to ID_LOW_O at 0 to 2, and again with ID_LOW_U to ID_LOW_Z at 0 to 5. Reading at
     * ID_LOW_J needs at least 9 entries, as IDS_LOW_A has.
     */
    public static final int ID_LOW_B = 0;

    public static final int ID_LOW_B0 = 7;

    public static final int ID_LOW_B1 = 0;

    public static final int ID_LOW_B2 = 0;

    public static final int ID_LOW_B3 = 3;

    public static final int ID_LOW_B5 = 24;

    public static final int ID_LOW_B6 = 2;

    public static final int ID_LOW_C = 1;

    public static final int ID_LOW_C0 = 8;

    public static final int ID_LOW_C2 = 2;

    public static final int ID_LOW_C4 = 2;

    public static final int ID_LOW_C5 = 25;

    public static final int ID_LOW_D = 2;

    public static final int ID_LOW_D0 = 9;

    public static final int ID_LOW_D2 = 4;

    public static final int ID_LOW_D3 = 0;

    public static final int ID_LOW_D4 = 3;

    public static final int ID_LOW_D5 = 26;

    public static final int ID_LOW_E = 3;

    public static final int ID_LOW_E0 = 10;

    public static final int ID_LOW_E2 = 7;

    public static final int ID_LOW_E3 = 1;

    public static final int ID_LOW_E4 = 4;

    public static final int ID_LOW_E5 = 27;

    public static final int ID_LOW_F = 4;

    public static final int ID_LOW_F0 = 11;

    public static final int ID_LOW_F1 = 0;

    public static final int ID_LOW_F4 = 5;

    public static final int ID_LOW_F5 = 28;

    public static final int ID_LOW_G = 5;

    public static final int ID_LOW_G0 = 12;

    public static final int ID_LOW_G1 = 1;

    public static final int ID_LOW_G2 = 1;

    public static final int ID_LOW_G3 = 0;

    public static final int ID_LOW_G4 = 6;

    public static final int ID_LOW_G5 = 29;

    public static final int ID_LOW_H = 6;

    public static final int ID_LOW_H0 = 13;

    public static final int ID_LOW_H1 = 2;

    public static final int ID_LOW_H2 = 2;

    public static final int ID_LOW_H3 = 1;

    public static final int ID_LOW_H5 = 30;

    public static final int ID_LOW_I = 7;

    public static final int ID_LOW_I0 = 14;

    public static final int ID_LOW_I2 = 3;

    public static final int ID_LOW_I5 = 31;

    public static final int ID_LOW_J = 8;

    public static final int ID_LOW_J0 = 15;

    public static final int ID_LOW_J2 = 4;

    public static final int ID_LOW_J3 = 0;

    public static final int ID_LOW_J5 = 32;

    public static final int ID_LOW_K0 = 16;

    public static final int ID_LOW_K2 = 5;

    public static final int ID_LOW_K3 = 1;

    /**
     * The lowercase suffix-4 values restart twice: ID_LOW_K4 to ID_LOW_T4 count 0 to 9, ID_LOW_V4
     * drops back to 0, and ID_LOW_X4 is 0 again. The highest of them, 9, needs an array of at
     * least 10 entries.
     */
    public static final int ID_LOW_K4 = 0;

    public static final int ID_LOW_K5 = 33;

    public static final int ID_LOW_L0 = 17;

    public static final int ID_LOW_L2 = 7;

    public static final int ID_LOW_L4 = 1;

    public static final int ID_LOW_L5 = 34;

    public static final int ID_LOW_M = 0;

    public static final int ID_LOW_M0 = 18;

    public static final int ID_LOW_M2 = 8;

    public static final int ID_LOW_M4 = 2;

    public static final int ID_LOW_M5 = 35;

    public static final int ID_LOW_N = 1;

    public static final int ID_LOW_N0 = 19;

    public static final int ID_LOW_N2 = 9;

    public static final int ID_LOW_N3 = 0;

    public static final int ID_LOW_N4 = 3;

    public static final int ID_LOW_N5 = 36;

    public static final int ID_LOW_O = 2;

    public static final int ID_LOW_O0 = 20;

    public static final int ID_LOW_O1 = 0;

    public static final int ID_LOW_O2 = 10;

    public static final int ID_LOW_O3 = 1;

    public static final int ID_LOW_O4 = 4;

    public static final int ID_LOW_O5 = 37;

    public static final int ID_LOW_P0 = 21;

    public static final int ID_LOW_P1 = 1;

    public static final int ID_LOW_P3 = 2;

    public static final int ID_LOW_P4 = 5;

    public static final int ID_LOW_P5 = 38;

    public static final int ID_LOW_Q0 = 22;

    public static final int ID_LOW_Q1 = 2;

    public static final int ID_LOW_Q2 = 0;

    public static final int ID_LOW_Q3 = 3;

    public static final int ID_LOW_Q4 = 6;

    public static final int ID_LOW_Q5 = 39;

    public static final int ID_LOW_R0 = 23;

    public static final int ID_LOW_R1 = 3;

    public static final int ID_LOW_R2 = 1;

    public static final int ID_LOW_R3 = 4;

    public static final int ID_LOW_R4 = 7;

    public static final int ID_LOW_R5 = 40;

    public static final int ID_LOW_S0 = 24;

    public static final int ID_LOW_S1 = 4;

    public static final int ID_LOW_S2 = 2;

    public static final int ID_LOW_S4 = 8;

    public static final int ID_LOW_S5 = 41;

    public static final int ID_LOW_T0 = 25;

    public static final int ID_LOW_T1 = 5;

    public static final int ID_LOW_T2 = 3;

    public static final int ID_LOW_T3 = 0;

    public static final int ID_LOW_T4 = 9;

    public static final int ID_LOW_T5 = 42;

    public static final int ID_LOW_U = 0;

    public static final int ID_LOW_U0 = 26;

    public static final int ID_LOW_U1 = 6;

    public static final int ID_LOW_U2 = 4;

    public static final int ID_LOW_U3 = 1;

    public static final int ID_LOW_U5 = 43;

    public static final int ID_LOW_V = 1;

    public static final int ID_LOW_V0 = 27;

    public static final int ID_LOW_V2 = 5;

    public static final int ID_LOW_V3 = 2;

    public static final int ID_LOW_V4 = 0;

    public static final int ID_LOW_V5 = 44;

    public static final int ID_LOW_W = 2;

    public static final int ID_LOW_W0 = 28;

    public static final int ID_LOW_W1 = 0;

    public static final int ID_LOW_W2 = 6;

    public static final int ID_LOW_W5 = 45;

    public static final int ID_LOW_X = 3;

    public static final int ID_LOW_X0 = 29;

    public static final int ID_LOW_X1 = 1;

    public static final int ID_LOW_X2 = 7;

    public static final int ID_LOW_X4 = 0;

    public static final int ID_LOW_X5 = 46;

    public static final int ID_LOW_Y = 4;

    public static final int ID_LOW_Y0 = 30;

    public static final int ID_LOW_Y1 = 2;

    public static final int ID_LOW_Y2 = 8;

    public static final int ID_LOW_Y3 = 0;

    public static final int ID_LOW_Y5 = 47;

    public static final int ID_LOW_Z = 5;

    public static final int ID_LOW_Z0 = 31;

    public static final int ID_LOW_Z1 = 3;

    public static final int ID_LOW_Z2 = 9;

    public static final int ID_LOW_Z3 = 1;

    public static final int ID_LOW_Z5 = 48;

    /**
     * The array has 9 entries, so only indexes 0 to 8 are valid. Index 8 reads 2130969994.
     */
    public static final int[] IDS_LOW_A = {16842964, 16843919, 16844096, 2130969111, 2130969149, 2130969507, 2130969508, 2130969509, 2130969994};

    /**
     * The array has 13 entries, indexes 0 to 12. The largest suffix-2 value, ID_K2 at 12, lands on
     * its last entry, 2130969999.
     */
    public static final int[] IDS_A2 = {16843237, 2130968781, 2130968807, 2130968809, 2130968810, 2130968811, 2130968812, 2130969862, 2130969891, 2130969902, 2130969987, 2130969998, 2130969999};

    /**
     * The array has a single entry, so 0 is the only valid index, and any constant equal to 0
     * reads 2130970133.
     */
    public static final int[] IDS_A4 = {2130970133};

    public static final int[] IDS_LOW_B4 = {16843039, 16843040, 16843840, 2130968677, 2130968707, 2130969005, 2130969891, 2130969902};

    /**
     * This is the longest array, with 75 entries. Its first seven values lie below seventeen
     * million and the other 68 lie above two billion. Index 74 reads 2130970016.
     */
    public static final int[] IDS_C4 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969026, 2130969027, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969155, 2130969284, 2130969285, 2130969286, 2130969287, 2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969799, 2130969800, 2130969801, 2130969830, 2130969831, 2130969832, 2130969891, 2130969902, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130970014, 2130970015, 2130970016};

    public static final int[] IDS_LOW_C6 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968677, 2130969924};

    /**
     * The array has 12 entries, indexes 0 to 11, and the last is 2130969891.
     */
    public static final int[] IDS_D3 = {16843093, 16843097, 16843173, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969157, 2130969171, 2130969564, 2130969891};

    /**
     * The array has 24 entries, indexes 0 to 23. Index 23 reads 2130969638.
     */
    public static final int[] IDS_E3 = {2130968616, 2130968677, 2130969111, 2130969302, 2130969303, 2130969311, 2130969354, 2130969355, 2130969357, 2130969360, 2130969362, 2130969363, 2130969367, 2130969368, 2130969369, 2130969381, 2130969382, 2130969383, 2130969384, 2130969415, 2130969416, 2130969419, 2130969636, 2130969638};

    public static final int[] IDS_F3 = {2130968880, 2130968992, 2130969149, 2130969156, 2130969158, 2130969159, 2130969278, 2130969279, 2130969365, 2130969377, 2130969640, 2130969772, 2130969777, 2130969779, 2130969875, 2130969891, 2130969902, 2130970005};

    /**
     * The array has 38 entries, indexes 0 to 37. Its last value, 2130970204, is the only one above
     * 2130970004.
     */
    public static final int[] IDS_G3 = {16842931, 16842964, 16842973, 16843039, 2130968724, 2130969076, 2130969077, 2130969099, 2130969111, 2130969130, 2130969278, 2130969355, 2130969358, 2130969361, 2130969362, 2130969363, 2130969364, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969382, 2130969384, 2130969385, 2130969638, 2130969891, 2130969902, 2130969982, 2130970001, 2130970002, 2130970003, 2130970004, 2130970204};

    public static final int[] IDS_H3 = {2130969599};

    /**
     * The array has 41 entries, indexes 0 to 40. It ends with 2130970228 and 2130970230, skipping
     * 2130970229.
     */
    public static final int[] IDS_LOW_H4 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968798, 2130969275, 2130969276, 2130969414, 2130969417, 2130969683, 2130970150, 2130970151, 2130970152, 2130970157, 2130970158, 2130970159, 2130970163, 2130970164, 2130970165, 2130970166, 2130970167, 2130970171, 2130970172, 2130970173, 2130970174, 2130970211, 2130970212, 2130970213, 2130970215, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970228, 2130970230};

    /**
     * Its three values are consecutive, so index i reads 2130969946 plus i, for i from 0 to 2.
     */
    public static final int[] IDS_LOW_I4 = {2130969946, 2130969947, 2130969948};

    public static final int[] IDS_J0 = {2130968806, 2130968827, 2130968828, 2130968829, 2130969888, 2130969940, 2130969942};

    public static final int[] IDS_J3 = {2130969681, 2130970252};

    public static final int[] IDS_LOW_J4 = {16843039, 2130968614, 2130968642, 2130968674, 2130968677, 2130968678, 2130969111, 2130969625, 2130969891, 2130969902};

    public static final int[] IDS_K0 = {2130969334, 2130969337, 2130969339, 2130969341, 2130969342};

    public static final int[] IDS_K3 = {2130969347};

    public static final int[] IDS_L0 = {2130968866, 2130968869};

    public static final int[] IDS_L3 = {2130968713};

    public static final int[] IDS_LOW_A1 = {2130968705};

    public static final int[] IDS_LOW_A2 = {16842766, 16843027, 2130968805, 2130969346, 2130969888, 2130969891, 2130969902, 2130969942};

    public static final int[] IDS_LOW_A4 = {2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969891, 2130969902, 2130969998, 2130969999};

    public static final int[] IDS_LOW_C1 = {2130968677, 2130969563, 2130969565, 2130969566, 2130969567};

    public static final int[] IDS_LOW_C3 = {2130968775, 2130970250};

    public static final int[] IDS_LOW_D1 = {2130969301, 2130969512};

    public static final int[] IDS_LOW_E1 = {16843017, 16843264, 2130969256};

    /**
     * The array has 11 entries. Its top value, 2130970294, is the largest in the class and still
     * below Integer.MAX_VALUE (2147483647), so every id fits in a signed int.
     */
    public static final int[] IDS_LOW_F2 = {16843277, 2130968677, 2130969042, 2130969043, 2130969044, 2130969045, 2130969754, 2130969846, 2130970292, 2130970293, 2130970294};

    /**
     * The array holds exactly the pair 2130969891 and 2130969902. The same pair appears in that
     * order inside IDS_A2, IDS_C4, IDS_T1, IDS_U, IDS_Z0 and others, but at a different position
     * in each.
     */
    public static final int[] IDS_LOW_F3 = {2130969891, 2130969902};

    public static final int[] IDS_LOW_I1 = {2130969563, 2130969565, 2130969566, 2130969567, 2130969772, 2130969774, 2130969775, 2130969777, 2130969779};

    public static final int[] IDS_LOW_I3 = {2130969039, 2130969997};

    public static final int[] IDS_LOW_J1 = {2130969333, 2130969340, 2130970227, 2130970229, 2130970230};

    /**
     * Its values go 2130969985, 2130969986, then jump to 2130969990, so index 2 does not read the
     * first value plus 2.
     */
    public static final int[] IDS_LOW_K = {2130969985, 2130969986, 2130969990, 2130969991};

    public static final int[] IDS_LOW_K1 = {2130968967, 2130968968, 2130968983, 2130969338, 2130969342};

    public static final int[] IDS_LOW_L = {2130969502, 2130969503, 2130969504};

    /**
     * The first four values are consecutive from 2130968670, but index 4 reads 2130968677, not
     * 2130968674.
     */
    public static final int[] IDS_LOW_L1 = {2130968670, 2130968671, 2130968672, 2130968673, 2130968677};

    public static final int[] IDS_L2 = {16843015, 2130968764, 2130968766, 2130968768, 2130968769, 2130968775, 2130968797, 2130968814, 2130969137, 2130969144, 2130970250};

    public static final int[] IDS_LOW_L3 = {2130970153, 2130970154, 2130970155, 2130970156, 2130970216, 2130970217, 2130970218};

    /**
     * Its six values are consecutive, so index i reads 2130969568 plus i, for i from 0 to 5.
     */
    public static final int[] IDS_LOW_M1 = {2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573};

    public static final int[] IDS_LOW_M3 = {16843958, 16844144, 16844159, 2130969252, 2130969511};

    public static final int[] IDS_LOW_N1 = {16843296, 16843916, 2130969101, 2130969935, 2130969936, 2130969937, 2130969938};

    /**
     * The array has 28 entries, all above two billion, with indexes 0 to 27. The last two are
     * 2130970253 and 2130970254.
     */
    public static final int[] IDS_LOW_P = {2130968657, 2130968669, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130969304, 2130969305, 2130969420, 2130969627, 2130969632, 2130969756, 2130969758, 2130970253, 2130970254};

    /**
     * The array has 10 entries. The first four are consecutive values below seventeen million, so
     * index 3 reads 16843194.
     */
    public static final int[] IDS_LOW_P2 = {16843191, 16843192, 16843193, 16843194, 2130969356, 2130969370, 2130969371, 2130969378, 2130969379, 2130969384};

    /**
     * The array has 16 entries, indexes 0 to 15. Only the first value lies below seventeen
     * million.
     */
    public static final int[] IDS_LOW_Q = {16843065, 2130969288, 2130969335, 2130969338, 2130969343, 2130969680, 2130969916, 2130969919, 2130970211, 2130970214, 2130970231, 2130970264, 2130970270, 2130970272, 2130970273, 2130970274};

    public static final int[] IDS_LOW_R = {2130968620, 2130968677, 2130969111, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969292, 2130969639, 2130969747, 2130969772, 2130969774, 2130969775, 2130969859};

    public static final int[] IDS_LOW_S = {16843072, 2130968959, 2130969359, 2130969891, 2130969902};

    public static final int[] IDS_LOW_S3 = {16842804, 16844159, 2130969511};

    /**
     * The array has 25 entries, indexes 0 to 24. Index 24 reads 2130969915.
     */
    public static final int[] IDS_LOW_T = {16843039, 16843040, 16843840, 2130968677, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968717, 2130969260, 2130969565, 2130969566, 2130969567, 2130969772, 2130969774, 2130969775, 2130969779, 2130969891, 2130969902, 2130969915};

    public static final int[] IDS_LOW_U4 = {2130970277};

    /**
     * The array has 24 entries, indexes 0 to 23. Seven of them lie below seventeen million and
     * come first.
     */
    public static final int[] IDS_LOW_V1 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968677, 2130968678, 2130969011, 2130969111, 2130969307, 2130969309, 2130969312, 2130969313, 2130969316, 2130969317, 2130969766, 2130969862, 2130969891, 2130969902, 2130969998, 2130969999, 2130970194};

    public static final int[] IDS_LOW_W3 = {2130968677, 2130968868, 2130969389};

    public static final int[] IDS_LOW_W4 = {2130970250};

    public static final int[] IDS_LOW_X3 = {2130969536, 2130969538, 2130969747, 2130970008, 2130970179};

    public static final int[] IDS_LOW_Y4 = {16842754, 16842994, 16843087};

    /**
     * The array has 27 entries. It runs consecutively from 2130970031 to 2130970052 at indexes 0
     * to 21, then skips 2130970053 and 2130970056. So index 22 reads 2130970054, and an offset
     * from the first value no longer gives the position.
     */
    public static final int[] IDS_LOW_Z4 = {2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970054, 2130970055, 2130970057, 2130970058, 2130970059};

    /**
     * The array has 17 entries, indexes 0 to 16. Its first four values lie below seventeen
     * million.
     */
    public static final int[] IDS_N3 = {16842804, 16843039, 16843087, 16843088, 2130968677, 2130969047, 2130969050, 2130969111, 2130969255, 2130969290, 2130969507, 2130969508, 2130969747, 2130969998, 2130969999, 2130970125, 2130970177};

    public static final int[] IDS_O0 = {2130968867, 2130969599, 2130969889};

    /**
     * The array has 29 entries, indexes 0 to 28. Seven values below seventeen million come first.
     */
    public static final int[] IDS_O3 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639, 2130968660, 2130968667, 2130968677, 2130968870, 2130968958, 2130969049, 2130969261, 2130969278, 2130969290, 2130969321, 2130969424, 2130969842, 2130969843, 2130969876, 2130969877, 2130969878, 2130970006, 2130970017, 2130970248, 2130970261};

    /**
     * The array has 10 entries. It counts up from 2130969006 to 2130969010, then skips 2130969011,
     * so index 5 reads 2130969012.
     */
    public static final int[] IDS_P3 = {2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016};

    /**
     * The array has 33 entries, indexes 0 to 32. Index 32 reads 2130970195.
     */
    public static final int[] IDS_S0 = {2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130969000, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969182, 2130969254, 2130969631, 2130969872, 2130969874, 2130969995, 2130970007, 2130970009, 2130970178, 2130970180, 2130970181, 2130970188, 2130970189, 2130970192, 2130970195};

    /**
     * Its 11 values are consecutive, so index i reads 2130968786 plus i, for i from 0 to 10.
     * Adding a value in the middle would end that pattern and shift every later index.
     */
    public static final int[] IDS_S = {2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796};

    public static final int[] IDS_T0 = {2130969432, 2130969433};

    public static final int[] IDS_T1 = {16842766, 16843027, 2130968772, 2130969346, 2130969891, 2130969902};

    public static final int[] IDS_Y5 = {16842804, 2130969131, 2130969132};

    /**
     * The array has 42 entries, indexes 0 to 41. Index 41 reads 2130970143, and the largest
     * suffix-0 value, 41, reaches it.
     */
    public static final int[] IDS_U = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968807, 2130968808, 2130968812, 2130968813, 2130968816, 2130968817, 2130968818, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968831, 2130968832, 2130968833, 2130968835, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130969133, 2130969289, 2130969308, 2130969315, 2130969862, 2130969891, 2130969902, 2130969925, 2130970128, 2130970143};

    public static final int[] IDS_U0 = {2130968677, 2130969772, 2130969779};

    public static final int[] IDS_V0 = {2130968881, 2130969111, 2130969172, 2130969173, 2130969289, 2130969925, 2130969932};

    public static final int[] IDS_W0 = {2130968705, 2130968706};

    public static final int[] IDS_W2 = {2130969988, 2130969989};

    public static final int[] IDS_X2 = {2130969071, 2130969076, 2130969077, 2130969079, 2130969422};

    /**
     * The array has 17 entries, indexes 0 to 16. Index 16 reads 2130970247.
     */
    public static final int[] IDS_Z0 = {16842766, 2130968677, 2130968678, 2130968721, 2130969111, 2130969133, 2130969190, 2130969191, 2130969289, 2130969306, 2130969629, 2130969834, 2130969862, 2130969891, 2130969902, 2130969925, 2130970247};
}
