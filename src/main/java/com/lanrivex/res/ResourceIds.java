/*
 * Declares int constants that other code can use as resource ids, and they come in two kinds. The
 * fields before LEFT_COUNT hold hard-coded literal numbers, grouped first by single letter and
 * then by letter plus a digit index. The fields from LEFT_COUNT on copy a value from the R.id
 * class of this package, mostly from the entry with the same name. Nothing here computes, checks
 * or reads state: every field is public static final and the class is final. Literal-initialised
 * fields are compile-time constants, so Java copies their numbers into each class that reads them,
 * and a changed value reaches that class only once it is recompiled.
 */
package com.lanrivex.res;

/**
 * <p>本模块的资源 id。
 */

public final class ResourceIds {
    /**
     * The 26 upper-case single-letter fields ascend with the letter, from 2131361917 for resA to
     * 2131362056 for resZ, but not in steps of one. resB is 2131361918 and resC is 2131361920, so
     * 2131361919 is skipped. A gap in such a run marks nothing in this class, because each literal
     * stands alone and editing one shifts no other.
     */
    public static final int resA = 2131361917;
    public static final int resB = 2131361918;
    public static final int resC = 2131361920;
    public static final int resD = 2131361921;
    public static final int resE = 2131361922;
    public static final int resF = 2131361933;
    public static final int resG = 2131361934;
    public static final int resH = 2131361935;
    public static final int resI = 2131361937;
    public static final int resJ = 2131361938;
    public static final int resK = 2131361941;
    public static final int resL = 2131361962;
    public static final int resM = 2131361964;
    public static final int resN = 2131361972;
    public static final int resO = 2131361979;
    public static final int resP = 2131361981;
    public static final int resQ = 2131361982;
    public static final int resR = 2131361983;
    public static final int resS = 2131361996;
    public static final int resT = 2131361999;
    public static final int resU = 2131362029;
    public static final int resV = 2131362045;
    public static final int resW = 2131362053;
    public static final int resX = 2131362054;
    public static final int resY = 2131362055;
    public static final int resZ = 2131362056;
    /**
     * The lower-case single-letter block is declared after the upper-case one yet lies numerically
     * below it. resLowerA is 2131361873 and resLowerZ is 2131361914, both under resA at
     * 2131361917. Declaration order inside a class has no effect on the values, so moving these
     * blocks changes nothing that callers see.
     */
    public static final int resLowerA = 2131361873;
    public static final int resLowerB = 2131361874;
    public static final int resLowerC = 2131361875;
    public static final int resLowerD = 2131361876;
    public static final int resLowerE = 2131361879;
    public static final int resLowerF = 2131361882;
    public static final int resLowerG = 2131361892;
    /**
     * resLowerH through resLowerR form an unbroken run from 2131361895 to 2131361905, one apart
     * each, and resLowerS then jumps to 2131361907. Java neither requires nor checks that
     * constants in a run are consecutive or distinct, so a repeated value typed here would compile
     * without any warning.
     */
    public static final int resLowerH = 2131361895;
    public static final int resLowerI = 2131361896;
    public static final int resLowerJ = 2131361897;
    public static final int resLowerK = 2131361898;
    public static final int resLowerL = 2131361899;
    public static final int resLowerM = 2131361900;
    public static final int resLowerN = 2131361901;
    public static final int resLowerO = 2131361902;
    public static final int resLowerP = 2131361903;
    public static final int resLowerQ = 2131361904;
    public static final int resLowerR = 2131361905;
    public static final int resLowerS = 2131361907;
    public static final int resLowerT = 2131361908;
    public static final int resLowerU = 2131361909;
    public static final int resLowerV = 2131361910;
    public static final int resLowerW = 2131361911;
    public static final int resLowerX = 2131361912;
    public static final int resLowerY = 2131361913;
    public static final int resLowerZ = 2131361914;


    /** A */
    public static final int resA0 = 2131362152;
    /**
     * Counting resA0 declared just above, the upper-case A group has six fields indexed 0 to 5.
     * Each value exceeds the one before, from 2131362152 for resA0 up to 2131363218 for resA5. The
     * digit is only part of the name and nothing ties it to the value, so a field added as resA6
     * would need its own literal.
     */
    public static final int resA1 = 2131362399;
    public static final int resA2 = 2131362622;
    public static final int resA3 = 2131362876;
    public static final int resA4 = 2131363124;
    public static final int resA5 = 2131363218;
    /**
     * The lower-case A group runs from index 0 to 6, seven fields against six in the upper-case
     * group. Every letter from A to N has this seventh lower-case field, while O to Z stop at
     * index 5. Its first value, 2131362059, is below resA0, as is every lower-case index-0 value
     * in this class, the highest being resLowerZ0 at 2131362151.
     */
    public static final int resLowerA0 = 2131362059;
    public static final int resLowerA1 = 2131362255;
    public static final int resLowerA2 = 2131362505;
    public static final int resLowerA3 = 2131362783;
    public static final int resLowerA4 = 2131363072;
    public static final int resLowerA5 = 2131363166;
    public static final int resLowerA6 = 2131363285;

