/*
 * Lets the user edit an evaluation rule for the selected entry row and writes the result back to
 * the form. When the "indexrule" operation runs, beforeDoOperation calls openSchemeRuleEdit. That
 * method passes the row's primary key and indexlib id to the modal "src_schemerule" page and
 * registers a close callback tagged "indexrule". When the page closes, closedCallBack matches the
 * same tag and hands the returned map to setIndexRuleText, which fills indexrule, isopinion and
 * score.
 */
package kd.scm.src.formplugin.edit;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.pds.common.util.PdsCommonUtils;

public class SrcSchemeOpenRule extends AbstractFormPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate opt = (AbstractOperate) args.getSource();
        String opKey = opt.getOperateKey();

        // Only the "indexrule" key is handled here, and the operation is not cancelled, so the
        // operation's own processing still runs after the page opens.
        if ("indexrule".equals(opKey)) {
            this.openSchemeRuleEdit();
        }
    }

    /**
     * 打开开标评标要素编辑页面
     *
     */
    private void openSchemeRuleEdit() {
        EntryGrid entryentity = getControl("entryentity");
        int[] selectRows = entryentity.getSelectRows();
        // With no selected row nothing opens and no message is shown; with several selected rows
        // only the first one is used.
        if (selectRows.length > 0) {
            DynamicObject entryObj = getModel().getEntryRowEntity("entryentity", selectRows[0]);
            // A row added but not yet saved has id 0, so a key is generated before it is read
            // below; otherwise entryid would be sent as 0.
            if (entryObj.getLong("id") == 0l) {
                //如果主键id为0, 重新设置主键值
                ORM.create().setPrimaryKey(entryObj);
            }
            Map<String, Object> paramMap = new HashMap<String, Object>(2);
            paramMap.put("entryid", entryObj.getPkValue());
            paramMap.put("indexlib", entryObj.getLong("indexlib.id"));
            // The action id "indexrule" must match the string tested in closedCallBack, or the
            // returned data is ignored.
            OpenFormUtils.openDynamicPage(this.getView(), "src_schemerule", ShowType.Modal, paramMap, new CloseCallBack(this, "indexrule"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        // If the page closes without return data, the form is left unchanged.
        if (null != evt.getReturnData() && StringUtils.equals("indexrule", evt.getActionId())) {
            this.setIndexRuleText(evt);
        }
    }

    /**
     * 返回要素列表及计算公式
     *
     * @param evt
     */
    private void setIndexRuleText(ClosedCallBackEvent evt) {
        Map<String, Object> returnData = (Map<String, Object>) evt.getReturnData();
        String indexRule = PdsCommonUtils.object2String(returnData.get("indexrule"), null);
        // A returned rule sets isopinion to "1" and score to maxvalue; when the rule is absent,
        // object2String yields the null default, so isopinion becomes "0" and score is cleared.
        if (null != indexRule) {
            getModel().setValue("indexrule", indexRule);
            getModel().setValue("isopinion", "1");
            getModel().setValue("score", returnData.get("maxvalue"));
        } else {
            getModel().setValue("isopinion", "0");
            getModel().setValue("score", null);
        }
    }
}
