/*
 * Holds shared int arrays of constant values, none of them computed. Within every array the values
 * are in ascending order, and the smaller band starting 1684 always comes before the larger band
 * starting 2130. The fields are final but the arrays are not, so writing an element would change
 * it for every reader.
 */
package util;

/**
 * Only static constants; the class has no instance state.
 */
public final class StyleableAttrs {

    public static final int[] styleableA = {2130969203, 2130969204, 2130969205};

    public static final int[] styleableB = {2130968642, 2130968652, 2130968653, 2130968655, 2130968656, 2130968657, 2130969058, 2130969059, 2130969277, 2130969341, 2130969703, 2130969704};

    public static final int[] styleableC = {16843072, 2130969100};

    /**
     * Ends with the same two values that make up styleableT, a pair that also appears in
     * styleableE, styleableN and styleableAh.
     */
    public static final int[] styleableD = {16843039, 16843040, 16843840, 2130968650, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969037, 2130969234, 2130969235, 2130969236, 2130969353, 2130969355, 2130969356, 2130969359, 2130969451, 2130969454};

    public static final int[] styleableE = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968735, 2130968736, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968758, 2130968759, 2130968760, 2130968762, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968953, 2130969049, 2130969067, 2130969071, 2130969432, 2130969451, 2130969454, 2130969462, 2130969602, 2130969617};

    public static final int[] styleableF = {2130968734, 2130968754, 2130968755, 2130968756, 2130969448, 2130969470, 2130969471};

    public static final int[] styleableG = {2130968773, 2130968776};

    public static final int[] styleableH = {2130968774, 2130969265, 2130969449};

    public static final int[] styleableI = {2130968662, 2130968663};

    /**
     * Its single value is the first element of styleableI.
     */
    public static final int[] styleableJ = {2130968662};

    public static final int[] styleableK = {2130969117, 2130969211};

    public static final int[] styleableL = {16843017, 16843264, 2130969034};

    public static final int[] styleableM = {16843296, 2130969467, 2130969468};

    /**
     * Shares the run 16843191 to 16843194 with the start of styleableQ.
     */
    public static final int[] styleableN = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968869, 2130968939, 2130969066, 2130969068, 2130969069, 2130969070, 2130969072, 2130969073, 2130969432, 2130969451, 2130969454, 2130969504, 2130969505};

    /**
     * Its last two values also appear in styleableF.
     */
    public static final int[] styleableO = {2130968733, 2130969448, 2130969471};

    public static final int[] styleableP = {16843277, 2130968894, 2130968895, 2130968896, 2130968897, 2130969339, 2130969417, 2130969750, 2130969751, 2130969752};

    public static final int[] styleableQ = {16843191, 16843192, 16843193, 16843194, 2130969098, 2130969110, 2130969111, 2130969118, 2130969119, 2130969123};

    public static final int[] styleableR = {2130968707, 2130968727, 2130969701};

    /**
     * Equals styleableR without its middle value, 2130968727.
     */
    public static final int[] styleableS = {2130968707, 2130969701};

    public static final int[] styleableT = {2130969451, 2130969454};

    public static final int[] styleableU = {16843958, 16844159, 2130969210};

    /**
     * Differs from styleableU only in its first value.
     */
    public static final int[] styleableV = {16842804, 16844159, 2130969210};

    /**
     * All five values lie in the 2130 band.
     */
    public static final int[] styleableW = {2130969229, 2130969231, 2130969333, 2130969513, 2130969643};

    public static final int[] styleableX = {16843093, 16843097, 16843173, 2130969233, 2130969451};

    /**
     * Contains 2130969123, the last value of styleableQ.
     */
    public static final int[] styleableY = {2130968650, 2130968939, 2130969096, 2130969097, 2130969102, 2130969103, 2130969107, 2130969108, 2130969109, 2130969121, 2130969122, 2130969123, 2130969131, 2130969286};

    /**
     * Its single value is the middle element of styleableH.
     */
    public static final int[] styleableZ = {2130969265};

    public static final int[] styleableAa = {2130969291, 2130969702};

    /**
     * One of several single-value arrays, along with styleableJ, styleableZ and styleableAg.
     */
    public static final int[] styleableAb = {2130968669};

    public static final int[] styleableAc = {2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874};

    public static final int[] styleableAd = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969040, 2130969041, 2130969129, 2130969130, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969633, 2130969634, 2130969635, 2130969639, 2130969669, 2130969670, 2130969671, 2130969673};

    /**
     * Its 2130968650 also appears in styleableD, styleableN, styleableY and styleableAj.
     */
    public static final int[] styleableAe = {16843039, 2130968612, 2130968625, 2130968647, 2130968650, 2130968651, 2130968939, 2130969275};

    /**
     * Its first value, 16842901, also appears in styleableE.
     */
    public static final int[] styleableAf = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969022, 2130969031, 2130969557, 2130969612};

    public static final int[] styleableAg = {2130969607};

    /**
     * The longest array here; as elsewhere, adding or removing a value shifts the position of
     * every later value.
     */
    public static final int[] styleableAh = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968963, 2130969044, 2130969045, 2130969046, 2130969047, 2130969052, 2130969053, 2130969054, 2130969055, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969394, 2130969395, 2130969396, 2130969403, 2130969404, 2130969405, 2130969451, 2130969454, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969517, 2130969518, 2130969519};

    public static final int[] styleableAi = {16842804, 2130968951, 2130968952};

    /**
     * Opens with 16842804, the same first value as styleableE, styleableV and styleableAi.
     */
    public static final int[] styleableAj = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650};
}