    /** B */
    public static final int resB0 = 2131362153;
    /**
     * resB0 is exactly one above resA0 (2131362153 against 2131362152), while resB1 sits six above
     * resA1 (2131362405 against 2131362399). The index-0 fields of neighbouring letters lie close
     * together and higher indexes spread further apart, but nothing in this class depends on
     * either spacing.
     */
    public static final int resB1 = 2131362405;
    public static final int resB2 = 2131362626;
    public static final int resB3 = 2131362881;
    public static final int resB4 = 2131363129;
    public static final int resB5 = 2131363220;
    /**
     * resLowerB6, at 2131363304, is 19 above resLowerA6 at 2131363285. Since each lower-case group
     * ascends with its index, index 6 holds the largest value in every lower-case group from A to
     * N.
     */
    public static final int resLowerB0 = 2131362061;
    public static final int resLowerB1 = 2131362259;
    public static final int resLowerB2 = 2131362506;
    public static final int resLowerB3 = 2131362784;
    public static final int resLowerB4 = 2131363076;
    public static final int resLowerB5 = 2131363168;
    public static final int resLowerB6 = 2131363304;


    /** C */
    public static final int resC0 = 2131362154;
    /**
     * resC0 continues the run begun by resA0 and resB0 (2131362152, 2131362153, 2131362154). resC2
     * at 2131362688 is 62 above resB2 at 2131362626, so equal indexes across letters do not imply
     * equal steps.
     */
    public static final int resC1 = 2131362406;
    public static final int resC2 = 2131362688;
    public static final int resC3 = 2131362882;
    public static final int resC4 = 2131363130;
    public static final int resC5 = 2131363221;
    public static final int resLowerC0 = 2131362088;
    public static final int resLowerC1 = 2131362261;
    public static final int resLowerC2 = 2131362508;
    public static final int resLowerC3 = 2131362785;
    public static final int resLowerC4 = 2131363078;
    public static final int resLowerC5 = 2131363169;
    public static final int resLowerC6 = 2131363315;

    /** D */
    public static final int resD0 = 2131362163;
    /**
     * resD0 at 2131362163 is nine above resC0 at 2131362154, which breaks the one-apart run of the
     * three index-0 fields before it. resLowerD1 at 2131362316 is 55 above resLowerC1 at
     * 2131362261.
     */
    public static final int resD1 = 2131362436;
    public static final int resD2 = 2131362690;
    public static final int resD3 = 2131362883;
    public static final int resD4 = 2131363131;
    public static final int resD5 = 2131363222;
    public static final int resLowerD0 = 2131362089;
    public static final int resLowerD1 = 2131362316;
    public static final int resLowerD2 = 2131362509;
    public static final int resLowerD3 = 2131362786;
    public static final int resLowerD4 = 2131363085;
    public static final int resLowerD5 = 2131363170;
    public static final int resLowerD6 = 2131363316;

    /** E */
    public static final int resE0 = 2131362164;
    /**
     * resE0 is back to one above resD0 (2131362164 against 2131362163), while resE1 is 25 above
     * resD1 (2131362461 against 2131362436). Each step comes only from the two literals involved.
     */
    public static final int resE1 = 2131362461;
    public static final int resE2 = 2131362691;
    public static final int resE3 = 2131362890;
    public static final int resE4 = 2131363133;
    public static final int resE5 = 2131363223;
    public static final int resLowerE0 = 2131362090;
    public static final int resLowerE1 = 2131362317;
    public static final int resLowerE2 = 2131362510;
    public static final int resLowerE3 = 2131362787;
    public static final int resLowerE4 = 2131363086;
    public static final int resLowerE5 = 2131363171;
    public static final int resLowerE6 = 2131363317;

    /** F */
    public static final int resF0 = 2131362165;
    /**
     * resF3 at 2131362894 is four above resE3 at 2131362890. resLowerF0 at 2131362105 is 15 above
     * resLowerE0 at 2131362090, which is a wider step than any upper-case index-0 pair shows this
     * far.
     */
    public static final int resF1 = 2131362463;
    public static final int resF2 = 2131362698;
    public static final int resF3 = 2131362894;
    public static final int resF4 = 2131363134;
    public static final int resF5 = 2131363224;
    public static final int resLowerF0 = 2131362105;
    public static final int resLowerF1 = 2131362327;
    public static final int resLowerF2 = 2131362511;
    public static final int resLowerF3 = 2131362788;
    public static final int resLowerF4 = 2131363087;
    public static final int resLowerF5 = 2131363173;
    public static final int resLowerF6 = 2131363318;


    /** G */
    public static final int resG0 = 2131362167;
    /**
     * resG0 at 2131362167 is two above resF0 at 2131362165, so no index-0 field uses 2131362166.
     * resLowerG2 at 2131362514 is three above resLowerF2 at 2131362511.
     */
    public static final int resG1 = 2131362464;
    public static final int resG2 = 2131362699;
    public static final int resG3 = 2131362899;
    public static final int resG4 = 2131363135;
    public static final int resG5 = 2131363225;
    public static final int resLowerG0 = 2131362111;
    public static final int resLowerG1 = 2131362329;
    public static final int resLowerG2 = 2131362514;
    public static final int resLowerG3 = 2131362789;
    public static final int resLowerG4 = 2131363088;
    public static final int resLowerG5 = 2131363174;
    public static final int resLowerG6 = 2131363321;


