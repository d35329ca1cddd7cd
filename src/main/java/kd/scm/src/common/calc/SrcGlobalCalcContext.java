package kd.scm.src.common.calc;

/**
 * What the calculations of one run share; the local amount calculation takes nothing from it.
 */
public class SrcGlobalCalcContext {
}
