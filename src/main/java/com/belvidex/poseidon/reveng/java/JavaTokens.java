/*
 * Defines a flat table of int codes from 1 to 154 that any class can use by implementing or
 * referencing this interface. Fourteen entries carry names matching Java keywords (for, null, new,
 * try, if, do, case, byte, char, int, else, long, void, goto). The rest are named TOKEN_ followed
 * by their own value, so every value appears under exactly one name. No constant has the value 2.
 * Because each value is a compile-time constant, these codes can serve as switch labels and are
 * copied into the classes that use them when those classes are compiled.
 */
package com.belvidex.poseidon.reveng.java;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers change
 * nothing; a class that implements this interface can refer to every code without qualification.
 */
public interface JavaTokens {

    /**
     * Changing any value here takes effect in other classes only after they are recompiled,
     * because constant values are inlined into the code that reads them.
     */
    public static final int TOKEN_1 = 1;
    /**
     * TOKEN_3 follows TOKEN_1 directly, so a switch over these codes has no label for 2 and sends
     * that value to its default branch.
     */
    public static final int TOKEN_3 = 3;
    /**
     * FOR_TOKEN takes the value 4 that a TOKEN_4 would have had; each keyword name fills its slot
     * in place of a numbered name, and the TOKEN_n sequence skips exactly those values.
     */
    public static final int FOR_TOKEN = 4;
    public static final int TOKEN_5 = 5;
    public static final int TOKEN_6 = 6;
    public static final int TOKEN_7 = 7;
    public static final int TOKEN_8 = 8;
    public static final int TOKEN_9 = 9;
    public static final int TOKEN_10 = 10;
    /**
     * NULL_TOKEN (11) and NEW_TOKEN (12) are adjacent, and are the only consecutive pair of
     * keyword codes besides LONG_TOKEN and VOID_TOKEN.
     */
    public static final int NULL_TOKEN = 11;
    public static final int NEW_TOKEN = 12;
    public static final int TOKEN_13 = 13;
    public static final int TOKEN_14 = 14;
    public static final int TOKEN_15 = 15;
    public static final int TOKEN_16 = 16;
    public static final int TOKEN_17 = 17;
    public static final int TOKEN_18 = 18;
    public static final int TOKEN_19 = 19;
    public static final int TOKEN_20 = 20;
    public static final int TOKEN_21 = 21;
    public static final int TOKEN_22 = 22;
    public static final int TOKEN_23 = 23;
    public static final int TOKEN_24 = 24;
    public static final int TOKEN_25 = 25;
    public static final int TOKEN_26 = 26;
    public static final int TOKEN_27 = 27;
    public static final int TOKEN_28 = 28;
    public static final int TOKEN_29 = 29;
    public static final int TOKEN_30 = 30;
    public static final int TOKEN_31 = 31;
    public static final int TOKEN_32 = 32;
    public static final int TOKEN_33 = 33;
    public static final int TOKEN_34 = 34;
    public static final int TOKEN_35 = 35;
    public static final int TOKEN_36 = 36;
    public static final int TOKEN_37 = 37;
    /**
     * TRY_TOKEN is 38 and sits between TOKEN_37 and TOKEN_39; its value is not next to any other
     * keyword code.
     */
    public static final int TRY_TOKEN = 38;
    public static final int TOKEN_39 = 39;
    public static final int TOKEN_40 = 40;
    public static final int TOKEN_41 = 41;
    public static final int TOKEN_42 = 42;
    public static final int TOKEN_43 = 43;
    public static final int TOKEN_44 = 44;
    public static final int TOKEN_45 = 45;
    public static final int TOKEN_46 = 46;
    public static final int TOKEN_47 = 47;
    public static final int IF_TOKEN = 48;
    public static final int TOKEN_49 = 49;
    public static final int TOKEN_50 = 50;
    public static final int TOKEN_51 = 51;
    public static final int TOKEN_52 = 52;
    public static final int TOKEN_53 = 53;
    public static final int TOKEN_54 = 54;
    public static final int TOKEN_55 = 55;
    public static final int TOKEN_56 = 56;
    public static final int TOKEN_57 = 57;
    public static final int TOKEN_58 = 58;
    public static final int TOKEN_59 = 59;
    public static final int TOKEN_60 = 60;
    public static final int TOKEN_61 = 61;
    public static final int TOKEN_62 = 62;
    public static final int TOKEN_63 = 63;
    public static final int TOKEN_64 = 64;
    public static final int TOKEN_65 = 65;
    public static final int DO_TOKEN = 66;
    public static final int TOKEN_67 = 67;
    public static final int TOKEN_68 = 68;
    public static final int TOKEN_69 = 69;
    public static final int TOKEN_70 = 70;
    public static final int TOKEN_71 = 71;
    public static final int TOKEN_72 = 72;
    public static final int TOKEN_73 = 73;
    public static final int TOKEN_74 = 74;
    public static final int TOKEN_75 = 75;
    public static final int TOKEN_76 = 76;
    public static final int TOKEN_77 = 77;
    public static final int TOKEN_78 = 78;
    public static final int TOKEN_79 = 79;
    public static final int TOKEN_80 = 80;
    public static final int TOKEN_81 = 81;
    public static final int TOKEN_82 = 82;
    public static final int TOKEN_83 = 83;
    public static final int TOKEN_84 = 84;
    public static final int TOKEN_85 = 85;
    public static final int TOKEN_86 = 86;
    public static final int TOKEN_87 = 87;
    public static final int CASE_TOKEN = 88;
    public static final int TOKEN_89 = 89;
    /**
     * BYTE_TOKEN (90), CHAR_TOKEN (107), INT_TOKEN (110) and LONG_TOKEN (140) are far apart, so a
     * range test such as code >= 90 && code <= 140 also matches dozens of numbered codes; test
     * each constant separately.
     */
    public static final int BYTE_TOKEN = 90;
    public static final int TOKEN_91 = 91;
    public static final int TOKEN_92 = 92;
    public static final int TOKEN_93 = 93;
    public static final int TOKEN_94 = 94;
    public static final int TOKEN_95 = 95;
    public static final int TOKEN_96 = 96;
    public static final int TOKEN_97 = 97;
    public static final int TOKEN_98 = 98;
    public static final int TOKEN_99 = 99;
    public static final int TOKEN_100 = 100;
    public static final int TOKEN_101 = 101;
    public static final int TOKEN_102 = 102;
    public static final int TOKEN_103 = 103;
    public static final int TOKEN_104 = 104;
    public static final int TOKEN_105 = 105;
    public static final int TOKEN_106 = 106;
    public static final int CHAR_TOKEN = 107;
    public static final int TOKEN_108 = 108;
    public static final int TOKEN_109 = 109;
    public static final int INT_TOKEN = 110;
    public static final int TOKEN_111 = 111;
    public static final int TOKEN_112 = 112;
    public static final int TOKEN_113 = 113;
    public static final int TOKEN_114 = 114;
    public static final int TOKEN_115 = 115;
    public static final int TOKEN_116 = 116;
    public static final int TOKEN_117 = 117;
    public static final int TOKEN_118 = 118;
    public static final int TOKEN_119 = 119;
    public static final int ELSE_TOKEN = 120;
    public static final int TOKEN_121 = 121;
    public static final int TOKEN_122 = 122;
    public static final int TOKEN_123 = 123;
    public static final int TOKEN_124 = 124;
    public static final int TOKEN_125 = 125;
    public static final int TOKEN_126 = 126;
    public static final int TOKEN_127 = 127;
    public static final int TOKEN_128 = 128;
    public static final int TOKEN_129 = 129;
    public static final int TOKEN_130 = 130;
    public static final int TOKEN_131 = 131;
    public static final int TOKEN_132 = 132;
    public static final int TOKEN_133 = 133;
    public static final int TOKEN_134 = 134;
    public static final int TOKEN_135 = 135;
    public static final int TOKEN_136 = 136;
    public static final int TOKEN_137 = 137;
    public static final int TOKEN_138 = 138;
    public static final int TOKEN_139 = 139;
    public static final int LONG_TOKEN = 140;
    /**
     * VOID_TOKEN is 141, directly after LONG_TOKEN at 140.
     */
    public static final int VOID_TOKEN = 141;
    public static final int TOKEN_142 = 142;
    public static final int TOKEN_143 = 143;
    public static final int TOKEN_144 = 144;
    public static final int TOKEN_145 = 145;
    public static final int TOKEN_146 = 146;
    public static final int TOKEN_147 = 147;
    public static final int TOKEN_148 = 148;
    public static final int TOKEN_149 = 149;
    public static final int TOKEN_150 = 150;
    /**
     * GOTO_TOKEN gets its own code, 151, like any other keyword name, even though goto is reserved
     * in Java and begins no statement.
     */
    public static final int GOTO_TOKEN = 151;
    public static final int TOKEN_152 = 152;
    public static final int TOKEN_153 = 153;
    /**
     * TOKEN_154 is the highest value, so an array indexed directly by these codes needs a length
     * of 155 to reach it.
     */
    public static final int TOKEN_154 = 154;
}