    /** H */
    public static final int resH0 = 2131362168;
    /**
     * resH2 at 2131362707 is eight above resG2 at 2131362699. In the lower-case groups, resLowerH5
     * at 2131363183 is nine above resLowerG5 at 2131363174.
     */
    public static final int resH1 = 2131362465;
    public static final int resH2 = 2131362707;
    public static final int resH3 = 2131362901;
    public static final int resH4 = 2131363136;
    public static final int resH5 = 2131363226;
    public static final int resLowerH0 = 2131362112;
    public static final int resLowerH1 = 2131362330;
    public static final int resLowerH2 = 2131362516;
    public static final int resLowerH3 = 2131362794;
    public static final int resLowerH4 = 2131363089;
    public static final int resLowerH5 = 2131363183;
    public static final int resLowerH6 = 2131363323;


    /** I */
    public static final int resI0 = 2131362171;
    /**
     * resI5 at 2131363231 is five above resH5 at 2131363226. resLowerI3 at 2131362798 is four
     * above resLowerH3 at 2131362794, and each value is set only by its own literal.
     */
    public static final int resI1 = 2131362467;
    public static final int resI2 = 2131362715;
    public static final int resI3 = 2131362906;
    public static final int resI4 = 2131363137;
    public static final int resI5 = 2131363231;
    public static final int resLowerI0 = 2131362113;
    public static final int resLowerI1 = 2131362331;
    public static final int resLowerI2 = 2131362517;
    public static final int resLowerI3 = 2131362798;
    public static final int resLowerI4 = 2131363090;
    public static final int resLowerI5 = 2131363187;
    public static final int resLowerI6 = 2131363324;


    /** J */
    public static final int resJ0 = 2131362173;
    /**
     * resJ1 at 2131362469 is two above resI1 at 2131362467. resLowerJ1 at 2131362349 is 18 above
     * resLowerI1 at 2131362331.
     */
    public static final int resJ1 = 2131362469;
    public static final int resJ2 = 2131362716;
    public static final int resJ3 = 2131362907;
    public static final int resJ4 = 2131363138;
    public static final int resJ5 = 2131363232;
    public static final int resLowerJ0 = 2131362114;
    public static final int resLowerJ1 = 2131362349;
    public static final int resLowerJ2 = 2131362518;
    public static final int resLowerJ3 = 2131362801;
    public static final int resLowerJ4 = 2131363091;
    public static final int resLowerJ5 = 2131363188;
    public static final int resLowerJ6 = 2131363333;


    /** K */
    public static final int resK0 = 2131362176;
    /**
     * resK5 at 2131363235 is three above resJ5 at 2131363232. resLowerK6 at 2131363339 is six
     * above resLowerJ6 at 2131363333.
     */
    public static final int resK1 = 2131362470;
    public static final int resK2 = 2131362718;
    public static final int resK3 = 2131362908;
    public static final int resK4 = 2131363139;
    public static final int resK5 = 2131363235;
    public static final int resLowerK0 = 2131362115;
    public static final int resLowerK1 = 2131362350;
    public static final int resLowerK2 = 2131362522;
    public static final int resLowerK3 = 2131362802;
    public static final int resLowerK4 = 2131363092;
    public static final int resLowerK5 = 2131363190;
    public static final int resLowerK6 = 2131363339;


    /** L */
    public static final int resL0 = 2131362177;
    /**
     * resL3 at 2131362935 is 27 above resK3 at 2131362908, and resL5 at 2131363259 is 24 above
     * resK5 at 2131363235. These are the widest steps between the K and L groups.
     */
    public static final int resL1 = 2131362471;
    public static final int resL2 = 2131362719;
    public static final int resL3 = 2131362935;
    public static final int resL4 = 2131363141;
    public static final int resL5 = 2131363259;
    public static final int resLowerL0 = 2131362116;
    public static final int resLowerL1 = 2131362366;
    public static final int resLowerL2 = 2131362537;
    public static final int resLowerL3 = 2131362806;
    public static final int resLowerL4 = 2131363093;
    public static final int resLowerL5 = 2131363191;
    public static final int resLowerL6 = 2131363340;


    /** M */
    public static final int resM0 = 2131362178;
    /**
     * resM0, resM1 and resM2 are each exactly one above the L value with the same index:
     * 2131362178, 2131362472 and 2131362720 against 2131362177, 2131362471 and 2131362719. resM3
     * breaks the pattern at six above resL3.
     */
    public static final int resM1 = 2131362472;
    public static final int resM2 = 2131362720;
    public static final int resM3 = 2131362941;
    public static final int resM4 = 2131363142;
    public static final int resM5 = 2131363260;
    public static final int resLowerM0 = 2131362117;
    public static final int resLowerM1 = 2131362368;
    public static final int resLowerM2 = 2131362538;
    public static final int resLowerM3 = 2131362808;
    public static final int resLowerM4 = 2131363094;
    public static final int resLowerM5 = 2131363192;
    public static final int resLowerM6 = 2131363341;

    /** N */
    public static final int resN0 = 2131362184;
    /**
     * N is the last letter whose lower-case group reaches index 6. resLowerN6, at 2131363345, is
     * the largest lower-case value in the class.
     */
    public static final int resN1 = 2131362473;
    public static final int resN2 = 2131362721;
    public static final int resN3 = 2131362951;
    public static final int resN4 = 2131363143;
    public static final int resN5 = 2131363261;
    public static final int resLowerN0 = 2131362118;
    public static final int resLowerN1 = 2131362375;
    public static final int resLowerN2 = 2131362542;
    public static final int resLowerN3 = 2131362809;
    public static final int resLowerN4 = 2131363095;
    public static final int resLowerN5 = 2131363195;
    public static final int resLowerN6 = 2131363345;


