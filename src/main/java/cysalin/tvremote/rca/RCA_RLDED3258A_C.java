package cysalin.tvremote.rca;

/**
 * The RCA RLDED3258A-C TV remote: the same keypad as RCA_RLDED3258A.
 */
public class RCA_RLDED3258A_C extends RCA_RLDED3258A {
}
