// Stand-in for the host platform: how a shown form opens.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer
}