    /** O */
    public static final int resO0 = 2131362185;
    /**
     * From O to Z the lower-case groups have six fields, indexed 0 to 5, so no resLowerO6 exists.
     * resO3 at 2131362974 is 23 above resN3 at 2131362951.
     */
    public static final int resO1 = 2131362474;
    public static final int resO2 = 2131362722;
    public static final int resO3 = 2131362974;
    public static final int resO4 = 2131363144;
    public static final int resO5 = 2131363262;
    public static final int resLowerO0 = 2131362121;
    public static final int resLowerO1 = 2131362376;
    public static final int resLowerO2 = 2131362543;
    public static final int resLowerO3 = 2131362810;
    public static final int resLowerO4 = 2131363097;
    public static final int resLowerO5 = 2131363196;


    /** P */
    public static final int resP0 = 2131362188;
    /**
     * resP2 at 2131362744 is 22 above resO2 at 2131362722. resLowerP2 at 2131362549 is six above
     * resLowerO2 at 2131362543.
     */
    public static final int resP1 = 2131362475;
    public static final int resP2 = 2131362744;
    public static final int resP3 = 2131362975;
    public static final int resP4 = 2131363146;
    public static final int resP5 = 2131363263;
    public static final int resLowerP0 = 2131362123;
    public static final int resLowerP1 = 2131362377;
    public static final int resLowerP2 = 2131362549;
    public static final int resLowerP3 = 2131362811;
    public static final int resLowerP4 = 2131363098;
    public static final int resLowerP5 = 2131363197;


    /** Q */
    public static final int resQ0 = 2131362189;
    /**
     * resQ3 at 2131363007 is 32 above resP3 at 2131362975. resLowerQ2 at 2131362556 is seven above
     * resLowerP2.
     */
    public static final int resQ1 = 2131362478;
    public static final int resQ2 = 2131362756;
    public static final int resQ3 = 2131363007;
    public static final int resQ4 = 2131363147;
    public static final int resQ5 = 2131363264;
    public static final int resLowerQ0 = 2131362124;
    public static final int resLowerQ1 = 2131362378;
    public static final int resLowerQ2 = 2131362556;
    public static final int resLowerQ3 = 2131362812;
    public static final int resLowerQ4 = 2131363099;
    public static final int resLowerQ5 = 2131363199;


    /** R */
    public static final int resR0 = 2131362213;
    /**
     * resR0 at 2131362213 is 24 above resQ0 at 2131362189, the largest step between neighbouring
     * upper-case index-0 fields from A to R. resLowerR0 at 2131362130 is six above resLowerQ0.
     */
    public static final int resR1 = 2131362479;
    public static final int resR2 = 2131362768;
    public static final int resR3 = 2131363009;
    public static final int resR4 = 2131363149;
    public static final int resR5 = 2131363265;
    public static final int resLowerR0 = 2131362130;
    public static final int resLowerR1 = 2131362379;
    public static final int resLowerR2 = 2131362559;
    public static final int resLowerR3 = 2131362813;
    public static final int resLowerR4 = 2131363100;
    public static final int resLowerR5 = 2131363200;


    /** S */
    public static final int resS0 = 2131362214;
    /**
     * resS3 at 2131363018 is nine above resR3 at 2131363009. resLowerS0 at 2131362135 is five
     * above resLowerR0 at 2131362130.
     */
    public static final int resS1 = 2131362480;
    public static final int resS2 = 2131362774;
    public static final int resS3 = 2131363018;
    public static final int resS4 = 2131363150;
    public static final int resS5 = 2131363266;
    public static final int resLowerS0 = 2131362135;
    public static final int resLowerS1 = 2131362380;
    public static final int resLowerS2 = 2131362567;
    public static final int resLowerS3 = 2131362817;
    public static final int resLowerS4 = 2131363101;
    public static final int resLowerS5 = 2131363203;


    /** T */
    public static final int resT0 = 2131362215;
    /**
     * resT3 at 2131363035 is 17 above resS3 at 2131363018. resLowerT2 at 2131362579 is 12 above
     * resLowerS2 at 2131362567.
     */
    public static final int resT1 = 2131362485;
    public static final int resT2 = 2131362776;
    public static final int resT3 = 2131363035;
    public static final int resT4 = 2131363151;
    public static final int resT5 = 2131363267;
    public static final int resLowerT0 = 2131362141;
    public static final int resLowerT1 = 2131362381;
    public static final int resLowerT2 = 2131362579;
    public static final int resLowerT3 = 2131362822;
    public static final int resLowerT4 = 2131363105;
    public static final int resLowerT5 = 2131363204;


    /** U */
    public static final int resU0 = 2131362216;
    /**
     * Every U field from index 0 to 5 is exactly one above the T field with the same index, for
     * example 2131362216 against 2131362215 and 2131363268 against 2131363267. Each value is still
     * an independent literal, not computed from T.
     */
    public static final int resU1 = 2131362486;
    public static final int resU2 = 2131362777;
    public static final int resU3 = 2131363036;
    public static final int resU4 = 2131363152;
    public static final int resU5 = 2131363268;
    public static final int resLowerU0 = 2131362143;
    public static final int resLowerU1 = 2131362382;
    public static final int resLowerU2 = 2131362581;
    public static final int resLowerU3 = 2131362823;
    public static final int resLowerU4 = 2131363106;
    public static final int resLowerU5 = 2131363205;


