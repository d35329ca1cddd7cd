/*
 * Converts each quote entry held in the context to local currency, multiplying its price and its
 * amount by the context's exchange rate and writing the results onto the row.
 */
package kd.scm.src.common.calc;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Local-currency price and amount of quote entries.
 */
public class SrcCalcLocalAmount {

    public void calcLocalPriceAndAmount(SrcCalcContext context) {
        // The entries must be set on the context first, since purlistObjs starts out null.
        for (DynamicObject row : context.getPurlistObjs()) {
            row.set("localprice", row.getBigDecimal("price").multiply(context.getExrate()));
            row.set("localamount", row.getBigDecimal("amount").multiply(context.getExrate()));
        }
    }
}
