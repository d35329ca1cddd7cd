package kd.scm.src.common.calc.analy;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

public class SrcAnalyFacade {

    /**
     * Compare results created by the current user.
     */
    public static QFilter getCompareToolFilterByUserId() {
        return new QFilter("creator", "=", RequestContext.get().getCurrUserId());
    }

    /**
     * The custom parameters of an analysis page of the project.
     */
    public static Map<String, Object> getFormShowPara(long projectId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("projectid", projectId);
        return params;
    }
}