    /** V */
    public static final int resV0 = 2131362217;
    /**
     * V keeps U's one-apart pattern at every index except 1, where resV1 at 2131362488 is two
     * above resU1 at 2131362486.
     */
    public static final int resV1 = 2131362488;
    public static final int resV2 = 2131362778;
    public static final int resV3 = 2131363037;
    public static final int resV4 = 2131363153;
    public static final int resV5 = 2131363269;
    public static final int resLowerV0 = 2131362147;
    public static final int resLowerV1 = 2131362383;
    public static final int resLowerV2 = 2131362593;
    public static final int resLowerV3 = 2131362825;
    public static final int resLowerV4 = 2131363107;
    public static final int resLowerV5 = 2131363207;


    /** W */
    public static final int resW0 = 2131362234;
    /**
     * resW0 at 2131362234 is 17 above resV0 at 2131362217. resLowerW2 at 2131362616 is 23 above
     * resLowerV2 at 2131362593.
     */
    public static final int resW1 = 2131362494;
    public static final int resW2 = 2131362779;
    public static final int resW3 = 2131363038;
    public static final int resW4 = 2131363155;
    public static final int resW5 = 2131363270;
    public static final int resLowerW0 = 2131362148;
    public static final int resLowerW1 = 2131362387;
    public static final int resLowerW2 = 2131362616;
    public static final int resLowerW3 = 2131362826;
    public static final int resLowerW4 = 2131363109;
    public static final int resLowerW5 = 2131363213;


    /** X */
    public static final int resX0 = 2131362250;
    /**
     * resX0 at 2131362250 is 16 above resW0 at 2131362234, yet resX1 at 2131362495 is only one
     * above resW1 at 2131362494.
     */
    public static final int resX1 = 2131362495;
    public static final int resX2 = 2131362780;
    public static final int resX3 = 2131363039;
    public static final int resX4 = 2131363156;
    public static final int resX5 = 2131363271;
    public static final int resLowerX0 = 2131362149;
    public static final int resLowerX1 = 2131362388;
    public static final int resLowerX2 = 2131362617;
    public static final int resLowerX3 = 2131362831;
    public static final int resLowerX4 = 2131363110;
    public static final int resLowerX5 = 2131363214;

    /** Y */
    public static final int resY0 = 2131362251;
    /**
     * resY4 at 2131363160 is four above resX4 at 2131363156. resLowerY1 at 2131362395 is seven
     * above resLowerX1 at 2131362388.
     */
    public static final int resY1 = 2131362496;
    public static final int resY2 = 2131362781;
    public static final int resY3 = 2131363040;
    public static final int resY4 = 2131363160;
    public static final int resY5 = 2131363272;
    public static final int resLowerY0 = 2131362150;
    public static final int resLowerY1 = 2131362395;
    public static final int resLowerY2 = 2131362619;
    public static final int resLowerY3 = 2131362832;
    public static final int resLowerY4 = 2131363111;
    public static final int resLowerY5 = 2131363216;


    /** Z */
    public static final int resZ0 = 2131362254;
    /**
     * Z closes the literal groups. resLowerZ0 at 2131362151 is one below resA0 at 2131362152, and
     * resLowerZ5 at 2131363217 is one below resA5 at 2131363218, so the lower-case and upper-case
     * index columns interleave numerically without sharing a value at those indexes.
     */
    public static final int resZ1 = 2131362504;
    public static final int resZ2 = 2131362782;
    public static final int resZ3 = 2131363064;
    public static final int resZ4 = 2131363163;
    public static final int resZ5 = 2131363284;
    public static final int resLowerZ0 = 2131362151;
    public static final int resLowerZ1 = 2131362398;
    public static final int resLowerZ2 = 2131362620;
    public static final int resLowerZ3 = 2131362843;
    public static final int resLowerZ4 = 2131363112;
    public static final int resLowerZ5 = 2131363217;

