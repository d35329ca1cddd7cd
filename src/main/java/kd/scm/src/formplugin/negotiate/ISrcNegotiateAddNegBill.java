package kd.scm.src.formplugin.negotiate;

import kd.scm.pds.common.extplugin.IExtPluginHandler;

/**
 * Extension point of SrcNegotiateFacade; its handlers are registered under this interface's simple name.
 */
public interface ISrcNegotiateAddNegBill extends IExtPluginHandler {
}
