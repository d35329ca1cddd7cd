/*
 * Restricts the comparison-tool list and adds actions to it. setFilter adds two conditions: the
 * row must have a project and a purchase list, and the row must pass the current user's filter
 * from SrcAnalyFacade. The "quotetendency" operation opens the quote-trend list for the selected
 * record, and hyperlink clicks open the cost-detail query.
 */
package kd.scm.src.formplugin.list;

import java.util.List;

import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.scm.pds.common.util.ListSelectUtils;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.pds.common.util.PdsCostDetailUtils;
import kd.scm.src.common.calc.analy.SrcAnalyFacade;

/**
 * 对比工具_列表插件
 *
 */
public class SrcCompareToolList extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        //过滤掉无项目或无采购清单的
        QFilter filters = new QFilter("project.id", ">", 0L);
        filters.and("purlist.id", ">", 0L);
        qFilters.add(filters);
        qFilters.add(SrcAnalyFacade.getCompareToolFilterByUserId());// 按当前用户过滤对比结果
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOpEvt) {
        super.beforeDoOperation(beforeDoOpEvt);
        AbstractOperate operate = (AbstractOperate) beforeDoOpEvt.getSource();
        String opKey = operate.getOperateKey();
        // Read for every operation before the key is checked; the value then serves as the project
        // id in the filter below.
        long billId = ListSelectUtils.selectOneFromPurlistF7(this.getView());

        switch (opKey) {
            case "quotetendency": {// 报价趋势分析
                QFilter projectFilter = new QFilter("project", "=", billId);
                // The operation is not cancelled, so its own processing still runs after the
                // analysis page opens.
                OpenFormUtils.openListPage(this.getView(), "src_quotetendency", ShowType.MainNewTabPage, SrcAnalyFacade.getFormShowPara(billId), projectFilter, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 点击超链进入成本明细查询界面
        PdsCostDetailUtils.costDetailQuery(this.getView(), args);
    }

}