    /**
     * From here each field takes its value from R.id instead of a literal. R is named without an
     * import, so it resolves to com.lanrivex.res.R in this package, and if an entry there is
     * renamed or removed, the matching line here stops compiling. Whether these fields are
     * compile-time constants depends on whether the R.id fields themselves are constant; if they
     * are not, the value is read when ResourceIds is initialised.
     */
    public static final int LEFT_COUNT = R.id.LEFT_COUNT;
    public static final int LEFT_ICON = R.id.LEFT_ICON;
    public static final int LEFT_LABEL = R.id.LEFT_LABEL;
    public static final int PROGRESS_BAR = R.id.PROGRESS_BAR;
    public static final int RIGHT_COUNT = R.id.RIGHT_COUNT;
    public static final int RIGHT_ICON = R.id.RIGHT_ICON;
    public static final int RIGHT_LABEL = R.id.RIGHT_LABEL;
    /**
     * Lower-case names start here because the list follows character-code order of the field name,
     * where every upper-case letter sorts before any lower-case one. 'R' in RIGHT_LABEL is 82 and
     * 'a' in answerCardBlank is 97.
     */
    public static final int answerCardBlank = R.id.answerCardBlank;
    /**
     * answerCardBlank and answerCardBlanks are separate fields, and each reads its own R.id entry.
     * The trailing s alone tells them apart, and the shorter name sorts first.
     */
    public static final int answerCardBlanks = R.id.answerCardBlanks;
    public static final int answerCardClose = R.id.answerCardClose;
    public static final int answerCardContent = R.id.answerCardContent;
    public static final int answerCardCount = R.id.answerCardCount;
    public static final int answerCardFooter = R.id.answerCardFooter;
    public static final int answerCardIcon = R.id.answerCardIcon;
    public static final int answerCardImage = R.id.answerCardImage;
    public static final int answerCardPrompt = R.id.answerCardPrompt;
    public static final int answerCardRecycler = R.id.answerCardRecycler;
    public static final int answerCardScroll = R.id.answerCardScroll;
    public static final int answerCardStatus = R.id.answerCardStatus;
    public static final int answerCardSubtitle = R.id.answerCardSubtitle;
    public static final int answerCardTabs = R.id.answerCardTabs;
    public static final int answerCardTitle = R.id.answerCardTitle;
    public static final int answerCardTrueFalse = R.id.answerCardTrueFalse;
    public static final int backButton = R.id.backButton;
    public static final int badgeImage = R.id.badgeImage;
    public static final int bannerImage = R.id.bannerImage;
    public static final int bannerText = R.id.bannerText;
    public static final int boardCardImage = R.id.boardCardImage;
    public static final int boardCardView = R.id.boardCardView;
    public static final int boardCenterImage = R.id.boardCenterImage;
    public static final int boardEndCheck = R.id.boardEndCheck;
    public static final int boardEndImage = R.id.boardEndImage;
    public static final int boardExtraCheck = R.id.boardExtraCheck;
    public static final int boardIconImage = R.id.boardIconImage;
    public static final int boardImageLayout = R.id.boardImageLayout;
    public static final int boardImageLeft = R.id.boardImageLeft;
    public static final int boardImageRight = R.id.boardImageRight;
    public static final int boardOptionCheck = R.id.boardOptionCheck;
    public static final int boardOptionLayout = R.id.boardOptionLayout;
    public static final int boardRecyclerView = R.id.boardRecyclerView;
    public static final int boardStartCheck = R.id.boardStartCheck;
    public static final int boardStartImage = R.id.boardStartImage;
    public static final int boardSwitchCheck = R.id.boardSwitchCheck;
    public static final int boardSwitchLayout = R.id.boardSwitchLayout;
    public static final int boardTitleText = R.id.boardTitleText;
    public static final int bottomBar = R.id.bottomBar;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardScrollText = R.id.cardScrollText;
    public static final int cardScrollView = R.id.cardScrollView;
    public static final int cardTitle = R.id.cardTitle;
    public static final int clearCodeButton = R.id.clearCodeButton;
    public static final int clearPhoneButton = R.id.clearPhoneButton;
    public static final int closeButton = R.id.closeButton;
    public static final int constraintBottom = R.id.constraintBottom;
    public static final int constraintTop = R.id.constraintTop;
    public static final int container = R.id.container;
    public static final int contentLayout = R.id.contentLayout;
    public static final int countText = R.id.countText;
    public static final int cropView = R.id.cropView;
    public static final int divider = R.id.divider;
    public static final int dividerTextBottom = R.id.dividerTextBottom;
    public static final int dividerTextMiddle = R.id.dividerTextMiddle;
    public static final int dividerTextSubtitle = R.id.dividerTextSubtitle;
    public static final int dividerTextTitle = R.id.dividerTextTitle;
    public static final int dividerTextTop = R.id.dividerTextTop;
    public static final int dividerView = R.id.dividerView;
    public static final int errorText = R.id.errorText;
    public static final int firstDivider = R.id.firstDivider;
    public static final int footerLabel = R.id.footerLabel;
    public static final int footerLayout = R.id.footerLayout;
    public static final int getSmsButton = R.id.getSmsButton;
    public static final int headerArrowImage = R.id.headerArrowImage;
    public static final int headerBackImage = R.id.headerBackImage;
    public static final int headerBottomLayout = R.id.headerBottomLayout;
    public static final int headerBottomText = R.id.headerBottomText;
    public static final int headerDivider = R.id.headerDivider;
    public static final int headerFirstLayout = R.id.headerFirstLayout;
    public static final int headerFirstText = R.id.headerFirstText;
    public static final int headerFourthText = R.id.headerFourthText;
    public static final int headerSecondLayout = R.id.headerSecondLayout;
    public static final int headerSecondText = R.id.headerSecondText;
    public static final int headerTabContainer = R.id.headerTabContainer;
    public static final int headerTabs = R.id.headerTabs;
    public static final int headerThirdLayout = R.id.headerThirdLayout;
    public static final int headerThirdText = R.id.headerThirdText;
    public static final int headerViewPager = R.id.headerViewPager;
    public static final int heartCountDown = R.id.heartCountDown;
    /**
     * heartCountDown and heartCountdown differ only in the case of one letter. Java names are
     * case-sensitive, so these are two fields reading two R.id entries. The capital D ('D' is 68,
     * 'd' is 100) is why heartCountDown is listed first.
     */
    public static final int heartCountdown = R.id.heartCountdown;
    public static final int helpIcon = R.id.helpIcon;
    public static final int hintText = R.id.hintText;
    public static final int imageBadge = R.id.imageBadge;
    public static final int imageEnd = R.id.imageEnd;
    public static final int imageIcon = R.id.imageIcon;
    public static final int imageLeft = R.id.imageLeft;
    public static final int imageRight = R.id.imageRight;
    public static final int imageStart = R.id.imageStart;
    public static final int infoCardContent = R.id.infoCardContent;
    public static final int infoCardHint = R.id.infoCardHint;
    public static final int infoCardIcon = R.id.infoCardIcon;
    public static final int infoCardImage = R.id.infoCardImage;
    public static final int infoCardLabel = R.id.infoCardLabel;
    public static final int infoCardNote = R.id.infoCardNote;
    public static final int infoCardSubtitle = R.id.infoCardSubtitle;
    public static final int infoCardTitle = R.id.infoCardTitle;
    public static final int infoCardValue = R.id.infoCardValue;
    public static final int infoText = R.id.infoText;
    public static final int itemList = R.id.itemList;
    public static final int itemSubtitleText = R.id.itemSubtitleText;
    public static final int itemTitleIcon = R.id.itemTitleIcon;
    public static final int itemTitleText = R.id.itemTitleText;
    /**
     * leftIcon is a different field from LEFT_ICON near the top of the list, and each reads its
     * own R.id entry. Only case and the underscore separate the two names.
     */
    public static final int leftIcon = R.id.leftIcon;
    public static final int levelText = R.id.levelText;
    public static final int linearRoot = R.id.linearRoot;
    public static final int listHeader = R.id.listHeader;
    public static final int listLabel = R.id.listLabel;
    public static final int listPanel = R.id.listPanel;
    public static final int listRecycler = R.id.listRecycler;
    public static final int loadingDots = R.id.loadingDots;
    public static final int mainHeaderLayout = R.id.mainHeaderLayout;
    public static final int mainTabLayout = R.id.mainTabLayout;
    public static final int mainTitleText = R.id.mainTitleText;
    public static final int mainViewPager = R.id.mainViewPager;
    public static final int maxPicker = R.id.maxPicker;
    public static final int messageCodeInput = R.id.messageCodeInput;
    public static final int micIcon = R.id.micIcon;
    public static final int micItemBottomIcon = R.id.micItemBottomIcon;
    public static final int micItemBottomLayout = R.id.micItemBottomLayout;
    public static final int micItemLinearLayout = R.id.micItemLinearLayout;
    public static final int micItemText = R.id.micItemText;
    public static final int micItemTopIcon = R.id.micItemTopIcon;
    public static final int micItemTopLayout = R.id.micItemTopLayout;
    public static final int micLevelView = R.id.micLevelView;
    public static final int minPicker = R.id.minPicker;
    public static final int overlay = R.id.overlay;
    public static final int pager = R.id.pager;
    public static final int pagerTitleText = R.id.pagerTitleText;
    public static final int phoneInput = R.id.phoneInput;
    public static final int pickerDivider = R.id.pickerDivider;
    public static final int pickerIcon = R.id.pickerIcon;
    public static final int pickerSubtitle = R.id.pickerSubtitle;
    public static final int pickerTitle = R.id.pickerTitle;
    public static final int playIcon = R.id.playIcon;
    public static final int praiseAvatarImage = R.id.praiseAvatarImage;
    public static final int praiseBadgeImage = R.id.praiseBadgeImage;
    public static final int praiseContentLayout = R.id.praiseContentLayout;
    public static final int praiseCountText = R.id.praiseCountText;
    public static final int praiseNameText = R.id.praiseNameText;
    public static final int primaryText = R.id.primaryText;
    /**
     * The profile entries form the longest single-prefix run in the list, 45 fields from
     * profileActionLayout to profileValueText, still in character-code order. profileAvatar
     * precedes profileAvatarImage because a name that is a prefix of another sorts first.
     */
    public static final int profileActionLayout = R.id.profileActionLayout;
    public static final int profileArrowImage = R.id.profileArrowImage;
    public static final int profileAvatar = R.id.profileAvatar;
    public static final int profileAvatarImage = R.id.profileAvatarImage;
    public static final int profileBarLayout = R.id.profileBarLayout;
    public static final int profileBarTitleText = R.id.profileBarTitleText;
    public static final int profileBottomContainer = R.id.profileBottomContainer;
    public static final int profileCloseImage = R.id.profileCloseImage;
    public static final int profileContent = R.id.profileContent;
    public static final int profileContentLayout = R.id.profileContentLayout;
    public static final int profileCountText = R.id.profileCountText;
    public static final int profileCoverImage = R.id.profileCoverImage;
    public static final int profileDateText = R.id.profileDateText;
    public static final int profileDetail = R.id.profileDetail;
    public static final int profileFollowContainer = R.id.profileFollowContainer;
    public static final int profileFollowText = R.id.profileFollowText;
    public static final int profileFooterLayout = R.id.profileFooterLayout;
    public static final int profileHeaderLayout = R.id.profileHeaderLayout;
    public static final int profileHint = R.id.profileHint;
    public static final int profileIcon = R.id.profileIcon;
    public static final int profileIconImage = R.id.profileIconImage;
    public static final int profileInfo = R.id.profileInfo;
    public static final int profileInfoLayout = R.id.profileInfoLayout;
    public static final int profileLabel = R.id.profileLabel;
    public static final int profileLabelText = R.id.profileLabelText;
    public static final int profileLeftPanel = R.id.profileLeftPanel;
    public static final int profileListView = R.id.profileListView;
    public static final int profileMiddlePanel = R.id.profileMiddlePanel;
    public static final int profileName = R.id.profileName;
    public static final int profileNameText = R.id.profileNameText;
    public static final int profileOverlayPanel = R.id.profileOverlayPanel;
    public static final int profileRecyclerView = R.id.profileRecyclerView;
    public static final int profileRightPanel = R.id.profileRightPanel;
    public static final int profileRootView = R.id.profileRootView;
    public static final int profileRow = R.id.profileRow;
    public static final int profileSideIcon = R.id.profileSideIcon;
    public static final int profileSidePanel = R.id.profileSidePanel;
    public static final int profileStatsLayout = R.id.profileStatsLayout;
    public static final int profileStatus = R.id.profileStatus;
    public static final int profileSubtitleText = R.id.profileSubtitleText;
    public static final int profileTimeText = R.id.profileTimeText;
    public static final int profileTitleText = R.id.profileTitleText;
    public static final int profileTopPanel = R.id.profileTopPanel;
    public static final int profileValue = R.id.profileValue;
    public static final int profileValueText = R.id.profileValueText;
    /**
     * progressBar and PROGRESS_BAR at the top are distinct fields with distinct R.id names.
     * Reading one never yields the other's value unless R.id itself assigns them the same number.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int progressContainer = R.id.progressContainer;
    public static final int progressCount = R.id.progressCount;
    public static final int progressIcon = R.id.progressIcon;
    public static final int progressTitle = R.id.progressTitle;
    /**
     * The report entries, reportArrowImage to reportScoreText, read thirteen R.id entries. Like
     * every field in this section, each is final and holds whatever R.id supplies, and it cannot
     * be reassigned.
     */
    public static final int reportArrowImage = R.id.reportArrowImage;
    public static final int reportDetailLayout = R.id.reportDetailLayout;
    public static final int reportDetailText = R.id.reportDetailText;
    public static final int reportFooterDivider = R.id.reportFooterDivider;
    public static final int reportFooterLayout = R.id.reportFooterLayout;
    public static final int reportHeaderBackground = R.id.reportHeaderBackground;
    public static final int reportHeaderDivider = R.id.reportHeaderDivider;
    public static final int reportHeaderLayout = R.id.reportHeaderLayout;
    public static final int reportIconImage = R.id.reportIconImage;
    public static final int reportLineView = R.id.reportLineView;
    public static final int reportMarkView = R.id.reportMarkView;
    public static final int reportScoreLayout = R.id.reportScoreLayout;
    public static final int reportScoreText = R.id.reportScoreText;
    public static final int rightIcon = R.id.rightIcon;
    public static final int rootLayout = R.id.rootLayout;
    public static final int scrollCard = R.id.scrollCard;
    public static final int secondDivider = R.id.secondDivider;
    public static final int secondaryText = R.id.secondaryText;
    public static final int settingsIcon = R.id.settingsIcon;
    public static final int shareIcon = R.id.shareIcon;
    public static final int statusText = R.id.statusText;
    public static final int stopIcon = R.id.stopIcon;
    public static final int subtitleLabel = R.id.subtitleLabel;
    public static final int subtitleText = R.id.subtitleText;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tabPagerContainer = R.id.tabPagerContainer;
    public static final int tabPagerIcon = R.id.tabPagerIcon;
    public static final int tabPagerTabs = R.id.tabPagerTabs;
    public static final int tabPagerViewPager = R.id.tabPagerViewPager;
    public static final int tertiaryText = R.id.tertiaryText;
    public static final int textLabel = R.id.textLabel;
    public static final int textTitle = R.id.textTitle;
    public static final int timeText = R.id.timeText;
    public static final int tipText = R.id.tipText;
    public static final int titleIconImage = R.id.titleIconImage;
    /**
     * Unlike its neighbours, this field's name does not match the R.id entry it reads:
     * titleIconSubtitle takes R.id.subtitle_text. A search of R.id for titleIconSubtitle finds
     * nothing, and the field is placed in the list by its own name, between titleIconImage and
     * titleIconText.
     */
    public static final int titleIconSubtitle = R.id.subtitle_text;
    public static final int titleIconText = R.id.titleIconText;
    public static final int titleLabel = R.id.titleLabel;
    public static final int titleText = R.id.titleText;
    public static final int topBar = R.id.topBar;
    /**
     * The ten user fields keep the same ordering rule. userIconImage comes before userIdText
     * because, after the shared prefix userI, 'c' sorts before 'd'.
     */
    public static final int userAgeText = R.id.userAgeText;
    public static final int userAvatarImage = R.id.userAvatarImage;
    public static final int userCardLayout = R.id.userCardLayout;
    public static final int userGenderText = R.id.userGenderText;
    public static final int userIconImage = R.id.userIconImage;
    public static final int userIdText = R.id.userIdText;
    public static final int userLevelText = R.id.userLevelText;
    public static final int userNameText = R.id.userNameText;
    public static final int userSummaryText = R.id.userSummaryText;
    public static final int userTimeText = R.id.userTimeText;
    public static final int viewPager = R.id.viewPager;
    /**
     * The waterMark entries close the list. Because the class is final and holds only static
     * fields, it cannot be extended, and its values are reached through the class name, as in
     * ResourceIds.waterMarkRight.
     */
    public static final int waterMarkCard = R.id.waterMarkCard;
    public static final int waterMarkContainer = R.id.waterMarkContainer;
    public static final int waterMarkLeft = R.id.waterMarkLeft;
    public static final int waterMarkRight = R.id.waterMarkRight;
}
