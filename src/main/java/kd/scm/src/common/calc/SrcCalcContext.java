package kd.scm.src.common.calc;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The quote entries a calculation works on, and the project's exchange rate to the local currency.
 */
public class SrcCalcContext {
    private final BigDecimal exrate;
    private DynamicObject[] purlistObjs;

    public SrcCalcContext(BigDecimal exrate) {
        this.exrate = exrate;
    }

    public BigDecimal getExrate() {
        return exrate;
    }

    public DynamicObject[] getPurlistObjs() {
        return purlistObjs;
    }

    public void setPurlistObjs(DynamicObject[] purlistObjs) {
        this.purlistObjs = purlistObjs;
    }
}
